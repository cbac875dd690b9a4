#!/usr/bin/env bash
# Runs the given command with the stand-in server (stubs/PhotoServer.java) up: starts it,
# waits until it answers, runs the command, then stops the server by its process id.
cd "$(dirname "$0")/.." || exit 1
java stubs/PhotoServer.java &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { echo "stand-in server did not start" >&2; exit 1; }
    sleep 1
done
"$@"
