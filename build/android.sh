#!/usr/bin/env bash
# Called by the root pom. Unpacks the AARs that it copied into $1/aar, merges their classes into one
# jar for the app module, and compiles the app's resources, manifest and assets with Debian's aapt
# into the R classes of the app and of every library package, and into the resource package that
# Robolectric reads (test_config.properties).
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/unpacked" "$out/classes" "$out/gen" "$out/config"
mkdir -p "$out/unpacked" "$out/classes" "$out/gen" "$out/config/com/android/tools"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/MANIFEST.MF'; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 and the API 29 framework do not know these two forms.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e '/<attr name="android:lStar"\/>/d' \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
(cd "$out/classes" && jar cf "$out/android-libs.jar" .)
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
  "${res[@]}" -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
PROPERTIES
