#!/usr/bin/env bash
# The README's start command: starts the local server on a loopback port, then the app under Robolectric
# (the Android host) with the person's steps given as the first argument.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/server/pom.xml package
PORT="${STUB_PORT:-8089}"
java -jar stubs/server/target/server.jar --port "$PORT" > stubs/server/target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstub.url="http://127.0.0.1:$PORT" -Dsteps="${1:-}" -Dpng="$PWD/target/screen.png"
