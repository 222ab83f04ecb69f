#!/usr/bin/env bash
# Resolves the AndroidX libraries with Ivy, unpacks the AARs, makes R with aapt, and writes kotlinc's
# class path (with Maven's) to target/kotlin.args and Surefire's to the pathing jar target/deps.jar.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p $T/aar $T/gen $T/r
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath $T/ivy.txt > $T/ivy.log
cp=() res=() pkgs=()
for f in $(tr : '\n' < $T/ivy.txt | sort -u); do
  if [[ $f != *.aar ]]; then cp+=($f); continue; fi
  d=$T/aar/$(basename $f .aar)
  if [ ! -d $d ]; then
    unzip -qo $f -d $d
    v=$d/res/values/values.xml
    [ -f $v ] && sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' $v
  fi
  [ -f $d/classes.jar ] && cp+=($d/classes.jar)
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.obnefen.feature.common \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $T/gen -F $T/res.apk
javac -nowarn -d $T/r $(find $T/gen -name '*.java')
cp+=($T/r/)
echo "-cp $(IFS=:; echo "${cp[*]}"):$(cat $T/maven.cp):$T/classes" > $T/kotlin.args
printf 'Class-Path: %s\n' "$(printf 'file:%s ' "${cp[@]}")" | fold -w 70 | sed '2,$s/^/ /' > $T/manifest.txt
jar cfm $T/deps.jar $T/manifest.txt
