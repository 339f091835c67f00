#!/usr/bin/env bash
# Copies the source tree into the build, leaving out the files that the pom excludes (kotlinc has no
# excludes of its own, so both compilers read this copy).
#   source-filter.sh <src dir> <out dir> [pattern ...]   patterns are globs relative to <src dir>
set -euo pipefail
SRC=$(cd "$1" && pwd)
OUT=$2
shift 2
rm -rf "$OUT" && mkdir -p "$OUT"
cd "$SRC"
find . -type f | sed 's#^\./##' | sort | while read -r f; do
  for p in "$@"; do [[ -n "${p// }" && $f == $p ]] && continue 2; done
  mkdir -p "$OUT/$(dirname "$f")" && cp "$f" "$OUT/$f"
done
