#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars
# (classes into target/classes, test-only ones into target/test-aar-classes), then has Debian's aapt
# make R (for the app and each AAR package) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
pkg=$1
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/test-aar-classes"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r"
res=() extra=("$pkg")
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/classes
  if [[ $aar == */test/* ]]; then
    [[ -e $t/aars/main/$name.aar ]] && continue
    out=$t/test-aar-classes
  fi
  dir=$t/aar/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $j ]] && (cd "$out" && jar xf "$j" && rm -rf META-INF)
  done
  [[ $out == "$t/classes" && -d $dir/res ]] || continue
  # aapt 1 does not know the <id name="x"/> shorthand.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$dir/res")
  if [[ -s $dir/R.txt ]]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# -0 "" stores every file uncompressed: AdManager.loadDefaults reads R.raw.nostalgia in one pass.
aapt package -f -m --auto-add-overlay -0 "" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]:1}")" -F "$t/resources.ap_"
