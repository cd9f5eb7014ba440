#!/bin/sh
# generate-sources: target/aars/*.aar -> classes.jar into target/classes (jetified per jetifier.rules, $1 = jarjar cp),
# aapt -> R.java (app + every lib pkg with res) compiled into target/classes + resources.ap_, Robolectric test_config.properties
set -e; JJ=$1; B=$(cd "$(dirname "$0")" && pwd); T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
JPAT=$(sed -n 's/^rule \([^ ]*\) .*/\1/p' "$B/jetifier.rules" | tr . / | paste -sd'|')
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"; RES="-S $B/src/main/res"; PKGS=""
for a in "$T"/aars/*.aar; do
  d=${a%.aar}/; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] || continue
    if unzip -p "$j" | grep -aqE "$JPAT"; then java -cp "$JJ" org.pantsbuild.jarjar.Main process "$B/jetifier.rules" "$j" "$j.jet"; j=$j.jet; fi
    unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    RES="$RES -S ${d}res"; PKGS="$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)"; fi
done
ASSETS=$B/src/main/assets; [ -d "$ASSETS" ] || { ASSETS=$T/assets; mkdir -p "$ASSETS"; }
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" $RES -A "$ASSETS" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/generated-sources/r" -name '*.java')
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$B/src/main/AndroidManifest.xml" "$ASSETS" br.com.selmero.frete.minimo > "$T/test-classes/com/android/tools/test_config.properties"
