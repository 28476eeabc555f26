#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and links the app's resources with theirs (Debian's aapt),
# writing pone.mods.edition.R and the libraries' R classes into target/classes.
set -euo pipefail
t=target
rm -rf $t/aar $t/r-src && mkdir -p $t/aar $t/r-src $t/classes $t/test-classes
res=() packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  if [ -d "$dir/res" ]; then
    # aapt 1 is stricter than aapt2: bare id items, re-declared android: formats, ids referenced before use.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$dir/res")
  fi
  if [ -f "$dir/classes.jar" ] && grep -qa "${package//.//}/R\\$" <(unzip -p "$dir/classes.jar"); then
    packages+=("$package")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $t/r-src -F $t/resources.ap_
find $t/r-src -name R.java > $t/r-sources.txt
javac -nowarn -encoding UTF-8 -d $t/classes @$t/r-sources.txt
