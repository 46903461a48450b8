#!/bin/sh
# Installs the built add-in (extension and Java macro library) into the office, then starts Writer.
set -e
cd "$(dirname "$0")"
unopkg add --shared --force target/requirements.oxt
share="$(dirname "$(readlink -f "$(command -v soffice)")")/../share/Scripts/java"
rm -rf "$share/Requirements"
cp -r target/Scripts/java/Requirements "$share/"
exec soffice --writer "$@"
