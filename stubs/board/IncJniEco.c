/*
 * STAND-IN for the board's JNI library libIncJniEco.so - not the real device driver.
 *
 * It exports every native method of common.IncJniEco (INC1) and inc2.IncJniEco (INC2) so that
 * the program can run on an ordinary Linux machine. Nothing touches real hardware:
 *  - LEDs, DO ports, MicroLAN (1-wire) power lines, battery check and watchdog are kept in
 *    memory; reads answer from that state. Every change is logged to stderr as "[board] ...".
 *  - DIP switches, push switch, reset switch, DI inputs, battery monitors, JP and over-current
 *    are read from a text file that a tester edits while the program runs. Its path comes from
 *    the environment variable INC_BOARD_FILE (default ./board.txt in the working folder).
 *    A missing file means: all switches off, DI all off, battery fine. Format, one key a line:
 *        dip=0000     DIP switches, index 0 first ('1' on, '0' off, 'e' read error); INC1 reads 4,
 *                     INC2 5. INC1: 1xxx debug, x111 factory reset, x110 erase measurement files,
 *                     0001 network/password reset. INC2: 10000 factory reset.
 *        push=0       push switch (1 = pressed)
 *        sw_rst=0     reset switch (INC2)
 *        di=0000      DI1..DI4 inputs ('e' = read error)
 *        batt_low=1   low-voltage monitor (1 = voltage above the threshold)
 *        batt_mid=1   middle-voltage monitor (1 = voltage above the threshold)
 *        jp=0  overc=0  jumper and over-current inputs (INC2)
 *        onewire=ok   'fail' makes every MicroLAN power operation answer -1
 *    '#' starts a comment. A DI change (edge between two reads) latches until it is cleared.
 * Operation codes of do_ctrl/di_ctrl/wdt_ctrl are those of common.GPIOWrapper:
 *    do_ctrl: 0 enable, 1 disable, 2 read, 3 write;  di_ctrl: 0 enable (clear latch), 1 disable,
 *    2 read, 3 read change latch;  wdt_ctrl: 0 enable, 1 disable, 2 kick.
 * Build: sh stubs/board/build.sh  (gcc -shared -fPIC, JNI headers of $JAVA_HOME or of javac's JDK)
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NLED 8
#define NPORT 4

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;

/* in-memory output state */
static char g_led[NLED][8] = {"off", "off", "off", "off", "off", "off", "off", "off"};
static int g_do[NPORT];
static int g_doEnabled[NPORT] = {1, 1, 1, 1};
static int g_diLast[NPORT];
static int g_diChanged[NPORT];
static int g_diArmed[NPORT] = {1, 1, 1, 1};
static int g_diSeen;
static int g_power[8];
static int g_wdt, g_wdtKicks, g_battChk;

/* inputs from the tester's file */
typedef struct {
    char dip[32], di[32];
    int push, swRst, battLow, battMid, jp, overc, oneWireFail;
} Inputs;

