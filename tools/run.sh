#!/usr/bin/env bash
# The run command: builds the app and runs it in Robolectric from its launcher activity, phone and
# tablet, against the stand-in server (started in the same process); screens go to target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
