#!/usr/bin/env bash
# Links src/main/res with the res/ folders of all unpacked AAR dependencies using Debian's aapt (v1),
# writes R.java (app package + every library package) and a resources apk for Robolectric,
# and puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
# target/classes (compile/runtime AARs) or target/test-classes (test-only AARs).
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars; AARS_TEST=$TARGET/aars-test
GEN=$TARGET/generated-sources/aapt; RESWORK=$TARGET/aar-res
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$TARGET/pinned-res" "$GEN" "$RESWORK" "$AARS" "$AARS_TEST"; mkdir -p "$GEN" "$RESWORK" "$AARS" "$AARS_TEST" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

# 0a. jetify the AARs built on the old support library (no androidx reference), as an AndroidX build does:
#     build/Jetify.java with the served jetifier-processor (copied to target/jetifier by the pom)
for a in "$TARGET/aar-files/main"/*.aar; do
  [ -f "$a" ] || continue
  unzip -p "$a" classes.jar > "$TARGET/jetify-classes.jar" 2>/dev/null || continue
  unzip -p "$TARGET/jetify-classes.jar" > "$TARGET/jetify-classes.bin" 2>/dev/null || true
  if grep -aq 'android/support/' "$TARGET/jetify-classes.bin" && ! grep -aq 'androidx/' "$TARGET/jetify-classes.bin"; then
    java -cp "$TARGET/jetifier/*" "$(dirname "$0")/Jetify.java" "$a" "$a.jetified" 2>&1 | grep -v '^Note:' || true
    mv "$a.jetified" "$a"
  fi
done
rm -f "$TARGET/jetify-classes.jar" "$TARGET/jetify-classes.bin"

# 0. unzip the AARs that maven-dependency-plugin:copy-dependencies put in target/aar-files/{main,test}
#    (unpack-dependencies fails on them: "Unknown archiver type: No such archiver: 'aar'")
for kind in main test; do
  case $kind in main) dest=$AARS ;; test) dest=$AARS_TEST ;; esac
  for a in "$TARGET/aar-files/$kind"/*.aar; do
    [ -f "$a" ] || continue
    [ $kind = test ] && [ -f "$TARGET/aar-files/main/$(basename "$a")" ] && continue
    n=$(basename "$a" .aar); mkdir -p "$dest/$n"; unzip -qo "$a" -d "$dest/$n"
  done
done

# 1. classes.jar of every AAR onto the class path
for d in "$AARS"/* "$AARS_TEST"/*; do
  [ -d "$d" ] || continue
  case "$d" in "$AARS_TEST"/*) out=$TARGET/test-classes ;; *) out=$TARGET/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]   # 11 = nothing matched the exclude
  done
done

# 2. copy AAR res/ and make them linkable by aapt v1 against the API 29 framework-res.apk
#    (see fix-aar-res.py); collect the library packages that need an R class.
SARGS=(); PKGS=()
for d in "$AARS"/* "$AARS_TEST"/*; do
  [ -d "$d" ] || continue
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # only libraries with resources (non-empty R.txt) need an R class
    [ -n "$p" ] && [ -s "$d/R.txt" ] && PKGS+=("$p")
  fi
  [ -d "$d/res" ] || continue
  n=$(basename "$d"); mkdir -p "$RESWORK/$n"; cp -r "$d/res" "$RESWORK/$n/"
  python3 "$(dirname "$0")/fix-aar-res.py" "$RESWORK/$n/res"
  SARGS+=(-S "$RESWORK/$n/res")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.welsarex.miu' | paste -sd: -)

# 3. fold the pinned ids of com/welsarex/miu/R$*.java into public.xml/ids.xml, then link
python3 "$(dirname "$0")/gen_public.py" "$BASEDIR/src/main/java" "$TARGET/pinned-res"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASEDIR/src/main/res" -S "$TARGET/pinned-res" "${SARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  $( [ -d "$BASEDIR/src/main/assets" ] && echo -A "$BASEDIR/src/main/assets" ) \
  --output-text-symbols "$TARGET" \
  -J "$GEN" -F "$TARGET/resources.ap_"

# 4. tell Robolectric where the binary resources are
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.welsarex.miu
PROPS
echo "aapt: linked $(( ${#SARGS[@]} / 2 )) AAR res dirs; R for com.welsarex.miu and $(echo "$EXTRA" | tr ':' '\n' | grep -c .) library packages"
