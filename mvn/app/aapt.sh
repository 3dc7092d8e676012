#!/bin/bash
# Makes R (for the app and every library package) and the binary resources that Robolectric loads
# through com/android/tools/test_config.properties. aapt v1 refuses non-ASCII asset names, so the
# assets are added to the package afterwards.
set -e
root=$(cd ../.. && pwd)
libs=../libs/target
out=$(pwd)/target
mkdir -p "$out/generated-sources/r" "$out/test-config/com/android/tools" "$root/src/main/assets"
res=(-S "$root/src/main/res")
for d in "$libs"/res/*/; do res+=(-S "$d"); done
packages=$(grep -v '^$' "$libs/packages.txt" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"
(cd "$root/src/main" && python3 -c 'import sys, zipfile, pathlib
with zipfile.ZipFile(sys.argv[1], "a") as apk:
    for f in sorted(pathlib.Path("assets").rglob("*")):
        if f.is_file(): apk.write(f, f.as_posix())' "$out/resources.ap_")
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=dongtu.biaoqb.zhisi
PROPS
