#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/*.c) for this machine into target/native.
set -euo pipefail
cd "$(dirname "$0")/../.."
mkdir -p target/native
