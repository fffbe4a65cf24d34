#!/usr/bin/env bash
# The Android part of the build that Maven has no plug-in for: unpacks the AARs and
# apklibs that Maven copied to target/libs, packs src/main/res with theirs into a
# resource apk with Debian's aapt (ids fixed to the committed com.torratix.R), makes
# the libraries' R classes, and tells Robolectric where the apk is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/apklib" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/apklib" "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
for f in "$T"/libs/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  case $(basename "$f") in *.monitor-*|*.espresso-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(package_of "$d/AndroidManifest.xml")"); fi
done
for f in "$T"/libs/*.apklib; do
  d=$T/apklib/$(basename "$f" .apklib | sed "s/.*[.]library-/library-/")
  unzip -q -o "$f" -d "$d"
  # Nothing here uses these: the first two call android.util.FloatMath, which SDK 35 lacks,
  # IcsLinearLayout overrides a method that SDK 35's LinearLayout makes final, the rest build on them.
  rm -f "$d"/src/com/handmark/pulltorefresh/library/{,extras/}PullToRefreshWebView*.java \
    "$d"/src/com/viewpagerindicator/{LinePageIndicator,IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
  res+=(-S "$d/res"); pkgs+=("$(package_of "$d/AndroidManifest.xml")")
done
cp -r src/main/res/. "$T/res/"
libres=(); for ((i = 1; i < ${#res[@]}; i += 2)); do libres+=("${res[i]}"); done
python3 build/public_ids.py src/main/java/com/torratix/R.java "$T/res" "${libres[@]}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$T/res" "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
# com.torratix.R is committed and stays the app's R.
rm "$T/generated-sources/r/com/torratix/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.torratix
PROPS
