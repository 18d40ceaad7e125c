#!/bin/bash
# Runs in generate-sources (called by exec-maven-plugin after maven-dependency-plugin
# has copied every AAR to $BUILD/aar-files/{main,test}/<groupId>.<artifactId>.aar).
#  0. unzips each .aar into $BUILD/aar/<name>/ resp. $BUILD/aar-test/<name>/
#  1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  2. runs aapt once: R.java for the app package + every library package that has
#     resources (--extra-packages), and the resource apk (-F) Robolectric loads
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BUILD=$1; MANIFEST=$2; RES=$3; ASSETS=$4; FRAMEWORK=$5; GEN=$6; TESTRES=$7

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

unz() { # $1 = zip, $2 = dest dir; unzip is ~30x faster than a JVM per archive
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

extract() { # $1 = aar root dir, $2 = destination class dir
  local d=$1 out=$2 j
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unz "$j" "$out"
  done
  rm -rf "$out/META-INF/MANIFEST.MF"
}

# unzip the copied .aar files (maven-dependency-plugin cannot unpack .aar)
unaar() { # $1 = dir with *.aar, $2 = dir to unpack into (one subdir per aar)
  local f n
  rm -rf "$2"; mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    unz "$f" "$2/$n"
  done
}
unaar "$BUILD/aar-files/main" "$BUILD/aar"
unaar "$BUILD/aar-files/test" "$BUILD/aar-test"

SRES=(-S "$RES")
PKGS=()
for d in "$BUILD"/aar/*/; do
  d=${d%/}
  extract "$d" "$BUILD/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    SRES+=(-S "$d/res")
  fi
  # library R class needed only when the library has symbols
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
if [ -d "$BUILD/aar-test" ]; then
  for d in "$BUILD"/aar-test/*/; do extract "${d%/}" "$BUILD/test-classes"; done
fi

EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
APK="$BUILD/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${SRES[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$APK"

# aapt writes Manifest.java when the manifest declares <permission>; the app keeps
# a hand-written com/nu/fan/Manifest.java, so drop the generated duplicates.
find "$GEN" -name Manifest.java -delete

mkdir -p "$TESTRES/com/android/tools"
cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$RES
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
echo "aapt: $((${#SRES[@]}/2)) res dirs, R.java for the app + ${#PKGS[@]} library packages -> $APK"
