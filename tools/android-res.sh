#!/usr/bin/env bash
# Android resource step, run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied the resolved AARs into target/aar/{main,test}.
#
#  1. unpack each AAR; its classes.jar (and libs/*.jar) go into target/classes (main AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor from Robolectric),
#     so javac and surefire see them without any class-path tricks;
#     classes still using the old support library (android.support.*) are rewritten to androidx;
#  2. merge the app's res/ with every main AAR's res/ through aapt (v1, Debian), linked against
#     the API 29 framework-res.apk, and write
#       - R.java in the app's R package, plus a copy for every library package (--extra-packages),
#       - target/android/resources.ap_  (binary resources + manifest) that Robolectric loads.
#
# usage: android-res.sh TARGET_DIR APP_PACKAGE R_PACKAGE
set -euo pipefail

TARGET=$1
APP_PKG=$2
R_PKG=$3
BASEDIR=$(cd "$(dirname "$0")/.." && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
OUT=$TARGET/android
GEN=$TARGET/generated-sources/r

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# AAR classes are unpacked into target/classes and target/test-classes: when the set of AARs
# changes (a version bump), start those folders afresh so no stale library class survives
# (the compiler plugin then recompiles the app's sources)
stamp=$( (cd "$TARGET/aar" && ls main test 2>/dev/null || true) | md5sum | cut -d" " -f1)
if [ "$(cat "$OUT/aars.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes" "$TARGET/maven-status"
fi
rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/aar" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

res_dirs=()
packages=()

# unpack_aar AAR CLASSES_DIR WANT_RES
unpack_aar() {
  local aar=$1 classes=$2 want_res=$3
  local name; name=$(basename "$aar" .aar)
  local dir=$OUT/aar/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  local jars=()
  [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  fi
  for j in ${jars[@]+"${jars[@]}"}; do
    (cd "$classes" && jar xf "$j")
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
  if [ "$want_res" = yes ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      perl "$BASEDIR/tools/aapt1-fixups.pl" "$dir/res"
      res_dirs+=("$dir/res")
    fi
    # a library whose R.txt is not empty has code that reads <its package>.R
    if [ -s "$dir/R.txt" ]; then
      local pkg
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  fi
}

shopt -s nullglob
for aar in "$TARGET"/aar/main/*.aar; do unpack_aar "$aar" "$TARGET/classes" yes; done
for aar in "$TARGET"/aar/test/*.aar; do unpack_aar "$aar" "$TARGET/test-classes" no; done
shopt -u nullglob

# Libraries built against the old support library (e.g. com.sothree.slidinguppanel 3.4.0):
# rewrite their android.support.* references to androidx (what Gradle's jetifier does).
java "$BASEDIR/tools/Jetify.java" "$TARGET/classes"

extra=$(printf '%s\n' "${packages[@]}" "$APP_PKG" | grep -vx "$R_PKG" | sort -u | paste -sd: -)

args=(package -f -m --auto-add-overlay --no-version-vectors
      -M "$MANIFEST"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      --custom-package "$R_PKG"
      --extra-packages "$extra"
      -F "$OUT/resources.ap_")
[ -d "$APP_RES" ] && args+=(-S "$APP_RES")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
[ -d "$APP_ASSETS" ] && args+=(-A "$APP_ASSETS")

"$AAPT" "${args[@]}" 
echo "$stamp" > "$OUT/aars.stamp"
echo "android-res.sh: ${#res_dirs[@]} library res dirs merged, R for $R_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages, $OUT/resources.ap_"
