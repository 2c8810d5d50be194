#!/usr/bin/env bash
# Stand-in back end for the app's hosts: stops the instance started by start.sh (env BACKEND_STATE).
STATE="${BACKEND_STATE:-/tmp/fleet-backend}"
[ -f "$STATE/server.pid" ] || { echo "backend not running"; exit 0; }
PID="$(cat "$STATE/server.pid")"
kill "$PID" 2>/dev/null && for _ in $(seq 1 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
rm -f "$STATE/server.pid"
echo "backend stopped"
