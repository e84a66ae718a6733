#!/usr/bin/env bash
# Builds the resource APK with Debian's aapt, the library R classes, and Robolectric's test config.
# Usage: aapt.sh <manifest> <app res> <aar res dir> <out dir> <test classes dir>
set -euo pipefail
manifest=$(readlink -f "$1"); appres=$(readlink -f "$2"); aarres=$(readlink -f "$3"); out=$4; testout=$5
mkdir -p "$out/gen" "$out/symbols" "$out/assets" "$out/test" "$testout/com/android/tools"
out=$(readlink -f "$out")
args=()
for d in "$aarres"/*/; do args+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 24 --target-sdk-version 34 \
  -M "$manifest" -S "$appres" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" -F "$out/resources.ap_" \
  --extra-packages "$(sort -u "$aarres/packages.txt" | paste -sd:)" \
  --output-text-symbols "$out/symbols"
# Tests get a copy of the manifest that also declares ComponentActivity, for compose's createComposeRule().
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="true" /></application>#' \
  "$manifest" > "$out/test/AndroidManifest.xml"
aapt package -f --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version 34 \
  -M "$out/test/AndroidManifest.xml" -S "$appres" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/test/resources.ap_"
# The app's own R.java is committed with its ids pinned by res/values/public.xml.
rm -f "$out/gen/com/syleza/careagapeseniorhomes/R.java"
cat > "$testout/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/test/AndroidManifest.xml
android_resource_apk=$out/test/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.syleza.careagapeseniorhomes
PROPS
