#!/bin/bash
# Stand-in for the moderator's XMPP server: Debian's prosody on 127.0.0.1:5222 with a config of its
# own (plain authentication, no TLS), accounts sender@localhost and moderator@localhost (password =
# user name). Installs prosody when missing; started in the background, stopped with "stop".
set -e
dir=${PROSODY_DIR:-/tmp/brainstorming-prosody}
cfg=$dir/prosody.cfg.lua
if [ -f "$dir/prosody.pid" ]; then
    pid=$(cat "$dir/prosody.pid")
    kill "$pid" 2>/dev/null && while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
    rm -f "$dir/prosody.pid"
fi
[ "$1" = stop ] && exit 0
if ! command -v prosody >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
rm -rf "$dir/data"
mkdir -p "$dir/data" "$dir/certs"
cat > "$cfg" <<CFG
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
log = { info = "$dir/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
modules_enabled = { "roster", "saslauth", "disco", "ping", "offline" }
VirtualHost "localhost"
CFG
for user in sender moderator; do
    prosodyctl --config "$cfg" register "$user" localhost "$user"
done
prosody --config "$cfg" -D
for _ in $(seq 50); do
    (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.2
done
echo "prosody did not start, see $dir/prosody.log" >&2
exit 1
