#!/usr/bin/env bash
# Prepares what Maven alone can't, before `mvn` resolves the main build (README: Build):
#  1. fetches the AARs of prepare/pom.xml and merges their classes.jar into target/aar-libs/aars.jar;
#  2. makes R for the app and every AAR package with Debian's aapt, and target/resources.ap_ for Robolectric;
#     every id of com/zenvivo/oversea/recorder/R$id.java keeps its number (pinned by a generated public.xml);
#  3. lays the sources in the build under target/src: all of src/main/java but the files in left-out.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. AARs
if [ ! -f $T/aar-libs/aars.jar ] || [ prepare/pom.xml -nt $T/aar-libs/aars.jar ]; then
  rm -rf $T/aars $T/aar-libs $T/aar-classes
  mvn -q -B -f prepare/pom.xml dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=../$T/aars
  mkdir -p $T/aar-libs $T/aar-classes
  for a in $T/aars/*.aar; do
    unzip -q -o "$a" classes.jar 'libs/*.jar' -d $T/aar-tmp 2>/dev/null || true
    for j in $T/aar-tmp/classes.jar $T/aar-tmp/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes
    done
    rm -rf $T/aar-tmp
  done
  rm -rf $T/aar-classes/META-INF/MANIFEST.MF
  python3 prepare/jetify.py $T/aar-classes/com/scwang
  (cd $T/aar-classes && jar cf ../aar-libs/aars.jar .)
fi

mkdir -p src/main/assets
# 2. resources: id pins from R$id.java, then aapt over the app's res and the AARs' res
python3 prepare/prep_libres.py $T/libres $T/aars/*.aar > $T/libres.txt
mkdir -p $T/res-pins/values $T/generated-sources/r
python3 - "src/main/java/com/zenvivo/oversea/recorder/R\$id.java" $T/res-pins/values <<'EOF'
import re, sys
ids = re.findall(r'public static final int (\w+) = (\d+);', open(sys.argv[1]).read())
with open(sys.argv[2] + '/public_ids.xml', 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n, v in ids:
        f.write('  <item type="id" name="%s"/>\n  <public type="id" name="%s" id="0x%08x"/>\n' % (n, n, int(v)))
    f.write('</resources>\n')
EOF
S=$(sed -n 's/^S=//p' $T/libres.txt); PK=$(sed -n 's/^PK=//p' $T/libres.txt)
rm -rf $T/generated-sources/r/*
aapt package -f -m -M src/main/AndroidManifest.xml -S $T/res-pins -S src/main/res $S \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_ \
  --auto-add-overlay --extra-packages "$PK"

# 3. sources in the build
rm -rf $T/src $T/classes $T/test-classes $T/kotlin-ic && mkdir -p $T/src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | sort \
  | grep -vxF -f <(sed -e '/^#/d' -e '/^$/d' left-out.txt; printf '\n%s\n' 'com/zenvivo/oversea/recorder/R$id.java') \
  | while IFS= read -r f; do mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src/$f"; done
