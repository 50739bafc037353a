#!/usr/bin/env bash
# Makes R.java for the app, for each AAR's package and for the other R packages the code names, and the
# resources apk that Robolectric reads. Where the source tree has an R.java for one of those packages, its
# members are merged into the generated one (merge-r.py), which the build then uses in its place.
# Usage: aapt.sh MAIN_DIR AAR_RES_DIR TARGET EXTRA_PACKAGES(:-separated)
set -eu
main=$1 aars=$2 target=$3 extra=$4
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$main/assets"
pkgs=$extra args=()
for d in "$aars"/*/; do
  aar_res=${d%/}
  args+=(-S "$aar_res")
  aar_package=$(cat "$aar_res.package")
  [ -n "$aar_package" ] && pkgs="$pkgs:$aar_package"
done
aapt package -f -m -J "$gen" -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" --auto-add-overlay \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -A "$main/assets" -0 sg -0 gd \
  -F "$target/resources.ap_"
for r in $(cd "$gen" && find . -name R.java); do
  [ -f "$main/java/$r" ] && python3 "$(dirname "$0")/merge-r.py" "$main/java/$r" "$gen/$r" && rm -f "$target/src/$r"
done
exit 0
