#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R and resources.ap_ with Debian's aapt.
# usage: android-prep.sh TARGET_DIR BASE_DIR
set -euo pipefail
T=$1; BASE=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "needs Debian's aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }
res_args=(-S "$BASE/src/main/res")   # the first -S wins: the app's res override the libraries'
pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  stamp=$out/.aar-$name
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ] || [ ! -d "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$out"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
    rm -f "$out/META-INF/MANIFEST.MF"; touch "$stamp"
  fi
  if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" -A "$BASE/src/main/assets" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
