#!/usr/bin/env bash
# Android resources and AARs for a Maven-only build. Maven runs it (exec-maven-plugin, phase
# generate-sources) after maven-dependency-plugin copied every resolved AAR into
# <build>/aar/main (compile+runtime scope) and <build>/aar/test (test scope).
#
#   1. unpacks each AAR; its classes.jar (and libs/*.jar) go into <build>/classes
#      (test-scope AARs, e.g. androidx.test:monitor, into <build>/test-classes);
#   2. copies the app's res dirs and every AAR's res/ and rewrites the few aapt2-only
#      spellings that Debian's aapt (aapt1) rejects;
#   3. runs aapt once: R.java for the app, its modules and every AAR that has an R.txt,
#      and the resource APK (resources.ap_) that Robolectric loads;
#   4. writes com/android/tools/test_config.properties into <build>/test-classes.
#
# Needs: apt-get install aapt android-framework-res   (works the same on x86_64 and aarch64)
set -euo pipefail

BASEDIR=$(cd "${1:?usage: android-prep.sh <basedir> <build-dir>}" && pwd)
BUILD=${2:?usage: android-prep.sh <basedir> <build-dir>}
mkdir -p "$BUILD" && BUILD=$(cd "$BUILD" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR_TOOL=${JAR_TOOL:-jar}

APP_PACKAGE=io.ralbetia.padamvx
APP_MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
# The app's own res dirs, highest priority first (aapt: the first -S wins on a clash) ...
APP_RES_DIRS=("$BASEDIR/src/main/res")
# ... and the extra R packages the app's code uses besides APP_PACKAGE.
APP_EXTRA_PACKAGES=(io.ralbetia io.ralbetia.ralbetia_android_design_system_module)
APP_ASSETS=$BASEDIR/src/main/assets

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found; apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing; apt-get install android-framework-res" >&2; exit 1; }

AAR=$BUILD/aar
X=$BUILD/aar-exploded
GEN=$BUILD/generated-sources/aapt
OUT=$BUILD/android
rm -rf "$X" "$GEN" "$OUT"
mkdir -p "$X" "$GEN" "$OUT/res" "$OUT/assets" "$BUILD/classes" "$BUILD/test-classes/com/android/tools"

# unzip is much faster than one JVM per archive (jar xf); either works
if command -v unzip >/dev/null; then
  unzip_to() { mkdir -p "$2" && unzip -qo "$1" -d "$2"; }
else
  unzip_to() { mkdir -p "$2" && (cd "$2" && "$JAR_TOOL" xf "$1"); }
fi

res_dirs=()
n=0
copy_res() { # copy a res dir under $OUT/res/NN-name so that sources and the local repo stay untouched
  n=$((n + 1))
  local dest
  dest=$OUT/res/$(printf '%02d' "$n")-$2
  cp -R "$1" "$dest"
  res_dirs+=("$dest")
}

for d in "${APP_RES_DIRS[@]}"; do
  if [ -d "$d" ]; then copy_res "$d" "app-$(basename "$(dirname "$d")")"; fi
done
packages=("${APP_EXTRA_PACKAGES[@]}")
for scope in main test; do
  classes=$BUILD/classes
  [ "$scope" = test ] && classes=$BUILD/test-classes
  for aar in "$AAR/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$X/$scope/$name
    unzip_to "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$classes"; fi
    done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then copy_res "$d/res" "$name"; fi
    if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$OUT/assets/"; fi
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
if [ -d "$APP_ASSETS" ]; then cp -R "$APP_ASSETS/." "$OUT/assets/"; fi   # the app's assets win
rm -f "$BUILD/classes/META-INF/MANIFEST.MF" "$BUILD/test-classes/META-INF/MANIFEST.MF"

# aapt2-only spellings that aapt (v1) rejects:
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr name="android:x" format="..."/>  -> <attr name="android:x"/>   (format on a framework attr)
#   "@id/x" before x is declared           -> "@+id/x"                    (forward id references)
find "${res_dirs[@]}" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
find "${res_dirs[@]}" \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -name '*.xml' \
  -exec sed -i -e 's#"@id/#"@+id/#g' {} +

s_args=()
for r in "${res_dirs[@]}"; do s_args+=(-S "$r"); done
extra=$(IFS=:; echo "${packages[*]}")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$APP_MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${s_args[@]}" \
  -A "$OUT/assets" \
  --extra-packages "$extra" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$APP_MANIFEST
android_merged_assets=$OUT/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

echo "android-prep: ${#res_dirs[@]} res dirs, R classes for: $APP_PACKAGE:$extra"
