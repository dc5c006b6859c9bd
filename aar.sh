# Maven runs this in generate-sources: it unpacks the AARs, runs aapt, and writes Robolectric's
# config and the stand-in site's keystores.
set -e
t=target
if ! cmp -s $t/aars.txt $t/aars.done; then
  rm -rf $t/classes $t/aar $t/gen; mkdir -p $t/aar
  for a in $(grep -o '/[^ :]*\.aar' $t/aars.txt); do
    d=$t/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $t/classes; fi; done
    if [ -d $d/res ]; then
      find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find $d/res -not -path '*/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  cp $t/aars.txt $t/aars.done
fi
rm -rf $t/res; cp -r src/main/res $t/res; mkdir -p $t/res/xml $t/gen
mv $t/res/navigation/*.xml $t/res/xml/; rmdir $t/res/navigation
sed -i 's#@navigation/#@xml/#g' $t/res/layout/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S $t/res $(for r in $t/aar/*/res; do echo -S $r; done) -J $t/gen -F $t/resources.apk
app=$t/gen/go/craft/security/camera/R.java
sed -i 's/public static final class/public static class/' $app
for p in $(grep -ho 'package="[^"]*"' $t/aar/*/AndroidManifest.xml | cut -d'"' -f2 | sort -u); do
  mkdir -p $t/gen/${p//.//}
  echo "package $p; public final class R {$(grep -o 'public static class [a-z_]*' $app | sed 's/public static class \(.*\)/public static class \1 extends go.craft.security.camera.R.\1 {}/')}" >$t/gen/${p//.//}/R.java
done
c=$t/test-classes/com/android/tools
mkdir -p $c
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=go.craft.security.camera\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.apk" >$c/test_config.properties
if [ ! -f $t/trust.p12 ]; then
  k="keytool -storepass changeit -alias ca"
  $k -genkeypair -keystore $t/ca.p12 -keyalg RSA -dname CN=StandIn -ext bc:c -validity 3650
  $k -exportcert -keystore $t/ca.p12 -file $t/ca.crt
  $k -importcert -noprompt -keystore $t/trust.p12 -file $t/ca.crt
fi 2>/dev/null
