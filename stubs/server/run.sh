#!/bin/bash
# Stand-in backend for the app: builds the stand-in server, starts it in the background and waits
# until its ports answer; "run.sh stop" stops it. Ports and data folder come from the environment:
# STUB_HTTP_PORT (80), STUB_HTTPS_PORT (443), STUB_WS_PORT (8888), STUB_DATA (stubs/server/target/data);
# STUB_PROJECT is the app's folder (the update APK is made from it).
# The client JVM then needs: -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=$STUB_DATA/truststore.jks
# -Djavax.net.ssl.trustStorePassword=changeit (also written to $STUB_DATA/client-jvm-args).
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
export STUB_DATA=${STUB_DATA:-$DIR/target/data} STUB_PROJECT=${STUB_PROJECT:-$(dirname "$(dirname "$DIR")")}
PIDF=$STUB_DATA/server.pid
if [ -f "$PIDF" ]; then
    PID=$(cat "$PIDF")
    kill "$PID" 2>/dev/null && while kill -0 "$PID" 2>/dev/null; do sleep 0.2; done
    rm -f "$PIDF"
fi
[ "$1" = stop ] && exit 0
mvn -q -f "$DIR/pom.xml" package
mkdir -p "$STUB_DATA"
nohup java -Djava.awt.headless=true -cp "$DIR/target/classes:$(cat "$DIR/target/cp.txt")" stubserver.Main >"$STUB_DATA/server.log" 2>&1 &
echo $! >"$PIDF"
for i in $(seq 600); do
    if grep -q "stand-in server up" "$STUB_DATA/server.log"; then
        ok=1
        for p in ${STUB_HTTP_PORT:-80} ${STUB_HTTPS_PORT:-443} ${STUB_WS_PORT:-8888}; do
            (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null || ok=0
        done
        if [ $ok = 1 ]; then
            echo "-Djdk.net.hosts.file=$(dirname "$DIR")/hosts -Djavax.net.ssl.trustStore=$STUB_DATA/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit" >"$STUB_DATA/client-jvm-args"
            echo "stand-in server running (pid $(cat "$PIDF")), log $STUB_DATA/server.log, truststore $STUB_DATA/truststore.jks"
            exit 0
        fi
    fi
    kill -0 "$(cat "$PIDF")" 2>/dev/null || { cat "$STUB_DATA/server.log"; rm -f "$PIDF"; exit 1; }
    sleep 0.2
done
echo "stand-in server did not come up; log: $STUB_DATA/server.log" >&2
exit 1
