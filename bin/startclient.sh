#!/bin/sh
# Starts the client from the project's root, where it keeps bin/LoginAddress.properties.
# Usage: bin/startclient.sh [host [port]]   (build first: mvn -B -DskipTests package)
cd "$(dirname "$0")/.." || exit 1
exec java -cp target/classes com.adventnet.nms.startclient.NmsMainApplet "$@"
