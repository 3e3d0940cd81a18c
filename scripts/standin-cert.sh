#!/usr/bin/env bash
# Makes the backend stand-in's own key pair and certificate on this machine (nothing is committed):
#   <build dir>/standin/standin.p12     the server's key store (stubs/com/galririx/standin/StandIn reads it)
#   <build dir>/standin/truststore.p12  its certificate alone, for -Djavax.net.ssl.trustStore
# Both use the password "standin". The certificate names every host in src/test/resources/standin.hosts.
# One argument: the build directory. Does nothing when the files exist and the host list is older.
set -euo pipefail
T=${1:-target}
D=$T/standin
HOSTS=src/test/resources/standin.hosts
PASS=standin
if [ -f "$D/truststore.p12" ] && [ "$D/truststore.p12" -nt "$HOSTS" ]; then
    exit 0
fi
mkdir -p "$D"
rm -f "$D/standin.p12" "$D/truststore.p12" "$D/standin.cer"
san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$HOSTS")
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=backend stand-in" -ext "SAN=${san%,}" \
    -keystore "$D/standin.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -alias standin -keystore "$D/standin.p12" -storetype PKCS12 -storepass $PASS -file "$D/standin.cer"
keytool -importcert -noprompt -alias standin -file "$D/standin.cer" \
    -keystore "$D/truststore.p12" -storetype PKCS12 -storepass $PASS
