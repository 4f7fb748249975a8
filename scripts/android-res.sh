#!/bin/bash
# Unpacks the aar dependencies (classes into target/classes), runs Debian's aapt over the app's
# and the libraries' resources (R classes and target/resources.ap_) and Debian's aidl over
# src/main/aidl, and writes the config that Robolectric reads from the test classpath.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$target"/aars/*/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
for aidl in $(find "$base/src/main/aidl" -name '*.aidl'); do
    aidl --lang=java -I"$base/src/main/aidl" -o"$target/generated-sources/r" "$aidl"
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.torleren.gomecard
CONFIG
