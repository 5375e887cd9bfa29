#!/usr/bin/env bash
# Starts the app under Robolectric with the server stand-in and reads the game's calls from stdin;
# key=value arguments are extras of the launcher intent (e.g. hasPushPermission=true).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging.enabled=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/classes:target/test-classes:target/monitor/classes.jar:$(cat target/cp.txt)" host.GameConsole "$@"
