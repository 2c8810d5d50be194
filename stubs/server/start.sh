#!/usr/bin/env bash
# Stand-in back end for the app's hosts: builds it, makes its TLS key/trust stores, starts it in the background.
# (Dev/test run beside a shared one: BACKEND_ADDR=127.0.0.2 BACKEND_STATE=/tmp/fleet-backend-dev bash start.sh)
# Env: BACKEND_ADDR (bind address, default 127.0.0.1), BACKEND_STATE (state dir, default /tmp/fleet-backend).
set -euo pipefail
DIR="$(cd "$(dirname "$0")" && pwd)"
ADDR="${BACKEND_ADDR:-127.0.0.1}"
STATE="${BACKEND_STATE:-/tmp/fleet-backend}"
PASS=changeit
mkdir -p "$STATE"

if [ -f "$STATE/server.pid" ] && kill -0 "$(cat "$STATE/server.pid")" 2>/dev/null; then
  echo "backend already running (pid $(cat "$STATE/server.pid"))"; exit 0
fi

cd "$DIR"
mvn -q -o package -DskipTests >"$STATE/build.log" 2>&1 || mvn -q package -DskipTests >"$STATE/build.log" 2>&1 \
  || { cat "$STATE/build.log"; echo "backend build failed" >&2; exit 1; }

# Self-signed certificate whose subject alternative names are all the host names of the hosts file.
if [ ! -f "$STATE/server.jks" ] || [ ! -f "$STATE/truststore.jks" ]; then
  rm -f "$STATE/server.jks" "$STATE/truststore.jks" "$STATE/server.crt"
  SAN=$(grep -v '^#' "$DIR/hosts" | tr -s ' \t' '\n' | grep '\.' | grep -v '^[0-9.]*$' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=fleet-backend-stand-in" \
    -ext "SAN=$SAN" -keystore "$STATE/server.jks" -storetype JKS -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
  keytool -exportcert -alias backend -keystore "$STATE/server.jks" -storepass "$PASS" -rfc -file "$STATE/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias backend -file "$STATE/server.crt" -keystore "$STATE/truststore.jks" \
    -storetype JKS -storepass "$PASS" >/dev/null 2>&1
fi

BACKEND_SEED="$DIR/seed.json" BACKEND_KEYSTORE="$STATE/server.jks" \
  nohup java -cp "$DIR/target/classes:$DIR/target/lib/*" backend.Main "$ADDR" >"$STATE/server.log" 2>&1 &
echo $! >"$STATE/server.pid"

for _ in $(seq 1 60); do
  if grep -q "backend listening" "$STATE/server.log" && (exec 3<>"/dev/tcp/$ADDR/80") 2>/dev/null && (exec 3<>"/dev/tcp/$ADDR/443") 2>/dev/null; then
    echo "backend up on $ADDR (pid $(cat "$STATE/server.pid")), trust store $STATE/truststore.jks"; exit 0
  fi
  kill -0 "$(cat "$STATE/server.pid")" 2>/dev/null || break
  sleep 1
done
echo "backend did not come up; see $STATE/server.log" >&2
cat "$STATE/server.log" >&2
kill "$(cat "$STATE/server.pid")" 2>/dev/null || true
rm -f "$STATE/server.pid"
exit 1
