# Unpacks the AAR and apklib dependencies that copy-dependencies left in target/aar: their jars go
# into target/classes (so they are on the compile and test class paths), and Debian's aapt makes R
# for the app and every library with resources, plus target/resources.ap_ for Robolectric.
target="$1"
cd "$target/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res=""
pkgs=""
for archive in "$target"/aar/*.aar "$target"/aar/*.apklib; do
    dir="${archive%.*}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$archive")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$j" ]; then
                (cd "$target/classes" && jar xf "$j")
            fi
        done
        rm -rf "$target/classes/META-INF"
    fi
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        pkgs="$pkgs:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "${pkgs#:}" -F "$target/resources.ap_"
