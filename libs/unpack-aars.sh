#!/usr/bin/env bash
# Unpacks each AAR in TARGET/aar: its classes.jar into TARGET/classes, its res/ into TARGET/res/NAME and
# its manifest's package into TARGET/res/NAME.package, for aapt in the app module.
set -eu
t=$1
mkdir -p "$t/classes" "$t/res"
attrs=$t/framework-attrs.txt
[ -s "$attrs" ] || aapt dump resources /usr/share/android-framework-res/framework-res.apk \
  | sed -n 's/.*android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$attrs"
for aar in "$t"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d="$t/unpacked/$n"
  [ -d "$d" ] || { mkdir -p "$d" && unzip -q -o "$aar" -d "$d"; }
  # META-INF stays out but for the Kotlin module files, which Kotlin needs to find top-level functions
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$t/res/$n" && cp -r "$d/res" "$t/res/$n" && python3 "$(dirname "$0")/fix-res.py" "$t/res/$n" "$attrs"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$t/res/$n.package"
  fi
done
