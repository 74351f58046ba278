#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path (Maven puts no AAR there)
# and makes R and the resources apk with Debian's aapt, plus the test_config.properties Robolectric reads.
# Usage: tools/android.sh BUILD_DIR
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
unpack() { # AAR, class folder
  local d="$out/aar/$(basename "$1" .aar)"
  [ -d "$d" ] || unzip -qo "$1" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$2"; done
}
res=() pkgs=(com.galrinor.adlibrary com.renvovia.corelite)
for a in "$out"/aars/*.aar; do
  unpack "$a" "$out/classes"
  d="$out/aar/$(basename "$a" .aar)"
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
for a in "$out"/test-aars/*.aar; do
  [ -f "$out/aars/$(basename "$a")" ] || unpack "$a" "$out/test-classes"
done
assets=()
[ ! -d "$root/src/main/assets" ] || assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.galrinor.colorfever
PROPS
