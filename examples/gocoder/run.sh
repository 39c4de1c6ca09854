#!/usr/bin/env bash
# Runs the gocoder example (MicToFile.java beside this script) on Robolectric:
#   examples/gocoder/run.sh [seconds] [file]
# Builds the project first if it has not been built (BUILD_DIR defaults to target/).
set -euo pipefail
cd "$(dirname "$0")/../.."
B="${BUILD_DIR:-$PWD/target}"
AALL="$B/robolectric-deps/android-all-15-robolectric-14663667-2.jar"
if [ ! -f "$B/test-classpath.txt" ] || [ ! -f "$B/classes/com/lanteza/gocoder/sdk/support/BroadcastHelper.class" ]; then
  mvn -B -q test-compile -Dbuild.dir="$B"
fi
CP="$B/classes:$(cat "$B/test-classpath.txt"):$B/aar/monitor/classes.jar:$AALL"
mkdir -p "$B/example-classes"
javac -nowarn -Xlint:-options -proc:none -source 8 -target 8 -d "$B/example-classes" -cp "$CP" examples/gocoder/MicToFile.java
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true -Drobolectric.dependency.dir="$B/robolectric-deps" \
  -cp "$B/example-classes:$CP" com.lanteza.gocoder.sdk.example.MicToFile "${1:-3}" "${2:-$B/gocoder-example.pcm}"
