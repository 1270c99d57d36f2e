#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aars, makes their resources readable for Debian's
# aapt v1, links them with the app's resources into R classes and the resource apk that
# Robolectric reads, and makes the trust store of the local API stand-in.
# Arguments: target directory, framework-res.apk, key store path.
set -euo pipefail
target=$1
framework=$2
keystore=$3
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar
values_fix='
                s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s{(<declare-styleable.*?</declare-styleable>)}{my $s = $1; $s =~ s/<attr\b([^>]*)>/my $a = $1; $a =~ s{\s+format="[^"]*"}{} if $a =~ m{name="android:}; "<attr$a>"/ge; $s}gse;
                s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
            '

if [ ! -f "$unpacked/.done" ]; then
    rm -rf "$unpacked"
    mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
    for scope in main test; do
        classes=$target/classes
        [ $scope = test ] && classes=$target/test-classes
        for aar in "$target/aars/$scope"/*.aar; do
            dir=$unpacked/$scope/$(basename "$aar" .aar)
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
            done
            [ -d "$dir/res" ] || continue
            # aapt v1 knows API levels up to 29 only.
            find "$dir/res" -maxdepth 1 -type d -name '*-v3?' -exec rm -rf {} +
            find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e "$values_fix"
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        done
    done
    touch "$unpacked/.done"
fi

resources=()
packages=()
for dir in "$unpacked"/main/*/; do
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.ba.railroad.trafikverket
EOF

# A self-signed certificate for api.trafikinfo.trafikverket.se: the API stand-in serves it, and
# the tests' JVM trusts it.
if [ ! -f "$keystore" ]; then
    keytool -genkeypair -keystore "$keystore" -storetype PKCS12 -storepass stand-in \
        -keyalg RSA -keysize 2048 -validity 3650 -alias api \
        -dname "CN=api.trafikinfo.trafikverket.se" -ext "san=dns:api.trafikinfo.trafikverket.se" >/dev/null 2>&1
fi
