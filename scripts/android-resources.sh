#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs' classes, makes R with Debian's aapt, and
# writes the settings that point lms-portal.example at this machine for the tests and the start.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aar-test/*.aar; do
  name=$(basename "$aar" .aar) dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -e "$T/aar-main/$name.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$out"
  [ -e "$T/aar-main/$name.aar" ] && [ -d "$dir/res" ] || continue
  # Debian's aapt knows neither the <id name=".."/> shorthand nor API 31's android:lStar.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr name="android:lStar"/>|<attr format="float" name="lStarAndroidShim"/>|g' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name R.java -exec sed -i 's/_lStarAndroidShim/_android_lStar/g' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=quaretia.io.quaretia
EOF
printf '127.0.0.1 lms-portal.example\n127.0.0.1 localhost\n' > "$T/hosts"
[ -f "$T/lms.p12" ] || keytool -genkeypair -alias lms -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=lms-portal.example" -ext "SAN=dns:lms-portal.example" -storetype PKCS12 \
  -keystore "$T/lms.p12" -storepass changeit -keypass changeit 2>/dev/null
