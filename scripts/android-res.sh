#!/usr/bin/env bash
# Android build steps that Maven lacks: puts the classes of the AARs that Maven lists
# (target/aar-main.txt, target/aar-test.txt) into target/classes and target/test-classes, and
# compiles the manifest, the resources and the assets (the databases it makes from src/main/sql)
# with Debian's aapt into R.java and target/resources.ap_, the resource apk that Robolectric loads.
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

# The shipped databases, one per language, each named by its R.string.name_db: sqlite3 runs
# src/main/sql/schema.sql and the language's reference rows (en.sql, ru.sql).
assets=$target/assets
rm -rf "$assets"
mkdir -p "$assets"
for lang in en ru; do
    values=src/main/res/values-$lang
    [ "$lang" = en ] && values=src/main/res/values
    name=$(sed -n 's|.*<string name="name_db">\(.*\)</string>.*|\1|p' "$values/strings.xml")
    cat src/main/sql/schema.sql "src/main/sql/$lang.sql" | sqlite3 "$assets/$name"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