static void logmsg(const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    fputs("[board] ", stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    fflush(stderr);
    va_end(ap);
}

static void readInputs(Inputs *in)
{
    static int warned;
    const char *path = getenv("INC_BOARD_FILE");
    char line[256];
    FILE *f;
    if (path == NULL || *path == '\0') path = "./board.txt";
    memset(in, 0, sizeof(*in));
    strcpy(in->dip, "00000");
    strcpy(in->di, "0000");
    in->battLow = in->battMid = 1;
    f = fopen(path, "r");
    if (f == NULL) {
        if (!warned) logmsg("input file %s not found: switches off, DI off, battery fine", path);
        warned = 1;
        return;
    }
    while (fgets(line, sizeof(line), f) != NULL) {
        char key[32], val[32];
        char *hash = strchr(line, '#');
        if (hash != NULL) *hash = '\0';
        if (sscanf(line, " %31[^= \t] = %31s", key, val) != 2) continue;
        if (strcmp(key, "dip") == 0) snprintf(in->dip, sizeof(in->dip), "%s", val);
        else if (strcmp(key, "di") == 0) snprintf(in->di, sizeof(in->di), "%s", val);
        else if (strcmp(key, "push") == 0) in->push = atoi(val);
        else if (strcmp(key, "sw_rst") == 0) in->swRst = atoi(val);
        else if (strcmp(key, "batt_low") == 0) in->battLow = atoi(val);
        else if (strcmp(key, "batt_mid") == 0) in->battMid = atoi(val);
        else if (strcmp(key, "jp") == 0) in->jp = atoi(val);
        else if (strcmp(key, "overc") == 0) in->overc = atoi(val);
        else if (strcmp(key, "onewire") == 0) in->oneWireFail = (strcmp(val, "fail") == 0);
    }
    fclose(f);
}

/* bit i of a "0101" string: 0/1, -1 for a read error mark; positions past the end read 0 */
static int bitOf(const char *s, int i, int max)
{
    if (i < 0 || i >= max) return -1;
    if (i >= (int)strlen(s)) return 0;
    if (s[i] == '1') return 1;
    if (s[i] == '0') return 0;
    return -1;
}

/* polls DI inputs and latches edges */
static void pollDi(const Inputs *in)
{
    int i;
    for (i = 0; i < NPORT; i++) {
        int v = bitOf(in->di, i, NPORT);
        if (v < 0) continue;
        if (g_diSeen && v != g_diLast[i]) {
            if (g_diArmed[i]) g_diChanged[i] = 1;
            logmsg("DI%d %d -> %d%s", i + 1, g_diLast[i], v, g_diArmed[i] ? " (change latched)" : "");
        }
        g_diLast[i] = v;
    }
    g_diSeen = 1;
}

/* ---- shared implementations (one board serves both generations) ---- */

static int dipRead(const char *op, int bit)
{
    Inputs in;
    if (strcmp(op, "read") != 0) return 0;
    readInputs(&in);
    return bitOf(in.dip, bit, 8);
}

static int inputRead(const char *op, int which)
{
    Inputs in;
    if (strcmp(op, "read") != 0 && strcmp(op, "status") != 0) return 0;
    readInputs(&in);
    switch (which) {
    case 0: return in.push;
    case 1: return in.swRst;
    case 2: return in.battLow;
    case 3: return in.battMid;
    case 4: return in.jp;
    default: return in.overc;
    }
}

static int diCtrl(int port, int op)
{
    Inputs in;
    if (port < 0 || port >= NPORT) return -1;
    readInputs(&in);
    pollDi(&in);
    switch (op) {
    case 0: /* enable: arm and clear the latch */
    case 1: /* disable */
        if (g_diArmed[port] != (op == 0) || g_diChanged[port])
            logmsg("DI%d %s", port + 1, op == 0 ? "enabled, change latch cleared" : "disabled");
        g_diArmed[port] = (op == 0);
        g_diChanged[port] = 0;
        return 0;
    case 2: return bitOf(in.di, port, NPORT);
    case 3: return g_diChanged[port];
    default: return -1;
    }
}

static int doCtrl(int port, int op, int status)
{
    if (port < 0 || port >= NPORT) return -1;
    switch (op) {
    case 0:
    case 1:
        if (g_doEnabled[port] != (op == 0)) logmsg("DO%d %s", port + 1, op == 0 ? "enabled" : "disabled");
        g_doEnabled[port] = (op == 0);
        return 0;
    case 2: return g_do[port];
    case 3:
        if (status != 0 && status != 1) return -1;
        if (g_do[port] != status) logmsg("DO%d %s -> %s", port + 1, g_do[port] ? "ON" : "OFF", status ? "ON" : "OFF");
        g_do[port] = status;
        return 0;
    default: return -1;
    }
}

/* gpio_out / gpio_dout: "read"/"write" of the DO port at bit */
static int outGpio(const char *op, int bit, int val)
{
    if (strcmp(op, "read") == 0) return doCtrl(bit, 2, 0);
    if (strcmp(op, "write") == 0) return doCtrl(bit, 3, val);
    return -1;
}

/* gpio_in / gpio_din: "read" of the DI port at bit */
static int inGpio(const char *op, int bit)
{
    if (strcmp(op, "read") != 0) return -1;
    return diCtrl(bit, 2);
}

static int oneWire(const char *op, int bit, int val)
{
    Inputs in;
    readInputs(&in);
    if (strcmp(op, "power") == 0) {
        if (bit < 0 || bit >= 8) return -1;
        if (in.oneWireFail) {
            logmsg("MicroLAN power bit %d -> %d refused (onewire=fail)", bit, val);
            return -1;
        }
        if (g_power[bit] != (val != 0)) logmsg("MicroLAN power bit %d -> %s", bit, val ? "on" : "off");
        g_power[bit] = (val != 0);
        return 0;
    }
    if (strcmp(op, "read") == 0 || strcmp(op, "write") == 0 || strcmp(op, "search") == 0)
        return 0; /* no 1-wire device on the stand-in bus */
    return -1;
}

static int ledCtrl(int id, const char *option, int interval)
{
    if (id < 0 || id >= NLED) return 0;
    if (strcmp(option, "on") != 0 && strcmp(option, "off") != 0 && strcmp(option, "blink") != 0) return 0;
    if (strcmp(g_led[id], option) != 0) {
        if (strcmp(option, "blink") == 0) logmsg("LED%d %s -> blink (%d s)", id, g_led[id], interval);
        else logmsg("LED%d %s -> %s", id, g_led[id], option);
    }
    snprintf(g_led[id], sizeof(g_led[id]), "%s", option);
    return 1;
}

static int wdt(int op)
{
    switch (op) {
    case 0:
    case 1:
        if (g_wdt != (op == 0)) logmsg("watchdog %s", op == 0 ? "started" : "stopped");
        g_wdt = (op == 0);
        return 0;
    case 2:
        g_wdtKicks++;
        if (g_wdtKicks == 1 || g_wdtKicks % 100 == 0) logmsg("watchdog kick #%d", g_wdtKicks);
        return 0;
    default: return -1;
    }
}

static int wdtByName(const char *op)
{
    if (strcmp(op, "start") == 0 || strcmp(op, "enable") == 0) return wdt(0);
    if (strcmp(op, "stop") == 0 || strcmp(op, "disable") == 0) return wdt(1);
    if (strcmp(op, "kick") == 0) return wdt(2);
    return -1;
}

static int battChk(const char *op)
{
    int on;
    if (strcmp(op, "start") == 0) on = 1;
    else if (strcmp(op, "stop") == 0) on = 0;
    else return -1;
    if (g_battChk != on) logmsg("battery check %s", on ? "started" : "stopped");
    g_battChk = on;
    return 0;
}

/* ---- JNI entry points ---- */

/* (String op, int bit, int val) natives: lock, take the string, run BODY, release */
#define STR_NATIVE(NAME, BODY)                                                            \
    JNIEXPORT jint JNICALL NAME(JNIEnv *env, jobject self, jstring jop, jint bit, jint val) \
    {                                                                                     \
        const char *op = jop ? (*env)->GetStringUTFChars(env, jop, NULL) : NULL;          \
        int ret;                                                                          \
        (void)self; (void)bit; (void)val;                                                 \
        pthread_mutex_lock(&g_mu);                                                        \
        { const char *o = op ? op : ""; (void)o; ret = (BODY); }                          \
        pthread_mutex_unlock(&g_mu);                                                      \
        if (op) (*env)->ReleaseStringUTFChars(env, jop, op);                              \
        return ret;                                                                       \
    }

/* INC1: common.IncJniEco */
STR_NATIVE(Java_common_IncJniEco_gpio_1switch, inputRead(o, 0))
STR_NATIVE(Java_common_IncJniEco_gpio_1in, inGpio(o, bit))
STR_NATIVE(Java_common_IncJniEco_gpio_1out, outGpio(o, bit, val))
STR_NATIVE(Java_common_IncJniEco_gpio_11w, oneWire(o, bit, val))
STR_NATIVE(Java_common_IncJniEco_gpio_1uart, (logmsg("uart %s %d %d", o, bit, val), 0))
STR_NATIVE(Java_common_IncJniEco_gpio_1dip, dipRead(o, bit))
STR_NATIVE(Java_common_IncJniEco_gpio_1batt_1low, inputRead(o, 2))
STR_NATIVE(Java_common_IncJniEco_gpio_1batt_1mid, inputRead(o, 3))
STR_NATIVE(Java_common_IncJniEco_gpio_1ether_1reset, (logmsg("ether reset %s %d %d", o, bit, val), 0))
STR_NATIVE(Java_common_IncJniEco_gpio_1batt_1chk, battChk(o))
STR_NATIVE(Java_common_IncJniEco_gpio_1wdt, wdtByName(o))

/* INC2: inc2.IncJniEco */
STR_NATIVE(Java_inc2_IncJniEco_gpio_1dipsw, dipRead(o, bit))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1pushsw, inputRead(o, 0))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1dout, outGpio(o, bit, val))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1din, inGpio(o, bit))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1jp, inputRead(o, 4))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1overc, inputRead(o, 5))
STR_NATIVE(Java_inc2_IncJniEco_gpio_1sw_1rst, inputRead(o, 1))
STR_NATIVE(Java_inc2_IncJniEco_gpio_11w_1pow, oneWire("power", bit, val))

