#!/usr/bin/env bash
# The start command: runs the app in Robolectric (see src/test/java/com/welsarex/miu/run/AppRunner.java).
# usage: bash run.sh [STEPS_FILE] [-Dstart=com.welsarex.miu.activity.X] [-Dout=DIR]
# Writes a PNG per step to target/run (or -Dout) and prints the texts on screen.
set -euo pipefail
cd "$(dirname "$0")"
steps=""
if [ $# -gt 0 ] && [ -f "$1" ]; then steps=$(readlink -f "$1"); shift; fi
mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
  -Dsteps="$steps" "$@" 2>&1 | grep -vE 'caution: excluded|overlay file'
