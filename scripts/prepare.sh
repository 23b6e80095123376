#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars into target/classes, then has Debian's aapt make R and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/aapt" "$target/tmp" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
  (cd "$target/aar/$name" && jar xf "../../aars/$name.aar")
  if [ -f "$target/aar/$name/classes.jar" ]; then
    (cd "$target/classes" && jar xf "../aar/$name/classes.jar")
  fi
done
core_res=$(ls -d "$target"/aar/core-*/res | head -n 1)
aapt package -f -m --auto-add-overlay --extra-packages androidx.core \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$core_res" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/aapt" -F "$target/app.apk"
