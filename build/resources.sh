#!/usr/bin/env bash
# Part of the build (pom.xml, generate-sources): unpacks the AAR libraries' classes into
# target/classes, and makes the resource package and the R classes (the app's and each
# library package's) with Debian's aapt2. It also writes the config through which Robolectric
# finds them.
set -euo pipefail
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/res-flat" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
overlays=() packages=()
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar) d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || true
    [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$T/res-flat/$n.zip"
  fi
  [ -f "$T/res-flat/$n.zip" ] && overlays+=(-R "$T/res-flat/$n.zip")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --custom-package com.mad.videovk --extra-packages "$extra" \
  --auto-add-overlay $([ -d src/main/assets ] && echo -A src/main/assets) \
  "${overlays[@]}" -R "$T/res-flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mad.videovk
PROPS
plugin=$(find ~/.m2/repository/org/jetbrains/kotlin/kotlin-parcelize-compiler -name 'kotlin-parcelize-compiler-*.jar' | sort | tail -n 1)
cat > "$T/kotlinc.args" <<ARGS
-classpath $(cat "$T/classpath.txt"):$T/classes
-d $T/classes
-jvm-target 17
-no-stdlib
-no-reflect
-nowarn
-Xplugin=$plugin
-Xnullability-annotations=@android.annotation:warn
-Xallow-kotlin-package
$T/src
$T/generated-sources/r
ARGS
