# Builds the board stand-in stubs/board/libIncJniEco.so (not committed); run from anywhere.
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
cd "$(dirname "$0")/../.." && gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o stubs/board/libIncJniEco.so stubs/board/IncJniEco.c
