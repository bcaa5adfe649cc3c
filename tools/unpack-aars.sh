#!/usr/bin/env bash
# Build-time: unpacks each copied .aar into target/aars/<name>/, merges every classes.jar and libs/*.jar
# into this module's target/classes, and expands material's <macro> resources (Debian's aapt2 can't read them).
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
stamp=$target/aars/.stamp
mkdir -p "$target/aars" "$target/classes"
if [ -f "$stamp" ] && [ -z "$(find "$target/aar-files" "$here/../android-deps/aar-order.txt" -newer "$stamp" -print -quit)" ]; then
  echo "unpack-aars: up to date"; exit 0
fi
# only the AARs of the current list (aar-order.txt), into a fresh class tree
rm -rf "$target/classes" "$target/aars"; mkdir -p "$target/classes" "$target/aars"
while read -r name; do
  aar=$target/aar-files/$name.aar
  dir=$target/aars/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 'META-INF/versions/*'
  done
  [ -d "$dir/res" ] && python3 "$here/expand-macros.py" "$dir/res"
done < "$here/../android-deps/aar-order.txt"
touch "$stamp"
echo "unpack-aars: $(wc -l < "$here/../android-deps/aar-order.txt") AARs"
