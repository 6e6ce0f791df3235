/*
 * Reads the Video from the starting intent, shows its title and fills the screen with a WebView
 * that loads the video's embed page with autoplay on.
 */
package com.rendaro.banglavideo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.rendaro.banglavideo.model.Video;

/**
 * Plays the video under the extra key getString(R.string.video) from its YouTube embed page.
 */
public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Video video = (Video) getIntent().getSerializableExtra(getString(R.string.video));
        setTitle(video.getTitle());
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this, the autoplay request in the page address would still wait for a tap before
        // the media starts.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + video.getVideoCode() + "?autoplay=1");
    }
}
