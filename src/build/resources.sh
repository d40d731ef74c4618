#!/usr/bin/env bash
# Called by pom.xml in generate-sources, after the AARs are copied to target/aar/{main,test}:
# unpacks them and their classes, builds the qh.sqlite3 asset from src/main/sql, and runs Debian's
# aapt to make R (for the app and every AAR package) and the resource apk that Robolectric reads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/../.."
t=$PWD/target
res=() pkgs=()
for scope in main test; do
    classes=$t/classes; [ $scope = test ] && classes=$t/test-classes
    mkdir -p "$classes"
    for aar in "$t"/aar/$scope/*.aar; do
        d=${aar%.aar}
        rm -rf "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            unzip -qo "$jar" -d "$classes"
        done
        [ $scope = main ] || continue
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        [ -d "$d/res" ] || continue
        # old aapt rejects aapt2's <id name="x"/>
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
    done
done
rm -rf "$t/assets" && cp -r src/main/assets "$t/assets"
sqlite3 "$t/assets/qh.sqlite3" < src/main/sql/qh.sql
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A "$t/assets" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
