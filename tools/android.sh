#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path (test-only AARs on the test class path) and has
# Debian's aapt generate R for the app, its two library packages and every AAR with resources.
set -eu
cd "$(dirname "$0")/.."
gen=$1
t=target
rm -rf "$t/aar/x" "$gen"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$gen"
res=()
pkgs=(com.bradanix.viewlibrary com.bradanix.chartlibrary)
for a in "$t"/aar/compile/*.aar "$t"/aar/test/*.aar; do
  d="$t/aar/x/$(basename "$a" .aar)"
  [ -d "$d" ] && continue
  unzip -qo "$a" -d "$d"
  case "$a" in */compile/*) out="$t/classes" ;; *) out="$t/test-classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
