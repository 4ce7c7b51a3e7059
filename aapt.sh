#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks each AAR and puts its classes on the class
# paths, compiles src/main/res with every AAR's res/ into R.java and a resource apk with Debian's aapt,
# and writes the test_config.properties by which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets" src/main/res src/main/assets
res=(-S src/main/res)
packages=()
for file in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$file" ] || continue
  aar="${file%.aar}"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  case "$aar" in */aar-test/*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$T/assets/"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && [ "$out" = "$T/classes" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=lime.taxi.key.lib
PROPS
