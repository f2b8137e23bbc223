#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate for every host in stubs/hosts (once), and
# a trust store holding it for the test JVM.
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/stubs
cd target/stubs
[ -f truststore.p12 ] && exit 0
san=$(awk 'NF >= 2 {printf "%sdns:%s", (n++ ? "," : ""), $2}' ../../stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" \
    -storetype PKCS12 -keystore keystore.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore keystore.p12 -storepass changeit -file stub.cer
keytool -importcert -noprompt -alias stub -file stub.cer -storetype PKCS12 -keystore truststore.p12 -storepass changeit
