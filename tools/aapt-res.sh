#!/usr/bin/env bash
# Build-time: compiles the libraries' and the app's resources with Debian's aapt2, links them into one
# package (ru.drarerio.app) with the stable ids in app/stable-ids/, and writes R.java for the app and for
# each library package, the resource apk, and Robolectric's test_config.properties.
# usage: aapt-res.sh <repo root> <app build dir> <android-deps target dir> <framework -I jar/apk>
set -euo pipefail
root=$1 out=$2 deps=$3 framework=$4
here=$(cd "$(dirname "$0")" && pwd)
a=$out/android
mkdir -p "$a/flat" "$a/rjava"
stamp=$a/.stamp
inputs=$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$root/app/stable-ids" "$deps/aars/.stamp" -newer "$stamp" -print -quit 2>/dev/null || echo changed)
if [ -f "$stamp" ] && [ -z "$inputs" ]; then echo "aapt-res: up to date"; exit 0; fi
libs=()
while read -r name; do
  dir=$deps/aars/$name
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  z=$a/flat/$name.zip
  [ -f "$z" ] || aapt2 compile --dir "$dir/res" -o "$z"
  libs+=(-R "$z")
done < "$root/android-deps/aar-order.txt"
rm -f "$a/flat/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$a/flat/app.zip"
cat "$root"/app/stable-ids/*.txt 2>/dev/null | grep -v '^\s*#' > "$a/stable-ids.txt" || true
rm -rf "$a/rjava"; mkdir -p "$a/rjava"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt2 link -o "$a/app.ap_" -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
  --java "$a/rjava" --output-text-symbols "$a/R.txt" --auto-add-overlay --no-version-vectors \
  --stable-ids "$a/stable-ids.txt" "${assets[@]}" "${libs[@]}" -R "$a/flat/app.zip"
python3 "$here/gen-lib-r.py" "$deps/aars" "$root/android-deps/aar-order.txt" "$a/R.txt" "$a/rjava" ru.drarerio.app
t=$out/generated-test-resources/android/com/android/tools
mkdir -p "$t"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ru.drarerio.app\n' \
  "$root/src/main/AndroidManifest.xml" "$a/app.ap_" > "$t/test_config.properties"
touch "$stamp"
echo "aapt-res: linked $(( ${#libs[@]} / 2 )) libraries and the app"
