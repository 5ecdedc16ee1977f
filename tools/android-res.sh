#!/usr/bin/env bash
# Maven puts no AAR on a class path and links no Android resources: this unpacks each AAR's
# classes into the build's classes folder, compiles the AARs' and the app's resources with
# Debian's aapt2 and links them into res.apk (what Robolectric loads), writing R sources.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
work=$out/android
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work/flat" "$work/aar" "$out/classes" "$out/generated-sources/r"

overlays=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && { unzip -qo "$jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || true; }; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    overlays+=(-R "$work/flat/$name.zip")
  fi
done
aapt2 compile --dir "$root/src/main/res" -o "$work/flat/app.zip"

# library packages whose bytecode reads its own R; those whose R the first commit holds are left out
packages=$(find "$out/classes" -name '*.class' -print0 | xargs -0 grep -ahoE '(androidx|com/google/android/material|com/chad/library|com/blankj/utilcode|com/draveto/module)[a-z0-9_/]*/R\$[a-z]+' 2>/dev/null \
  | sed -E 's|/R\$[a-z]+$||' | sort -u | tr / .)
packages="$packages com.draveto.module.smartad.ttad com.draveto.module.smartapp.base"
extra=()
for p in $packages; do
  [ -f "$root/src/main/java/${p//.//}/R.java" ] && continue
  extra+=(--extra-packages "$p")
done

# the first commit's R.java files fix some ids: the link gives those resources the same ids
ids=$work/stable-ids.txt
: > "$ids"
for r in $(find "$root/src/main/java" -name R.java); do
  awk '/static final class [a-z]+/ {t=$5} /static final int [A-Za-z_0-9]+ = / {
         v=$NF; sub(";", "", v); if (t != "styleable") print t, $5, v }' "$r"
done | while read -r type name value; do
  [[ $value == 0x* ]] || value=$(printf '0x%08x' "$value")
  echo "com.draveto.jizhang:$type/$name = $value" >> "$ids"
done
sort -u -o "$ids" "$ids"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt2 link -I "$fw" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${assets[@]}" "${overlays[@]}" -R "$work/flat/app.zip" --stable-ids "$ids" \
  --java "$out/generated-sources/r" "${extra[@]}" -o "$out/res.apk"
