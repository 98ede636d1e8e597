#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AAR dependencies (classes into target/classes or
# target/test-classes), then packs the app's resources with Debian's aapt: R.java and the resource
# APK that Robolectric loads (named in com/android/tools/test_config.properties); and the TLS files
# of the server stand-ins.
set -euo pipefail
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pk=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g'
      res+=(-S "$d/res")
      pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pk[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
# A self-signed certificate for the HTTPS server stand-ins (stubs/servers), and a trust store with it.
if [ ! -f $T/tls/trust.p12 ]; then
  mkdir -p $T/tls
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:www.mapquestapi.com,dns:eu1.locationiq.com,dns:routebook.example,dns:localhost \
    -keystore $T/tls/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore $T/tls/server.p12 -storepass changeit -file $T/tls/server.cer
  keytool -importcert -noprompt -alias server -file $T/tls/server.cer -keystore $T/tls/trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
