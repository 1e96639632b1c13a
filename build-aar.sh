#!/bin/sh
# Puts each AAR's classes on the class path (main AARs in target/classes, test AARs in
# target/test-classes) and makes the libraries' R classes and target/resources.ap_ with aapt.
set -e
cd target
rm -rf r res && mkdir -p r res classes test-classes
S= P=
for a in aar/*.aar test-aar/*.aar; do
  d=res/$(basename $a .aar)
  unzip -qo $a -d $d
  case $a in aar/*) o=classes;; *) o=test-classes;; esac
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $o
  [ -d $d/res ] || continue
  # Debian's aapt knows neither <id> nor android:lStar (its framework is API 29).
  find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/;/android:lStar/d' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml \
  -A ../src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J r
javac -nowarn -d classes $(find r -name R.java)
