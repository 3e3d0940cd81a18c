#!/usr/bin/env bash
# Makes R.java and the resource APK with Debian's aapt, and puts the unpacked AARs' classes on the
# class path. Run by Maven (generate-sources) after the AARs are copied into <build dir>/aar;
# its one argument is that build directory (absolute).
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=(com.galririx.cloudgame com.galririx.cloudgamesdk)
for a in $T/aar/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && [ "$(stat -c %s "$j")" -gt 100 ] || continue   # skips empty jars
        case "$d" in
            *.monitor|*.espresso-idling-resource) (cd $T/test-classes && unzip -qo "$j") ;;
            *) (cd $T/classes && unzip -qo "$j") ;;
        esac
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        pkgs+=("$p")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galririx.cloudcomputer
PROPS
