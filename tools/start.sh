#!/usr/bin/env bash
# Starts the app: the stub API server on 127.0.0.1, then the launcher activity under Robolectric
# (src/test/java/launch/AppLauncher.kt) with the app's base URL pointing at that server.
set -euo pipefail
cd "$(dirname "$0")/.."
port="${1:-8080}"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubserver.StubApiServer "$port" &
server=$!
trap 'kill $server' EXIT
mvn -B -o -q surefire:test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.base.url="http://127.0.0.1:$port" -DtrimStackTrace=false
