#!/usr/bin/env bash
# Unpacks the AARs' classes, makes the R classes and resource package with aapt, and tells
# Robolectric where the manifest and that package are.
set -euo pipefail
T=target
W=$T/aar-work
rm -rf "$W"
mkdir -p "$W/r" "$T/classes" "$T/test-classes/com/android/tools"
res=()
packages=()
for aar in "$T"/aar/*.aar; do
    d="$W/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ]; then
        # aapt (Android 10) knows neither <id> tags nor the android:lStar attribute.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id /<item type="id" /g; s/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' {} +
        res+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$W/r" -F "$T/resources.ap_"
javac -encoding UTF-8 -d "$T/classes" $(find "$W/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > "$T/test-classes/com/android/tools/test_config.properties"
