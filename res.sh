#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the support library AARs, puts their
# classes on the class path and makes R and the resource package with Debian's aapt.
set -eu
t=target
mkdir -p $t/aar $t/classes $t/gen $t/test-classes/com/android/tools
S=() P=(com.jalranor.me.photo.pick)
for a in $t/aar-files/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  [ -d "$d" ] || unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qq -o "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
v=$t/apklib/viewpagerindicator
if [ ! -d $v ]; then
  unzip -q -o $t/apklib/viewpagerindicator.apklib -d $v
  # its private hasDividerBeforeChildAt clashes with LinearLayout's protected one on newer SDKs
  sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
    $v/src/com/viewpagerindicator/IcsLinearLayout.java
fi
S+=(-S $v/res); P+=(com.viewpagerindicator)
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.em.org
EOT
