#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes onto target/classes, resources aside) and runs
# Debian's aapt once: R for the app and for each library that reads its own R, and the resource package
# (target/resources.ap_) that Robolectric loads. Called by the pom at generate-sources.
set -euo pipefail
base="$1"; target="$base/target"
rm -rf "$target/aar-x" "$target/generated-sources/r"; mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r"
res=(); pkgs=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 knows <item type="id"/> but not <id/>
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    --custom-package com.zenlevio.medlearnapp --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
