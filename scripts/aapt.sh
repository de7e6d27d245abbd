#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and runs aapt,
# which writes R for the app, com.aw.framework and each library package, and target/resources.ap_.
set -e
TARGET="$1"; EXTRA="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$TARGET/classes" "$TARGET/aar-x" "$TARGET/generated-sources/r"
RES_ARGS=()
for aar in "$TARGET"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$TARGET/aar-x/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes" -x 'META-INF/*'
      # Kotlin's module files, without which kotlinc finds no top-level function of the jar
      [ -e "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$TARGET/classes" 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M "$BASE/src/main/AndroidManifest.xml" -A "$BASE/src/main/assets" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"
# the first commit's main_app/Manifest.java is this class: keep that one
rm -f "$TARGET/generated-sources/r/com/quavabex/main_app/Manifest.java"
# where Robolectric finds the app's resources, assets and manifest (as the Android build writes it)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.quavabex.main_app
PROPS
