#!/usr/bin/env bash
# Starts the stand-ins and services that the app reaches, each in its own process, on this machine:
#  - the feed host newsfeeds.example and the StorageRoom API host: the served http-server over HTTPS
#    on port 443, serving stubs/www, with a certificate made here by keytool that the JVM trusts
#    (.standins/truststore.p12; stubs/hosts maps both names to 127.0.0.1);
#  - Debian's PostgreSQL and the served Parse Server on http://localhost:1337/parse, with the app's
#    own application id and client key, seeded from stubs/videos.json with the master key.
# Needs Debian's postgresql, openssl and curl, and npm; run as root.
# Stop them with: stubs/start-standins.sh stop
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
run=$stubs/../.standins
mkdir -p "$run"
app_id=YOUR_PARSE_APPLICATION_ID
client_key=YOUR_PARSE_CLIENT_KEY
master_key=standin-master-key

stop() { [ -f "$run/$1.pid" ] && kill "$(cat "$run/$1.pid")" 2>/dev/null; rm -f "$run/$1.pid"; }
stop feedhost; stop parse-server
[ "${1:-}" = stop ] && exit 0

[ -d "$stubs/node_modules" ] || (cd "$stubs" && npm ci --no-audit --no-fund --loglevel=error)
if [ ! -f "$run/truststore.p12" ]; then
  rm -f "$run/server.p12"
  keytool -genkeypair -alias feedhost -keyalg RSA -keysize 2048 -validity 365 -dname CN=newsfeeds.example \
    -ext SAN=dns:newsfeeds.example,dns:api.storageroomapp.com \
    -keystore "$run/server.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
  keytool -exportcert -rfc -alias feedhost -keystore "$run/server.p12" -storepass changeit -file "$run/cert.pem" >/dev/null
  openssl pkcs12 -in "$run/server.p12" -passin pass:changeit -nocerts -nodes -out "$run/key.pem"
  keytool -importcert -noprompt -alias feedhost -file "$run/cert.pem" \
    -keystore "$run/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
"$stubs/node_modules/.bin/http-server" "$stubs/www" -p 443 -S -C "$run/cert.pem" -K "$run/key.pem" -s \
  > "$run/feedhost.log" 2>&1 &
echo $! > "$run/feedhost.pid"

pg_ctlcluster 15 main start 2>/dev/null || true
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -c \"CREATE USER parse WITH PASSWORD 'parse'\" && createdb -O parse parse" >/dev/null
# From .standins, where its logs go (./logs).
(cd "$run" && exec "$stubs/node_modules/.bin/parse-server" --appId "$app_id" --clientKey "$client_key" --masterKey "$master_key" \
  --databaseURI postgres://parse:parse@localhost:5432/parse --mountPath /parse --port 1337 \
  --serverURL http://localhost:1337/parse > "$run/parse-server.log" 2>&1) &
echo $! > "$run/parse-server.pid"

for i in $(seq 60); do
  curl -sf http://localhost:1337/parse/health >/dev/null && break
  sleep 1
done
curl -sfk --resolve newsfeeds.example:443:127.0.0.1 https://newsfeeds.example/feeds/latest >/dev/null
# Seed the videos once, oldest first, so that updatedAt orders them.
parse() { curl -sf -H "X-Parse-Application-Id: $app_id" -H "X-Parse-Master-Key: $master_key" \
  -H 'Content-Type: application/json' "$@"; }
if ! parse "http://localhost:1337/parse/classes/ShalomVideos?limit=1" | grep -q '"objectId"'; then
  node -e 'for (const v of require(process.argv[1])) console.log(JSON.stringify(v))' "$stubs/videos.json" |
    while read -r video; do parse -X POST -d "$video" http://localhost:1337/parse/classes/ShalomVideos >/dev/null; done
fi
echo "stand-ins up: feed host https://newsfeeds.example (127.0.0.1:443), Parse Server http://localhost:1337/parse"
