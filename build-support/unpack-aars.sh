#!/usr/bin/env bash
# Merges the classes of the AARs in $1 into the class folder $2 and gathers their resources in $3
# (one folder per AAR, values rewritten for Debian's aapt v1), with the packages whose R is needed.
set -euo pipefail
aars=$1; classes=$2; res=$3
rm -rf "$classes" "$res"; mkdir -p "$classes" "$res"
work=$(mktemp -d); : > "$res/packages.txt"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); d="$work/$name"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF' 2>/dev/null
    for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      mkdir -p "$classes/META-INF"
      unzip -p "$jar" "$m" > "$classes/META-INF/$name-$(basename "$m")"
    done
  done
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$res/$name"
    find "$res/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
  fi
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$res/packages.txt"
  fi
done
rm -rf "$work"
