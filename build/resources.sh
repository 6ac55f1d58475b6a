#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each aar's classes on the classpath the way an APK
# holds them, builds the resource table and the R classes with Debian's aapt, and tells Robolectric
# where the table and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
rm -rf "$t/libres" "$t/generated-sources/r" "$t/aars"
for f in "$t"/aar-files/*.aar; do
  mkdir -p "$t/aars/$(basename "$f" .aar)" && unzip -qo "$f" -d "$t/aars/$(basename "$f" .aar)"
done
mkdir -p "$t/libres" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_args=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/*/; do
  name=$(basename "$aar")
  case "$name" in
    monitor-*|espresso-idling-resource-*) out=$t/test-classes ;;  # test-only libraries
    *) out=$t/classes ;;
  esac
  [ -f "$aar/classes.jar" ] && (cd "$out" && unzip -qqo "$aar/classes.jar" || [ $? -eq 1 ])  # 1: warnings only, such as an empty jar
  [ "$out" = "$t/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt (v1) reads neither <id name="x"/> nor a format on an android: attribute in a styleable.
    cp -r "$aar/res" "$t/libres/$name"
    find "$t/libres/$name" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
    res_args+=(-S "$t/libres/$name")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.melnerix.ilockscreen
PROPS
