#!/usr/bin/env bash
# The README's test command: builds the local server, starts it on a loopback port, runs the app's tests
# against it, and stops it again.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f stubs/server/pom.xml package
PORT="${STUB_PORT:-8089}"
java -jar stubs/server/target/server.jar --port "$PORT" > stubs/server/target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
mvn -B test -Dstub.url="http://127.0.0.1:$PORT"
