#!/usr/bin/env bash
# Makes the *_ViewBinding classes that butterknife's annotation processor generates, for the classes with
# @BindView/@OnClick that the first commit holds no binding for (the first commit's own bindings stay as
# they are). Run by Maven in generate-sources after build/aars.sh; $1 is the compile class path.
set -uo pipefail
top=$(pwd); t=$top/target
[ -n "${SKIP_BUTTERKNIFE:-}" ] && exit 0
out=$t/generated-sources/butterknife
rm -rf "$out" "$t/butterknife-all"; mkdir -p "$out" "$t/butterknife-all/s" "$t/butterknife-all/c"
mvn -q -B -f build/butterknife-processor.xml dependency:build-classpath -Dmdep.outputFile="$t/butterknife-processor.cp" >/dev/null || exit 1
cp=$(tr ':' '\n' <<<"$1" | grep -v '\.aar$' | paste -sd:)
excluded=$(sed -n 's:.*<exclude>\(.*\)</exclude>.*:\1:p' pom.xml)
{ grep -rlE '@(BindView|OnClick)' src/main/java stubs --include='*.java'; find "$t/generated-sources/r" -name '*.java'; } > "$t/butterknife-all/files"
opens=(); for p in tree code util comp main model processing api file parser; do opens+=("-J--add-opens=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED"); done
javac "${opens[@]}" -proc:only -processor butterknife.compiler.ButterKnifeProcessor -processorpath "$(cat "$t/butterknife-processor.cp")" \
    -s "$t/butterknife-all/s" -d "$t/butterknife-all/c" -encoding UTF-8 -nowarn -implicit:none -sourcepath "$top/src/main/java:$top/stubs" \
    -cp "$cp" @"$t/butterknife-all/files" > "$t/butterknife-all/log" 2>&1
(cd "$t/butterknife-all/s" && find . -name '*_ViewBinding.java') | sed 's:^\./::' | while read -r f; do
    owner=${f%_ViewBinding.java}.java
    [ -e "src/main/java/$f" ] || [ -e "stubs/$f" ] && continue
    grep -qxF "$owner" <<<"$excluded" && continue
    mkdir -p "$out/$(dirname "$f")" && cp "$t/butterknife-all/s/$f" "$out/$f"
done
exit 0
