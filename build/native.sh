#!/usr/bin/env bash
# Builds the stand-ins of the pen engine's and UCrop's native libraries (stubs/native) into TARGET/native.
# usage: build/native.sh BASEDIR TARGET
set -euo pipefail
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$2/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$2/native/libestimate_interface.so" "$1/stubs/native/estimate_interface.c"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$2/native/libucrop.so" "$1/stubs/native/ucrop.c"
