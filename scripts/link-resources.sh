#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in
# target/aars (their classes into target/classes, test-scope ones into target/test-classes) and
# links their resources with the app's through aapt, giving R for the app and every library
# package plus the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-unpacked"
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

resources=()
packages=()
for scope_dir in "$target"/aars/*/; do
    scope=$(basename "$scope_dir")
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for aar in "$scope_dir"*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
