#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that Maven copied, puts their
# classes on the classpath, patches what Debian's aapt1 can't read in their res, and runs aapt to
# make R (app and library packages) and target/resources.ap_ for Robolectric.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for f in $t/aar-main/*.aar $t/aar-test/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [[ $f == */aar-test/* && -f $t/aar-main/$(basename "$f") ]] && continue
  out=$t/classes; [[ $f == */aar-test/* ]] && out=$t/test-classes
  if [ ! -d "$d" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
    done
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
  fi
  [[ $out == $t/classes && -d $d/res ]] || continue
  res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
