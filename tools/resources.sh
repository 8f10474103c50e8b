#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs, puts the classes of the unpacked AARs into
# target/classes, makes R.java and the resource package with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=${1:-$base/target}
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=com.galvimex.utils:com.galvimex.andpush:com.galvimex.signing
for f in "$t"/aars/*.aar; do
  aar=${f%.aar}
  if [ ! -d "$aar" ]; then
    unzip -qo "$f" -d "$aar"
    # Debian's aapt reads an id only in its <item type="id"> form
    find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' {} +
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  if [ -s "$aar/R.txt" ]; then
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.galvimex.andjdm
PROPS
