package com.rendaro.banglavideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Starts the app as its host would, against the backend replacement in stubs/: launches the
 * manifest's launcher activity, waits until the list has loaded, prints the titles that the
 * screen lists and saves a picture of the screen to target/screen.png. Not in the default test
 * run: mvn -B test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Process backend = new ProcessBuilder("python3", "stubs/backend.py").inheritIO().start();
        try {
            BackendTest.idleUntil(RunApp::isListening);
            // No thumbnail can be fetched here: they are asked of the backend, which has none.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", "8080");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            SuperRecyclerView list = activity.findViewById(R.id.recyclerView);
            ImageView background = activity.findViewById(R.id.background);
            BackendTest.idleUntil(() -> list.getAdapter() != null && background.getDrawable() != null);

            RecyclerView rows = list.getRecyclerView();
            for (int i = 0; i < rows.getChildCount(); i++) {
                System.out.println(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText());
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            backend.destroy();
        }
    }

    private static boolean isListening() {
        try (Socket socket = new Socket("localhost", 8080)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
