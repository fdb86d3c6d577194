# Shared part of the OS stand-in commands (stubs/os/bin/*): NOT real OS tools.
# Every stand-in appends what it was asked to $OS_STUB_STATE/commands.log and keeps its
# pretend state (address, mtu, hostname, ...) in $OS_STUB_STATE/net. Nothing here touches the
# machine's network, clock or power.
export LC_ALL=C
# the stand-ins themselves use cp/mkdir/grep (PATH may hold only stubs/os/bin)
PATH=$PATH:/usr/bin:/bin
STATE=${OS_STUB_STATE:-/tmp/os-stub}
mkdir -p "$STATE"
LOG=$STATE/commands.log
NET=$STATE/net
STUB_TEMPLATES=${OS_STUB_HOME:-$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)}/etc
[ -f "$NET" ] || cp "$STUB_TEMPLATES/net" "$NET"

# stub_log WORDS... : one line "yyyy/mm/dd HH:MM:SS name args" in commands.log
stub_log() { printf '%(%Y/%m/%d %H:%M:%S)T %s\n' -1 "$*" >> "$LOG"; }

# net_get KEY : value of KEY=... in the state file
net_get() { local l; while IFS= read -r l; do [ "${l%%=*}" = "$1" ] && { printf '%s' "${l#*=}"; return; }; done < "$NET"; }

# net_set KEY VALUE
net_set() {
	local l out=() found=0
	while IFS= read -r l; do
		if [ "${l%%=*}" = "$1" ]; then out+=("$1=$2"); found=1; else out+=("$l"); fi
	done < "$NET"
	[ $found = 1 ] || out+=("$1=$2")
	printf '%s\n' "${out[@]}" > "$NET"
}
