#!/usr/bin/env bash
# Build step run by exec-maven-plugin at generate-sources. Maven puts no AAR on a class path, so
# this unpacks each AAR that copy-dependencies left in target/aar, puts its classes.jar into
# target/classes, and links the app's resources with the AARs' own through Debian's aapt into
# target/resources.ap_ and the R classes under target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"
	unzip -q -o "$aar" -d "$dir"
	unzip -q -o "$dir/classes.jar" -d target/classes
	res+=(-S "$dir/res")
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r -F target/resources.ap_
