#!/bin/bash
# Starts the external-process service (fenlaVik.ExternalProcessServer) on a STAND-IN operating
# system, never on the real one. It is not the real host set-up.
#
# As root it makes a throw-away mount namespace (unshare -m) in which
#   - /etc is a copy of the machine's /etc (kept in $OS_STUB_STATE/etc) with the stand-in files of
#     stubs/os/etc (resolv.conf, hostname, sysconfig/network, network-scripts/ifcfg-eth0,
#     rc.d/init.d/jetty, init.d/tomcat). A whole-directory bind, because the service replaces these
#     files by delete + rename, which a single-file bind refuses.
#   - /home is $OS_STUB_STATE/home, holding the web-server files the service rewrites:
#     /home/ecoweb3/web/WebContent/WEB-INF/{realm.properties,jetty_param.csv} and
#     /home/tomcat/conf/server.xml (the defaults of [DIRECTORY] JettyConfig / [WEBSERVER] WebServerConf).
#   - every real network/clock/power command found on the machine (ifconfig, route, arping, dhclient,
#     ifup, ifdown, udhcpc, ntpdate, hwclock, date, hostname, kill, pidof, reboot, shutdown, halt,
#     poweroff and what they link to, e.g. systemctl) is covered by a stand-in of stubs/os/bin, and
#     /bin/sh by the wrapper stubs/os/bin/sh that records "echo 0 > /proc/wdt/wdt" (INC1 reboot);
#   - PATH starts with stubs/os/bin.
# The stand-ins append every request to $OS_STUB_STATE/commands.log and keep their pretend state in
# $OS_STUB_STATE/net; the service's trace goes to $OS_STUB_STATE/service.log.
# The mounts vanish with the service. Nothing reboots, retimes or reconfigures the machine.
#
# Usage (as root, in the directory holding the program's ecoweb.ini, i.e. where the main program runs):
#   stubs/os/start.sh [-inc1|-inc2]
# Environment: OS_STUB_STATE (default /tmp/os-stub), CLASSES (default <project>/target/classes),
#   JAVA (default java). Delete $OS_STUB_STATE to start again from the templates.
set -euo pipefail

HERE=$(cd "$(dirname "$0")" && pwd)
PROJECT=$(cd "$HERE/../.." && pwd)
export OS_STUB_HOME=$HERE
export OS_STUB_STATE=${OS_STUB_STATE:-/tmp/os-stub}
CLASSES=${CLASSES:-$PROJECT/target/classes}
JAVA=${JAVA:-java}

if [ "${1:-}" != --inside ]; then
	[ "$(id -u)" = 0 ] || { echo "start.sh: must run as root (it needs unshare -m)" >&2; exit 1; }
	case "$PWD/ $CLASSES/" in
		/home/*|*" /home/"*) echo "start.sh: the run directory and CLASSES must not lie under /home (it is replaced)" >&2; exit 1 ;;
	esac
	exec unshare -m --propagation private "$0" --inside "$@"
fi
shift

STATE=$OS_STUB_STATE
mkdir -p "$STATE"
# The Java path must be resolved before /etc is replaced (alternatives live in /etc).
JAVA=$(readlink -f "$(command -v "$JAVA")")

# 1. /etc: copy once, then lay the stand-in files over the copy.
if [ ! -d "$STATE/etc" ]; then
	cp -a /etc "$STATE/etc.new"
	for f in resolv.conf hostname; do rm -f "$STATE/etc.new/$f"; done
	mkdir -p "$STATE/etc.new/sysconfig/network-scripts" "$STATE/etc.new/rc.d/init.d" "$STATE/etc.new/init.d"
	for f in resolv.conf hostname sysconfig/network sysconfig/network-scripts/ifcfg-eth0 rc.d/init.d/jetty init.d/tomcat; do
		cp "$HERE/etc/$f" "$STATE/etc.new/$f"
	done
	mv "$STATE/etc.new" "$STATE/etc"
fi
# 2. /home: the web-server files.
if [ ! -d "$STATE/home" ]; then
	mkdir -p "$STATE/home/ecoweb3/web/WebContent/WEB-INF" "$STATE/home/tomcat/conf"
	cp "$HERE/etc/web/realm.properties" "$HERE/etc/web/jetty_param.csv" "$STATE/home/ecoweb3/web/WebContent/WEB-INF/"
	cp "$HERE/etc/web/server.xml" "$STATE/home/tomcat/conf/"
fi
# 3. the real shell is kept aside for the /bin/sh wrapper.
REAL_SH=$(readlink -f /bin/sh)
cp "$REAL_SH" "$STATE/real-sh"
export OS_STUB_REAL_SH=$STATE/real-sh

# 4. binds (this namespace only).
mount --bind "$STATE/etc" /etc
mount --bind "$STATE/home" /home
mount --bind "$HERE/bin/sh" "$REAL_SH"
SYS_PATH=/usr/local/sbin:/usr/local/bin:/usr/sbin:/usr/bin:/sbin:/bin
for name in ifconfig route arping dhclient ifup ifdown udhcpc ntpdate hwclock date hostname kill pidof \
		reboot shutdown halt poweroff; do
	stub=$HERE/bin/$name
	case $name in shutdown|halt|poweroff) stub=$HERE/bin/reboot ;; esac
	for p in $(PATH=$SYS_PATH type -aP "$name" 2>/dev/null || true); do
		target=$(readlink -f "$p")
		[ "$target" -ef "$stub" ] || mount --bind "$stub" "$target"
	done
done

export PATH=$HERE/bin:$SYS_PATH
export LANG=C.UTF-8 LC_ALL=C.UTF-8
echo "external-process service on stand-in OS: state $STATE (commands.log, service.log), pid $$"
exec "$JAVA" -Duser.language=en -Duser.country=US -cp "$CLASSES" fenlaVik.ExternalProcessServer "$@" \
	>> "$STATE/service.log" 2>&1
