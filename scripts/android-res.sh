#!/usr/bin/env bash
# Android build steps that Maven lacks: puts the classes of the AARs that Maven lists
# (target/aar-main.txt, target/aar-test.txt) into target/classes and target/test-classes, and
# compiles the manifest, the resources and the assets with Debian's aapt into R.java and
# target/resources.ap_, the resource apk that Robolectric loads.
set -euo pipefail
target=$1
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res=(-S src/main/res -S stubs/res)
packages=br.com.sapereaude.maskedEditText
n=0
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
    n=$((n + 1))
    dir=$aars/$n
    unzip -qo "$aar" -d "$dir"
    if grep -qF "$aar" "$target/aar-main.txt"; then
        classes=$target/classes
        if [ -d "$dir/res" ]; then
            # aapt v10 reads no <id name="x"/> tag
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
            res+=(-S "$dir/res")
        fi
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    else
        classes=$target/test-classes
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
done

assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
