#!/bin/bash
# Run by Maven at generate-sources. Unpacks the AARs that Maven copied to target/aar: their
# classes go to target/classes (test-only ones to target/test-classes), and aapt links their
# resources with the app's into target/resources.ap_, with R in target/generated-sources/r.
# SuperRecyclerView is built on the old support library: jarjar ($1 is its class path) and sed
# move it to AndroidX on the way.
set -e
cd "$(dirname "$0")/../target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=
for aar in aar/*/*.aar; do
  x=aar-x/$(basename "$aar" .aar) jar=classes.jar out=classes
  unzip -qo "$aar" -d "$x"
  [[ $aar == aar/test/* ]] && out=test-classes
  if [[ $x == *superrecyclerview* ]]; then
    cat > "$x/rules" <<'RULES'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v4.view.*Compat androidx.core.view.@1Compat
rule android.support.v4.widget.SwipeRefreshLayout** androidx.swiperefreshlayout.widget.SwipeRefreshLayout@1
rule android.support.v4.widget.ViewDragHelper** androidx.customview.widget.ViewDragHelper@1
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
RULES
    java -cp "$1" org.pantsbuild.jarjar.Main process "$x/rules" "$x/classes.jar" "$x/androidx.jar"
    jar=androidx.jar
    sed -i 's/android\.support\.v4\.widget\.SwipeRefreshLayout/androidx.swiperefreshlayout.widget.SwipeRefreshLayout/;
            s/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/' "$x"/res/layout/*.xml
  fi
  unzip -qo "$x/$jar" -d "$out" -x 'META-INF/*'
  if [ "$out" = classes ] && [ -d "$x/res" ]; then
    # aapt v1 takes ids in values XML only as items.
    sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' "$x"/res/values*/*.xml
    res+=(-S "$x/res")
    pkgs+=:$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
