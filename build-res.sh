#!/usr/bin/env bash
# Android resource/AAR step for the Maven build (run by exec-maven-plugin in generate-sources).
# Inputs (made by maven-dependency-plugin): target/aar/main/*.aar (compile+runtime scope),
#                                           target/aar/all/*.aar  (every scope, incl. test)
# Outputs: AAR classes unpacked into target/aar-classes (main) / target/aar-test-classes (test-only)
#            (NOT into target/classes: kotlinc cannot see nested classes in its own -d directory),
#          R.java for the app + every library package in target/generated-sources/r,
#          target/android/resources.ap_ (binary resources for Robolectric),
#          target/generated-test-resources/com/android/tools/test_config.properties
set -euo pipefail
cd "${1:-.}"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

T=$PWD/target
rm -rf "$T/aar-x" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/android" "$T/generated-test-resources"
mkdir -p "$T/aar-x" "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/android" \
         "$T/generated-test-resources/com/android/tools"

RES=(); PKGS=()
unpack() { # $1=aar  $2=where its classes go
  local n d pkg j
  n=$(basename "$1" .aar); d=$T/aar-x/$n
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$pkg")
  elif [ -s "$d/R.txt" ]; then
    PKGS+=("$pkg")
  fi
}
for a in "$T"/aar/main/*.aar; do [ -f "$a" ] && unpack "$a" "$T/aar-classes"; done
for a in "$T"/aar/all/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aar/main/$(basename "$a")" ] && unpack "$a" "$T/aar-test-classes"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
P
# copy-dependencies never deletes: drop the copies so a changed version cannot leave a stale AAR behind
rm -rf "$T/aar"
echo "build-res: ${#PKGS[@]} library packages, R.java in target/generated-sources/r, resources in target/android/resources.ap_"
