#!/bin/bash
# Stand-in for the app's native libraries (the APK's lib/<abi>/*.so, which the first commit doesn't hold; a
# device's part): every library the code loads by name is built here as an empty shared library for this
# machine, so that System.loadLibrary succeeds under Robolectric. Their native methods stay absent: calling
# one throws UnsatisfiedLinkError (except those a stand-in here implements: wm.c). Run by the build (pom: native-stand-ins) into target/native, which the
# tests' java.library.path names.
set -euo pipefail
OUT=$1
mkdir -p "$OUT"
echo 'void native_stand_in(void) {}' > "$OUT/empty.c"
# a library with a stand-in of its own (stubs/native/<name>.c) is built from it, with the JDK's JNI headers
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for src in stubs/native/*.c; do
  gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/lib$(basename "$src" .c).so" "$src"
done
for name in $(grep -rhoE 'loadLibrary\("[^"]+"\)' src/main/java stubs/main | sed -E 's/loadLibrary\("(.*)"\)/\1/' | sort -u); do
  [ -f "$OUT/lib$name.so" ] || gcc -shared -fPIC -o "$OUT/lib$name.so" "$OUT/empty.c"
done
