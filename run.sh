#!/bin/bash
# Start command: runs the game under Robolectric with the stand-ins (see README).
#   ./run.sh INPUT_FILE    reads the input lines from a file
#   ./run.sh               reads them as they are typed on standard input
# Input lines: tap X Y | key NAME | wait MS | shot FILE.png   (screenshots go where FILE says)
set -e
cd "$(dirname "$0")"
PID=$(stubs/pkgserver/start.sh)
IN=${1:-}
if [ -z "$IN" ]; then
	IN=$(mktemp -u)
	mkfifo "$IN"
	trap 'kill $PID; rm -f "$IN"' EXIT
	cat <&0 > "$IN" &
else
	trap 'kill $PID' EXIT
fi
# Maven's stdin is not the input: its plugins would read it.
mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -Dinput="$(realpath "$IN")" < /dev/null
