#!/bin/sh
# Called by exec-maven-plugin (generate-sources): android-res.sh <basedir> <build dir> <excludes file>
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar-main and target/aar-test;
#     their classes.jar (and libs/*.jar) go to target/classes resp. target/test-classes,
#     which Maven puts on the compile/test class paths;
#  2. aapt (Debian) links app + AAR resources against framework-res.apk: R.java for the app and,
#     via --extra-packages, for every AAR package (android.support.v7.appcompat.R, ...),
#     plus the resource apk target/resources.ap_;
#  0. copies src/main/java, less the files that tools/build-excludes.txt names, to target/app-src
#     (the source root Maven compiles);
#  3. tells Robolectric where manifest and resource apk are (com/android/tools/test_config.properties).
set -eu
B=$1; T=$2; X=$3
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -n 1)
# start from empty class dirs: kapt sees target/classes, so stale app classes there would stop
# kapt from regenerating its bindings on a build without "clean"
rm -rf "$T/classes" "$T/test-classes" "$T/generated-sources/r"
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
# each line of the excludes file (tools/build-excludes.txt): a path under src/main/java (file or folder); '#' starts a comment
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$X" > "$T/excludes.txt"
(cd "$B/src/main/java" && find . -type f | sed 's|^\./||' \
  | awk 'NR == FNR { x[n++] = $0; next } { for (i = 0; i < n; i++) if ($0 == x[i] || index($0, x[i] "/") == 1) next; print }' \
      "$T/excludes.txt" - \
  | while read -r f; do mkdir -p "$T/app-src/$(dirname "$f")"; cp "$f" "$T/app-src/$f"; done)
RES=""; PKGS=":cn.lansatec.libproject:cn.lansatec.dev.mobilebank:cn.lansatec.ui"
for kind in main test; do
  out="$T/classes"; [ "$kind" = test ] && out="$T/test-classes"
  mkdir -p "$out"
  for aar in "$T/aar-$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"; rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
    if [ "$kind" = main ] && [ -d "$d/res" ]; then
      RES="$RES -S $d/res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
mkdir -p "$T/generated-sources/r"
ASSETS=""; [ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay $ASSETS \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
P
# kotlinx.android.synthetic stand-in (see tools/synthetic.sh)
sh "$B/tools/synthetic.sh" "$B" "$T/generated-sources/r" "$APP_PKG"
