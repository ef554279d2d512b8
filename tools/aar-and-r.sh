#!/usr/bin/env bash
# Run by the pom (antrun) in target/: unpacks each AAR that maven-dependency-plugin copied to
# target/aars (its classes into target/classes, androidx.test's into target/test-classes) and
# makes R and resources.ap_ with Debian's aapt. Arguments: the project folder, framework-res.apk.
set -e
base=$1; framework=$2
mkdir -p classes test-classes generated-sources/r test-classes/com/android/tools
S=(); P=""
for a in aars/*.aar; do
  n=$(basename "$a" .aar); d=aar/$n
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case $n in *.monitor-*|*.espresso-*) out=test-classes ;; *) out=classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${S[@]}" \
  -A "$base/src/main/assets" --custom-package com.dalvino ${P:+--extra-packages ${P#:}} \
  -I "$framework" -J generated-sources/r -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalvino\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
