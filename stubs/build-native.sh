#!/usr/bin/env bash
# Builds the JNI stand-ins: each src/main/c/X.c becomes libX.so in OUT, for the host, found by the tests through
# java.library.path. Usage: build-native.sh JAVA_HOME OUT
set -eu
java_home=$1 out=$2
mkdir -p "$out"
cd "$(dirname "$0")/src/main/c" 2>/dev/null || exit 0
for c in *.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O1 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib${c%.c}.so" "$c" -lm
done
