#!/usr/bin/env bash
# Setting for the backend stand-in (stubs/backend/backend/Backend.java), run by the build:
# writes into DIR (target/backend) a hosts file that maps the app's server names to one loopback
# address (chosen once per DIR, so two builds side by side do not share a port; with the JVM's own
# names beside it, as the file replaces name lookup), a TLS key for those
# names (backend.p12) and a trust store that holds its certificate (truststore.p12).
# The JVM that runs the app is given -Djdk.net.hosts.file=DIR/hosts and
# -Djavax.net.ssl.trustStore=DIR/truststore.p12 (see the pom's surefire argLine).
set -euo pipefail
DIR=${1:-target/backend}
NAMES="app.example api.example service.example app-server.example backend.example server.example pay.example records.example config.example recognizer.example media.example api.service.example ip-api.com www.baidu.com www.taobao.com www.qq.com ark.cn-beijing.volces.com aip.baidubce.com"
mkdir -p "$DIR"
if [ ! -f "$DIR/hosts" ]; then
  ADDR=${BACKEND_ADDR:-127.$((RANDOM % 250 + 1)).$((RANDOM % 250 + 1)).1}
  { for n in $NAMES; do echo "$ADDR $n"; done; echo "127.0.0.1 localhost $(hostname)"; } > "$DIR/hosts"
fi
if [ ! -f "$DIR/truststore.p12" ]; then
  rm -f "$DIR/backend.p12" "$DIR/backend.crt"
  SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)
  keytool -genkeypair -noprompt -storetype PKCS12 -keystore "$DIR/backend.p12" -storepass backend -keypass backend \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=app.example" -ext "SAN=${SAN%,}" >/dev/null 2>&1
  keytool -exportcert -noprompt -storetype PKCS12 -keystore "$DIR/backend.p12" -storepass backend -alias backend -rfc -file "$DIR/backend.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -storetype PKCS12 -keystore "$DIR/truststore.p12" -storepass backend -alias backend -file "$DIR/backend.crt" >/dev/null 2>&1
fi
