#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their
# classes on the class path (compile scope -> target/classes, test scope -> target/test-classes)
# and runs aapt (v1) for R.java (app + every AAR that has resources) and the resource apk.
set -e
T=target; S=; P=
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r $T/classes $T/test-classes
for f in $T/aar/*/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  case $f in */compile/*) c=$T/classes ;; *) c=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $c; fi; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S \
  --extra-packages "${P#:}" -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes a Manifest.java per package when the manifest declares <permission>; the app has its own.
find $T/generated-sources/r -name Manifest.java -delete
