#!/usr/bin/env bash
# The README's start command: builds if needed, then runs the app under Robolectric (start/src/start/Phone.java):
# it starts the replacement server (stubs/server), boots the app, launches its launcher activity and then reads
# commands from standard input, one a line, printing what the screen shows. Commands (README.md tells more):
#   tap <id or text> [n] | swipe left|right <id or text> [n] | scroll [id] [up|n] | item <n> [list]
#   type <id> <text> | pull [id] [up] | put <file>... | answer [file] | push <json> | network wifi|mobile|off
#   reopen | turn | back | wait <ms> | screen | shot <file.png> | quit (end of input also quits)
# e.g.  printf 'wait 3000\nscreen\nshot /tmp/home.png\nquit\n' | start/start.sh
# BUILD_DIR=<absolute path> builds and runs from another build directory than target/ (mvn -Dbuild.dir=...).
set -euo pipefail
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
B=${BUILD_DIR:-$ROOT/target}
STAMP=$B/.start-built

# build when nothing was built by this script yet, or a source, resource or the pom is newer than that build
if [ ! -f "$STAMP" ] || [ -n "$(find "$ROOT/pom.xml" "$ROOT/src" "$ROOT/stubs" "$ROOT/start/src" -newer "$STAMP" -print -quit)" ]; then
    # standard input is the session's: keep the build from reading it
    (cd "$ROOT" && mvn -B -q test-compile -Dbuild.dir="$B") </dev/null >&2
    touch "$STAMP"
fi

exec java \
    --add-opens=java.base/java.io=ALL-UNNAMED \
    -Drobolectric.usePreinstrumentedJars=false \
    -Drobolectric.offline=true \
    -Drobolectric.dependency.dir="$B/robolectric-deps" \
    -Djdk.net.hosts.file="$ROOT/stubs/hosts" \
    -Djavax.net.ssl.trustStore="$B/stubs/truststore.jks" \
    -Djavax.net.ssl.trustStorePassword=changeit \
    -Dsharesdk.account="$ROOT/stubs/sharesdk-account.properties" \
    -Dstubserver.seed="$ROOT/stubs/server/seed.json" \
    -cp "$B/classes:$B/test-classes:$(cat "$B/test-classpath.txt"):$B/aar/monitor/classes.jar:$B/robolectric-deps/android-all-15-robolectric-14663667-2.jar" \
    start.Phone
