#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the AARs).
# 1. unpacks every AAR; classes.jar (+ libs/*.jar) of main AARs -> target/classes,
#    of test-only AARs (androidx.test:monitor, ...) -> target/test-classes
# 2. patches library res/ for Debian's aapt (v1, API 29 era): <id> tags, android:* attr formats, fraction
#    dimens, <macro> expansion, forward @id refs
# 3. builds android-ext.apk (API 30+ framework attrs/colors, real ids) and runs aapt once:
#    app res + all library res (overlays) -> resources.ap_ + R.txt (+ ResTypeRemap when attr is pinned)
# 4. writes R.java for every library package from the library's R.txt with the final ids
# 5. writes BuildConfig and Robolectric's com/android/tools/test_config.properties
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?builddir}; APP_PKG=${3:?package}
VERSION_CODE=${4:-1}; VERSION_NAME=${5:-1.0}; DEBUG=${6:-true}
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

AARS=$OUT/aars; A=$OUT/aapt; RSRC=$OUT/generated-sources/r
rm -rf "$AARS" "$A" "$RSRC"; mkdir -p "$AARS" "$A/ids/values" "$RSRC" "$OUT/classes" "$OUT/test-classes"

# --- 1. unpack ------------------------------------------------------------------------------
LIBS=()
for f in "$OUT"/aar-files/all/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); d=$AARS/$n
  unzip -q -o "$f" -d "$d"
  if [ -e "$OUT/aar-files/main/$n.aar" ]; then dest=$OUT/classes; LIBS+=("$d"); else dest=$OUT/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] || continue
    unzip -q -o "$j" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# --- 2. patch library resources for aapt v1 ---------------------------------------------------
#  <id name="x"/>                     (aapt2 only)  -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/> in styleables: aapt1 refuses re-declaring a framework attr's format
patch_values() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
}
PKGS=()
LIB_RES=()
for d in "${LIBS[@]}"; do
  if [ -d "$d/res" ]; then
    patch_values "$d/res"
    LIB_RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p:$d/R.txt")
  fi
done

# aapt2-only features used by newer libraries (material >= 1.6 / 1.9):
#  <dimen name="x">30%</dimen>  (fraction in a dimen) -> <item type="dimen" format="fraction">
#  <macro name="m">?attr/y</macro> + "@macro/m" anywhere (values, layouts, drawables) -> expanded, macro dropped
RES_DIRS=(); for d in "${LIBS[@]}"; do [ -d "$d/res" ] && RES_DIRS+=("$d/res"); done
find "${RES_DIRS[@]}" -path '*/values*/*.xml' -exec sed -i -E \
  's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
expand_macros() { # res dirs...
  local script=$A/macros.sed
  { echo 's#<macro name="[^"]*">[^<]*</macro>##g'
    echo '/@macro\//!b'                                   # lines without a macro use: skip the rest (fast)
    grep -rhoE '<macro name="[^"]+">[^<]*</macro>' --include='*.xml' "$@" 2>/dev/null \
      | sed -E -e 's/[&|\\]/\\&/g' -e 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' || true
  } > "$script"
  grep -q '^s|@macro/' "$script" || return 0
  grep -rlE '@macro/|<macro ' --include='*.xml' "$@" | xargs -r sed -i -E -f "$script"
  if grep -rqE '@macro/' --include='*.xml' "$@"; then echo "unexpanded @macro/ left:" >&2; grep -rhoE '@macro/[A-Za-z0-9_]+' --include='*.xml' "$@" | sort -u | head >&2; exit 1; fi
}

