#!/bin/bash
# Called by exec-maven-plugin at generate-sources (after maven-dependency-plugin copied all AARs to target/aars).
#  1. unpacks every AAR, puts its classes.jar (and libs/*.jar) into target/classes,
#  2. merges app + library res/ with Debian's aapt (API 29 framework-res), writes target/resources.ap_
#     and R.java for the app package and for every library package (--extra-packages),
#  3. compiles the R classes into target/classes,
#  4. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2
APP_PKG=fr.jaldalia.appliloup
MIN_SDK=21; TARGET_SDK=34
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$T/aars; EX=$T/aar-exploded; GEN=$T/generated-sources/r; CLS=$T/classes; RCLS=$T/r-classes
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "build-res.sh: needs Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1
fi
mkdir -p "$EX" "$CLS" "$T/test-classes/com/android/tools"
stamp=$T/res.stamp
# skip when nothing under src/main/res, the manifest, assets or the AAR set changed since last run
if [ -f "$stamp" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$AARS" $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets") "$0" -newer "$stamp" | head -1)" ] && [ -d "$RCLS" ]; then
  cp -r "$RCLS/." "$CLS/"; exit 0
fi
RES_ARGS=(); PKGS=()
# library priority for overlays: aapt gives earlier -S dirs priority; app res first, then these, then the rest by name
PRIO="material navigation-ui navigation-fragment constraintlayout appcompat-resources appcompat"
order() { for p in $PRIO; do ls "$AARS"/$p-[0-9]*.aar 2>/dev/null || true; done; ls "$AARS"/*.aar | sort; }
declare -A seen
for aar in $(order); do
  [ -n "${seen[$aar]:-}" ] && continue; seen[$aar]=1
  name=$(basename "$aar" .aar); d=$EX/$name
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$CLS"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLS"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) cannot read two things that AGP 4 writes into AAR values: <id name=".."/> and a format on an android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  # a library whose R.txt lists symbols has code that reads its own R class
  if [ -s "$d/R.txt" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done
# aapt (v1) knows no res/navigation type and no forward @id/ references (aapt2 does): link a copy of the app res
# where navigation/ becomes xml/, @navigation/ becomes @xml/ and @id/ becomes @+id/; R.navigation is added back below
APPRES=$T/app-res; rm -rf "$APPRES"; cp -r "$BASE/src/main/res" "$APPRES"
NAVS=()
for nd in "$APPRES"/navigation*; do
  [ -d "$nd" ] || continue
  xd=${nd/navigation/xml}; mkdir -p "$xd"
  for f in "$nd"/*.xml; do NAVS+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
find "$APPRES" -name '*.xml' -exec sed -i -e 's#@navigation/#@xml/#g' -e 's#"@id/#"@+id/#g' {} +
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version $MIN_SDK --target-sdk-version $TARGET_SDK \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$APPRES" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --custom-package $APP_PKG --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
# R.navigation.<graph> = R.xml.<graph>, in the app R and every library R
if [ ${#NAVS[@]} -gt 0 ]; then
  for r in $(find "$GEN" -name R.java); do
    python3 - "$r" "${NAVS[@]}" <<'PY'
import re, sys
path, names = sys.argv[1], sys.argv[2:]
src = open(path).read()
xml = re.search(r'public static final class xml \{(.*?)\n    \}', src, re.S).group(1)
fields = []
for n in names:
    m = re.search(r'public static (final )?int ' + re.escape(n) + r'=(0x[0-9a-f]+);', xml)
    fields.append('        public static %sint %s=%s;' % (m.group(1) or '', n, m.group(2)))
cls = '    public static final class navigation {\n' + '\n'.join(fields) + '\n    }\n'
i = src.rindex('}')
open(path, 'w').write(src[:i] + cls + src[i:])
PY
  done
fi
rm -rf "$RCLS"; mkdir -p "$RCLS"
javac -nowarn -encoding UTF-8 --release 11 -d "$RCLS" $(find "$GEN" -name '*.java')
cp -r "$RCLS/." "$CLS/"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$stamp"
