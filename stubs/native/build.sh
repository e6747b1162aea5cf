#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/*.c) for this machine into target/native.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target/native
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
    gcc -shared -fPIC -O2 -Wall -I"$J/include" -I"$J/include/linux" -o "target/native/lib$(basename "$c" .c).so" "$c"
done
