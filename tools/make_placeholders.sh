#!/bin/sh
# Makes one plain placeholder per drawable named in Drawable0_commonMainKt.kt: a filled circle or rounded
# square on transparency, each in its own colour. Needs ImageMagick 6 (/usr/bin/convert) and python3.
set -eu
cd "$(dirname "$0")/.."
CONVERT=${CONVERT:-/usr/bin/convert}
KT=src/main/java/evvaria/composeapp/generated/resources/Drawable0_commonMainKt.kt
OUT=src/main/resources/composeResources/evvaria.composeapp.generated.resources/drawable
mkdir -p "$OUT"
total=$(grep -c '"${MD}drawable/' "$KT")
i=0
for f in $(grep -o '"${MD}drawable/[^"]*"' "$KT" | sed 's|.*drawable/||; s|"$||'); do
  colour="hsl($((i * 360 / total)),80%,42%)"
  size=64; case $f in app_icon.png) size=128; colour='#1565C0';; icon*.ico) size=${f#icon}; size=${size%.ico};; mac_icon.icns) size=128;; esac
  m=$((size / 16)); e=$((size - 1 - m)); c=$((size / 2))
  if [ $((i % 2)) = 0 ] || [ "$f" = app_icon.png ]; then shape="circle $c,$c $c,$m"; else shape="roundrectangle $m,$m $e,$e $((size / 5)),$((size / 5))"; fi
  draw() { "$CONVERT" -size "${size}x${size}" xc:none -fill "$colour" -draw "$shape" -depth 8 -strip "$1"; }
  case $f in
    *.png) draw "PNG32:$OUT/$f" ;;
    *.ico) draw "$OUT/$f" ;;
    *.icns) draw "PNG32:/tmp/mac_icon_$$.png"  # one 128x128 PNG as an 'ic07' entry: 8-byte header + 8-byte entry header
      python3 -c 'import struct,sys; p=open(sys.argv[1],"rb").read(); sys.stdout.buffer.write(b"icns"+struct.pack(">I",16+len(p))+b"ic07"+struct.pack(">I",8+len(p))+p)' \
        "/tmp/mac_icon_$$.png" > "$OUT/$f"; rm -f "/tmp/mac_icon_$$.png" ;;
    *.xml) hex=$("$CONVERT" xc:"$colour" -depth 8 -format '%[hex:u.p{0,0}]' info:)
      printf '<vector xmlns:android="http://schemas.android.com/apk/res/android"\n    android:width="24dp" android:height="24dp"\n    android:viewportWidth="24" android:viewportHeight="24">\n  <path android:fillColor="#FF%s" android:pathData="M12,2a10,10 0,1 1,0 20a10,10 0,1 1,0 -20z"/>\n</vector>\n' "$hex" > "$OUT/$f" ;;
    *) echo "unknown type: $f" >&2; exit 1 ;;
  esac
  i=$((i + 1))
done
echo "made $i files in $OUT"
