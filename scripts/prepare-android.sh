#!/usr/bin/env bash
# Build step before compiling: puts the AARs' classes on the class paths, makes R and the resource
# apk with aapt, tells Robolectric where they are, and copies the sources that the build compiles.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fwk=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-res"

# Sources: the app's, then the stand-ins of stubs/ (the ads SDK, the app's server), compiled with it.
rm -rf "$t/java-src"; cp -r "$base/src/main/java" "$t/java-src"
if [ -d "$base/stubs" ]; then (cd "$base/stubs" && find . -name '*.kt' | while read -r f; do
  mkdir -p "$t/java-src/stubs/$(dirname "$f")"; cp "$f" "$t/java-src/stubs/$f"; done); fi

# AAR classes: main ones into classes, test-only ones into test-classes.
stamp=$t/aars/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -name '*.aar' -newer "$stamp")" ]; then
  rm -rf "$t/aar-res"; mkdir -p "$t/aar-res"
  : >"$t/aars/packages.txt"
  for aar in "$t"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$t/aars/main/$name.aar" ]; then dest=$t/classes; else dest=$t/test-classes; fi
    tmp=$(mktemp -d)
    unzip -q -o "$aar" -d "$tmp"
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest" || [ $? = 11 ]; fi
    done
    if [ "$dest" = "$t/classes" ] && [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      mv "$tmp/res" "$t/aar-res/$name"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >>"$t/aars/packages.txt"
    fi
    rm -rf "$tmp"
  done
  # aapt 1 rejects <id name="x"/> and the API 31 attribute android:lStar.
  grep -rlE '<id name=' "$t/aar-res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  grep -rl 'android:lStar' "$t/aar-res" | xargs -r sed -i -E 's#\s*android:lStar="[^"]*"##g; /<attr name="android:lStar"\s*\/>/d'
  touch "$stamp"
fi

# R classes and the resource apk.
res_args=()
for d in "$t"/aar-res/*; do res_args+=(-S "$d"); done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fwk" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(sort -u "$t/aars/packages.txt" | grep -v '^com.example.men$' | paste -sd:)"
# Library code links against R.styleable.ColorStateListItem_android_lStar, which aapt 1 can't make.
grep -rl 'ColorStateListItem_lStar' "$t/generated-sources/r" | xargs -r sed -i -E \
  's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#'

cat >"$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.men
PROPS
