#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and apklibs that Maven copied to
# target/deps, makes R and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
main=$base/src/main
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

for aar in "$target"/deps/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
  unzip -q -o "$aar" -d "$target/aar/$name"
  # Robolectric's own AARs (androidx.test) serve only the tests.
  case $name in androidx.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
done

rm -rf "$target/apklib" && mkdir -p "$target/apklib"
unzip -q -o "$target/deps/com.github.chrisbanes.pulltorefresh.library.apklib" 'src/*' 'res/*' -d "$target/apklib/pulltorefresh"
# Only the indicator classes that the app uses: IcsLinearLayout does not compile against SDK 35.
unzip -q -o "$target/deps/com.viewpagerindicator.library.apklib" 'res/*' \
  src/com/viewpagerindicator/CirclePageIndicator.java src/com/viewpagerindicator/PageIndicator.java \
  src/com/viewpagerindicator/IconPagerAdapter.java -d "$target/apklib/viewpagerindicator"

aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$main/res" -S "$target/aar/com.android.support.appcompat-v7/res" \
  -S "$target/apklib/pulltorefresh/res" -S "$target/apklib/viewpagerindicator/res" -A "$main/assets" \
  --extra-packages android.support.v7.appcompat:com.handmark.pulltorefresh.library:com.viewpagerindicator \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.calveria.sundayshalom
PROPS
