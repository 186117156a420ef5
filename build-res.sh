#!/bin/sh
# Run by Maven at generate-sources (pom.xml). Unpacks the AARs and the apklib that
# maven-dependency-plugin copied into target/libs, puts their classes where javac and surefire
# look, makes R (the app's and each library's) and the resource package with Debian's aapt, and
# tells Robolectric where they are. Also makes the stand-in server's self-signed certificate.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES=""
PKGS=""
for f in "$T"/libs/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  rm -rf "$d"
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$T/classes"; fi
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  PKGS="$PKGS:$p"
done
rm -rf "$T/classes/META-INF"

# ViewPagerIndicator: its sources are compiled with the app (pom.xml), less the three classes
# that don't compile against today's android-all and that nothing here uses.
rm -rf "$T/apklib"
unzip -q -o "$T"/libs/com.viewpagerindicator.library-*.apklib -d "$T/apklib"
rm -f "$T"/apklib/src/com/viewpagerindicator/IcsLinearLayout.java \
      "$T"/apklib/src/com/viewpagerindicator/TabPageIndicator.java \
      "$T"/apklib/src/com/viewpagerindicator/IconPageIndicator.java
RES="$RES -S $T/apklib/res"
PKGS="$PKGS:com.viewpagerindicator"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/app.ap_" --extra-packages "${PKGS#:}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=fr.gallevex.app826
EOF

# The stand-in server's certificate for the three host names, and a store that trusts it.
if [ ! -f "$T/standin-trust.p12" ]; then
  keytool -genkeypair -keystore "$T/standin.p12" -storetype PKCS12 -storepass standin \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:apps.example,dns:news-host.example
  keytool -exportcert -keystore "$T/standin.p12" -storepass standin -alias standin -file "$T/standin.cer"
  keytool -importcert -noprompt -keystore "$T/standin-trust.p12" -storetype PKCS12 \
    -storepass standin -alias standin -file "$T/standin.cer"
fi