# App res copy. aapt1 aborts unless type 0x01 is "attr"; aapt2 (whose ids the code may hard-code)
# numbers types alphabetically (anim=01, attr=04, ...). If public.xml pins attr at 0x7fAA...., swap
# type bytes 01<->AA in the copy for aapt, and swap them back in the output with ResTypeRemap.
cp -r "$BASE/src/main/res" "$A/app-res"
patch_values "$A/app-res"
{ grep -rlE '<public' "$A/app-res" || true; } | xargs -r sed -i -E 's#id="0[xX]([0-9a-fA-F]{8})"#id="0x\L\1"#g'
ATTR_T=$(grep -rhoE '<public[^>]*type="attr"[^>]*>' "$A/app-res" | grep -oE 'id="0x7f[0-9a-fA-F]{2}' | head -1 | tail -c 3 | tr A-F a-f || true)
ONE_T=$(grep -rhoE '<public[^>]*id="0x7f01[0-9a-fA-F]{4}"' "$A/app-res" | grep -v 'type="attr"' | head -1 || true)
if [ -n "$ONE_T" ] && [ -z "$ATTR_T" ]; then echo "public.xml pins a non-attr type at 0x7f01: pin an attr too" >&2; exit 1; fi
SWAP=()
if [ -n "$ATTR_T" ] && [ "$ATTR_T" != "01" ]; then
  SWAP=("0x01:0x$ATTR_T" "0x$ATTR_T:0x01")
  grep -rlE '<public' "$A/app-res" | xargs sed -i -E \
    -e "s#id=\"0x7f01#id=\"0x7fTT#g" -e "s#id=\"0x7f$ATTR_T#id=\"0x7f01#g" -e "s#id=\"0x7fTT#id=\"0x7f$ATTR_T#g"
fi

expand_macros "${RES_DIRS[@]}" "$A/app-res"

# aapt1 does not accept a forward "@id/x" before "@+id/x" in the same file: declare every id used anywhere.
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$A/app-res" "$AARS"/*/res --include='*.xml' 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$A/ids/values/ids.xml"

# --- 3. aapt -------------------------------------------------------------------------------------
# android-ext.apk: framework attrs/colors newer than framework-res.apk (API 29), pinned to their real ids
# (build-tools/android-ext/res/values/public.xml; regenerate with gen-android-ext.sh); "-x" = package id 0x01.
# It must come BEFORE framework-res.apk: aapt's bag lookup checks the entry count of the first package of
# id 0x01 only, so with framework-res first android:lStar's format is not found (values become int or dropped).
EXT=$BASE/build-tools/android-ext
aapt package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$A/android-ext.apk"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
mkdir -p "$A/j" "$A/sym"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$A/app-res" "${LIB_RES[@]}" -S "$A/ids" "${ASSETS[@]}" \
  -I "$A/android-ext.apk" -I "$FRAMEWORK" -J "$A/j" --output-text-symbols "$A/sym" -F "$A/aapt.ap_" \
  2> >(grep -v -E 'entry count inconsistent|is beyond type entryCount' >&2)
if [ ${#SWAP[@]} -gt 0 ]; then
  "$JAVA" "$BASE/build-tools/ResTypeRemap.java" "$A/aapt.ap_" "$A/resources.ap_" "$A/sym/R.txt" "$A/R.txt" "${SWAP[@]}"
else
  cp "$A/aapt.ap_" "$A/resources.ap_"; cp "$A/sym/R.txt" "$A/R.txt"
fi

# --- 4. R classes from R.txt: the app's (all symbols) and each library's (its own symbols, final values) --
gen_r() { # package  symbols-file
  local dir=$RSRC/${1//.//}; mkdir -p "$dir"
  awk -v pkg="$1" '
    FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; next }
    { k=$2" "$3; v=(k in val)?val[k]:""; if (v=="") { v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v) }
      if (!($2 in seen)) { seen[$2]=1; order[++nt]=$2 }
      if ($1=="int[]") body[$2]=body[$2] "    public static final int[] " $3 " = " v ";\n"
      else             body[$2]=body[$2] "    public static final int " $3 " = " v ";\n" }
    END { print "package " pkg ";\n\npublic final class R {\n  private R() {}"
          for (i=1;i<=nt;i++) print "  public static final class " order[i] " {\n    private " order[i] "() {}\n" body[order[i]] "  }"
          print "}" }' "$A/R.txt" "$2" > "$dir/R.java"
}
gen_r "$APP_PKG" "$A/R.txt"
for e in "${PKGS[@]}"; do gen_r "${e%%:*}" "${e#*:}"; done

# --- 5. BuildConfig + Robolectric config (binary resources mode) ---------------------------------
cat > "$RSRC/${APP_PKG//.//}/BuildConfig.java" <<EOF
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = $DEBUG;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "$([ "$DEBUG" = true ] && echo debug || echo release)";
  public static final int VERSION_CODE = $VERSION_CODE;
  public static final String VERSION_NAME = "$VERSION_NAME";
}
EOF
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res: ${#LIBS[@]} AARs, R for $APP_PKG + ${#PKGS[@]} library packages"
