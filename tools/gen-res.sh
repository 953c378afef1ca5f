#!/bin/bash
# Usage: gen-res.sh <basedir> <builddir> <app-package>
# (from the build reference; the app's manifest, res and assets live in src/main)
# Unpacks AARs copied by maven-dependency-plugin, runs aapt (R.java for app + every AAR package,
# resource apk for Robolectric) and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
A=$OUT/aars; GEN=$OUT/generated-sources/r; CFG=$OUT/generated-test-resources/robolectric/com/android/tools
rm -rf "$A/x" "$A/classes-main" "$A/classes-test" "$GEN"
mkdir -p "$A/x" "$A/classes-main" "$A/classes-test" "$GEN" "$CFG" "$A/main" "$A/test"
RES=(); PKGS=(com.evledex.scanlib com.chinamobile.callview com.cmcc.sso.sdk)   # other R classes that the code imports
for scope in main test; do
  for f in "$A/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); d=$A/x/$n
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$A/classes-$scope"
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt1 does not understand the newer <id name="..."/> shorthand
      { grep -rl '<id ' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
      RES+=(-S "$d/res")
    fi
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
# Framework attrs newer than Debian's framework-res (API 29) that AARs reference: stub "android" package, ids from API 35.
S=$A/fwstub; mkdir -p "$S/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$S/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/></resources>' > "$S/res/values/attrs.xml"
echo '<resources><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$S/res/values/public.xml"
aapt package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/android-stub.apk"
EXTRA=()
if [ -d "$BASE/src/main/assets" ]; then EXTRA+=(-A "$BASE/src/main/assets"); fi
if [ ${#PKGS[@]} -gt 0 ]; then EXTRA+=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")"); fi
rc=0
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" "${EXTRA[@]}" \
  -I "$FW" -I "$S/android-stub.apk" -F "$OUT/resources.ap_" > "$A/aapt.log" 2>&1 || rc=$?
grep -v 'ResourceType W' "$A/aapt.log" >&2 || true   # stub package causes harmless "entry index beyond" warnings
[ $rc = 0 ] || { echo "aapt failed ($rc)" >&2; exit $rc; }
cat > "$CFG/test_config.properties" <<P
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
P
echo "gen-res: ${#PKGS[@]} AAR packages, R.java in $GEN"
