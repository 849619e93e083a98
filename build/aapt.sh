#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and makes R with Debian's aapt from src/main/res and the AARs' res.
set -e
FRAMEWORK_RES="$1"
T="${2:-target}"
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=""
PACKAGES=""
for aar in $T/aar/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d $T/classes -x "META-INF/*" || [ $? -eq 11 ]; }
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS="$RES_ARGS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $RES_ARGS $ASSETS -I "$FRAMEWORK_RES" -F $T/resources.ap_ \
    --extra-packages "$PACKAGES"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=mtel.wacow
PROPS
