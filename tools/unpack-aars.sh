#!/usr/bin/env bash
# Build-time: unpacks each copied .aar into target/aars/<name>/, merges every classes.jar and libs/*.jar
# into this module's target/classes, and expands material's <macro> resources (Debian's aapt2 can't read them).
set -euo pipefail
target=$1
here=$(cd "$(dirname "$0")" && pwd)
stamp=$target/aars/.stamp
mkdir -p "$target/aars" "$target/classes"
if [ -f "$stamp" ] && [ -z "$(find "$target/aar-files" -newer "$stamp" -name '*.aar' -print -quit)" ]; then
  echo "unpack-aars: up to date"; exit 0
fi
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 'META-INF/versions/*'
  done
  [ -d "$dir/res" ] && python3 "$here/expand-macros.py" "$dir/res"
done
touch "$stamp"
echo "unpack-aars: $(ls "$target"/aar-files/*.aar | wc -l) AARs"
