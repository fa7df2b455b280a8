#!/bin/bash
# Debian's aapt (v1) over the app's res plus every unpacked AAR's res (app first: its values win).
# Makes R.java for the app package, for each other R package that the code imports and for the
# libraries' own packages (--extra-packages), and packages the resources (.ap_) for Robolectric.
# Usage: aapt.sh <manifest> <app res> <unpacked AARs dir> <framework-res.apk> <R out dir> <.ap_ file>
set -euo pipefail
manifest=$1; appres=$2; aardir=$3; framework=$4; gen=$5; apfile=$6
code_pkgs=(com.valronia.core com.valronia.base com.valronia.customer.api com.valronia.user
  com.valronia.order com.valronia.finance com.valronia.choice com.valronia.thirdplatform com.midarel.update)
args=(-S "$appres"); pkgs=("${code_pkgs[@]}")
assets="$(dirname "$manifest")/assets"; [ -d "$assets" ] && args+=(-A "$assets")
for d in "$aardir"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apfile")"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" "${args[@]}" \
  -I "$framework" -F "$apfile" --extra-packages "$extra"
