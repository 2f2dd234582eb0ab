#!/bin/bash
# Puts the AARs' classes on the class paths and makes R and the resource package (target/app.ap_)
# with Debian's aapt, from the app's and the libraries' resources.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
unpack() { # aar, class folder
    local d=$T/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -d "$2" || [ $? = 11 ]; }
    done
    echo "$d"
}
res=() pkgs=()
for f in $T/aars/*.aar; do
    d=$(unpack "$f" $T/classes)
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in $T/aars-test/*.aar; do # the test-only ones: the others are on the class path already
    [ -f "$T/aars/$(basename "$f")" ] || unpack "$f" $T/test-classes > /dev/null
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/aapt --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -F $T/app.ap_
