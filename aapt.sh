#!/usr/bin/env bash
# Compiles src/main/res with the AARs' res (unpacked under target/aars) into R.java for the app,
# for uk.co.braratra.android.library and for each AAR package, and into the resource apk that
# Robolectric loads. Run by the build (pom.xml) with the target directory as its argument.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
aars=$target/aars

res_args=(-S src/main/res)
packages=(uk.co.braratra.android.library)
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  package=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$package" ] && packages+=("$package")
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

# tells Robolectric where the manifest and the resource apk are (binary resources)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=uk.co.braratra.android
PROPERTIES
