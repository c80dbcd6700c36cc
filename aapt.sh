#!/bin/bash
# Run by the build: unpacks the aars in target/aars, puts their classes on the class path and makes
# R and the resource package from src/main/res and the compile-scope aars' res with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes test-classes generated-sources/aapt
res=() packages=()
for aar in aars/*/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=classes && [[ $aar == aars/test/* ]] && classes=test-classes
  [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$classes"
  if [[ $classes == classes && -d $dir/res ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/aapt -F resources.ap_
