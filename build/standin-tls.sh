#!/usr/bin/env bash
# Makes the stand-in backend's TLS key (target/standin.p12) for every host in stubs/hosts, and a trust store
# (target/standin-trust.p12) holding its certificate, which the test JVM trusts (pom.xml, surefire argLine).
set -euo pipefail
[ -f target/standin-trust.p12 ] && [ target/standin-trust.p12 -nt stubs/hosts ] && exit 0
mkdir -p target && rm -f target/standin.p12 target/standin-trust.p12 target/standin.cer
san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
  -storetype PKCS12 -keystore target/standin.p12 -storepass standin -keypass standin >/dev/null 2>&1
keytool -exportcert -alias standin -keystore target/standin.p12 -storepass standin -file target/standin.cer >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file target/standin.cer -storetype PKCS12 \
  -keystore target/standin-trust.p12 -storepass standin >/dev/null 2>&1
