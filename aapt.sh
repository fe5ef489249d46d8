# Unpacks the AAR libraries, makes their resources readable for Debian's aapt 1, and builds R
# (the app's and each library's) and the resource apk that Robolectric reads.
set -e
T=target; A=$T/aar
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=""; P=""
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); d=$A/$n
  if [ ! -d $d ]; then
    mkdir -p $d; unzip -qo $f -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
    # aapt reads the older resource syntax: <id> becomes <item type="id">, repeated styleable attrs go
    [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e 's|<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>|<item name="\1" type="dimen">\2</item>|' -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' -e 's|<attr format="[a-z]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|' {} +
    [ -d $d/res ] && find $d/res -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    rm -rf $d/res/*-v3[0-9]*
    # aapt 1 has no <macro>: each @macro/x becomes the macro's value, then the macros go
    if [ -f $d/res/values/values.xml ] && grep -q '<macro ' $d/res/values/values.xml; then
      sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\([<"]\\)\|\2\\1\|g|p' $d/res/values/values.xml > $d/macros.sed
      find $d/res -name '*.xml' -exec sed -i -f $d/macros.sed -f $d/macros.sed -e '/<macro /d' {} +
    fi
  fi
  case $n in support-*) continue;; esac
  [ -d $d/res ] && S="$S -S $d/res"
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && P="$P:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
P
