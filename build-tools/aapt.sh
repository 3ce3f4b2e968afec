#!/usr/bin/env bash
# Android "build" for Maven: unpack AARs, put their classes on the class path
# (target/classes), compile all resources with Debian's aapt against API 29
# framework-res.apk, generate R.java for the app and every library package,
# and write Robolectric's com/android/tools/test_config.properties.
# Args: <basedir> <builddir> <path to jar tool>
set -euo pipefail
BASE="$1"; OUT="$2"; JAR="$3"
FW=/usr/share/android-framework-res/framework-res.apk
AARS="$OUT/aars"; GEN="$OUT/generated-sources/r"; CLASSES="$OUT/classes"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$AARS" "$CLASSES" "$OUT/test-classes/com/android/tools"

# 1. unpack each AAR once, then its classes.jar and libs/*.jar into target/classes
for aar in "$OUT"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$AARS/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && "$JAR" xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && "$JAR" xf "$j")
  done
  # aapt2-era values that aapt(1) rejects:
  #  <id name="x"/>                               -> <item type="id" name="x"/>
  #  <attr format="float" name="android:alpha"/>   -> <attr name="android:alpha"/> (no re-definition of framework attrs)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  fi
  touch "$dir/.done"
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"

# 2. aapt
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
rm -rf "$GEN"; mkdir -p "$GEN"
RES_ARGS=(); PKGS=()
for d in $(ls -d "$AARS"/*/ | sort); do
  m="$d/AndroidManifest.xml"; [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  [ -n "$p" ] && PKGS+=("$p")     # classes.jar references <package>.R
done
# aapt(1) cannot forward-reference "@id/x" before "@+id/x" (aapt2 can): pre-declare every id
IDS="$OUT/generated-res/ids/values"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$BASE/src/main/res" "$AARS"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"
RES_ARGS+=(-S "$OUT/generated-res/ids")
EXTRA=$(printf '%s\n' "${PKGS[@]}" cz.jalmevel.et_kutils | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/app-resources.apk"

# BuildConfig of the app, as the Android build writes it (DevPrefs reads DEBUG by reflection)
mkdir -p "$GEN/${APP_PKG//.//}"
cat > "$GEN/${APP_PKG//.//}/BuildConfig.java" <<J
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
J

# 3. Robolectric reads this from the test class path (RobolectricTestRunner / DefaultManifestFactory)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$OUT/app-resources.apk
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
P
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs; R classes for $APP_PKG + $EXTRA"
