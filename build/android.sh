#!/usr/bin/env bash
# Puts the AARs' classes on the class paths, compiles the app's and the AARs' resources with
# Debian's aapt (R in com.beltavia.spiraapps and each library package) and tells Robolectric
# where they are. Run by Maven in generate-sources.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
res_args=() ; packages=()
for scope in main test; do
  [ "$scope" = main ] && classes=$T/classes || classes=$T/test-classes
  mkdir -p "$classes"
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -e "$dir/.done" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
      done
      if [ -d "$dir/res" ]; then
        # aapt1 does not know some aapt2 syntax of the libraries' resources.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's/<id name=/<item type="id" name=/g' \
          -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
          -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
          -e 's/"@id\//"@+id\//g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
  rm -f "$classes/module-info.class"
done
apk=$T/app-res.apk
if [ ! -e "$apk" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk" | head -1)" ]; then
  rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets -I $FW \
    --custom-package com.beltavia.spiraapps --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -F $apk
fi
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.beltavia.spiraapps
PROPS
