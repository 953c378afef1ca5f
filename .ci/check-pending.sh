#!/bin/bash
# usage: check-pending.sh build.log
# .ci/pending.txt lists the source files that still have compile errors, one path a line.
# Fails when a file off the list has an error, or when a listed file now compiles (take it off).
set -euo pipefail
log=$(realpath "$1")
cd "$(dirname "$0")/.."
list=.ci/pending.txt
[ -f "$list" ] || { grep -q '^\[ERROR\] /.*\.java' "$log" && { echo "pending: errors in a strict build" >&2; exit 1; }; exit 0; }
now=$(bash tools/list-errors.sh "$log" | sed "s#^$PWD/##" | sort -u)
listed=$(grep -v '^\s*$' "$list" | sort -u)
new=$(comm -23 <(echo "$now") <(echo "$listed") | grep . || true)
done_=$(comm -13 <(echo "$now") <(echo "$listed") | grep . || true)
[ -z "$done_" ] || { echo "pending: these listed files now compile; take them off .ci/pending.txt:"; echo "$done_"; }
[ -z "$new" ] || { echo "pending: compile errors in files not on .ci/pending.txt:" >&2; echo "$new" >&2; }
[ -z "$new$done_" ] || exit 1
echo "pending: $(echo "$listed" | grep -c .) files still have compile errors, as listed"