/* (int, String, int) led_ctrl of both generations */
static jint ledNative(JNIEnv *env, jint id, jstring jopt, jint interval)
{
    const char *opt = jopt ? (*env)->GetStringUTFChars(env, jopt, NULL) : NULL;
    int ret;
    pthread_mutex_lock(&g_mu);
    ret = ledCtrl(id, opt ? opt : "", interval);
    pthread_mutex_unlock(&g_mu);
    if (opt) (*env)->ReleaseStringUTFChars(env, jopt, opt);
    return ret;
}

#define LOCKED(EXPR) { int r; pthread_mutex_lock(&g_mu); r = (EXPR); pthread_mutex_unlock(&g_mu); return r; }

JNIEXPORT jint JNICALL Java_common_IncJniEco_led_1ctrl(JNIEnv *env, jobject self, jint id, jstring opt, jint interval)
{ (void)self; return ledNative(env, id, opt, interval); }
JNIEXPORT jint JNICALL Java_common_IncJniEco_di_1ctrl(JNIEnv *env, jobject self, jint port, jint op)
{ (void)env; (void)self; LOCKED(diCtrl(port, op)) }
JNIEXPORT jint JNICALL Java_common_IncJniEco_do_1ctrl(JNIEnv *env, jobject self, jint port, jint op, jint status)
{ (void)env; (void)self; LOCKED(doCtrl(port, op, status)) }
JNIEXPORT jint JNICALL Java_common_IncJniEco_wdt_1ctrl(JNIEnv *env, jobject self, jint op)
{ (void)env; (void)self; LOCKED(wdt(op)) }

JNIEXPORT jint JNICALL Java_inc2_IncJniEco_led_1ctrl(JNIEnv *env, jobject self, jint id, jstring opt, jint interval)
{ (void)self; return ledNative(env, id, opt, interval); }
JNIEXPORT jint JNICALL Java_inc2_IncJniEco_di_1ctrl(JNIEnv *env, jobject self, jint port, jint op)
{ (void)env; (void)self; LOCKED(diCtrl(port, op)) }
JNIEXPORT jint JNICALL Java_inc2_IncJniEco_do_1ctrl(JNIEnv *env, jobject self, jint port, jint op, jint status)
{ (void)env; (void)self; LOCKED(doCtrl(port, op, status)) }
