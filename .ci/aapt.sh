#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes, makes R (app and libraries) with Debian's aapt and packs
# the libraries' resources and assets into target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; rm -rf $T/aar-x; mkdir -p $T/classes $T/aar-x $T/generated-sources/r
res=(); pkgs=(); assets=()
for aar in $(find $T/aars -name '*.aar' | sort); do
  d=$T/aar-x/$(dirname "${aar#$T/aars/}" | tr / _)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
