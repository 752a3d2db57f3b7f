#!/bin/bash
# Makes the sample chapter packages (stubs/data/make_data.py -> target/pkgdata) and starts the
# package server stand-in on them in the background, on 127.0.0.1 and the port of the setting
# steinsgate.pkghost (env PKGHOST, default 127.0.0.1:8765). Prints the server's process id.
set -e
cd "$(dirname "$0")/../.."
HOSTPORT=${PKGHOST:-127.0.0.1:8765}
OUT=target/pkgdata
mkdir -p "$OUT"
python3 stubs/data/make_data.py "$OUT" >&2
python3 stubs/pkgserver/pkgserver.py --host "${HOSTPORT%:*}" --port "${HOSTPORT##*:}" "$OUT" > "$OUT/server.log" 2>&1 &
PID=$!
for i in $(seq 50); do
	python3 -c "import socket,sys; socket.create_connection(('${HOSTPORT%:*}', ${HOSTPORT##*:}), 1)" 2>/dev/null && break
	sleep 0.1
done
if ! kill -0 $PID 2>/dev/null; then
	echo "the package server did not start (is $HOSTPORT taken?): $(cat "$OUT/server.log")" >&2
	exit 1
fi
echo $PID
