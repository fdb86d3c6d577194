/*
 * Binds the native library to Java. The library is loaded once at class initialization, and one
 * native entry is declared per hardware function. Each public generation-one method is
 * synchronized and calls its native counterpart on a fresh IncJniEco, passing the arguments and
 * the result through unchanged. The generation-two methods return 0 without calling native code.
 */
package common;

/**
 * JNIインターフェース（ライブラリ版）
 * 
 */
public class IncJniEco implements IncJniEcoIf {
    static {
        // The library is resolved by name on java.library.path. If it cannot be found, class
        // initialization fails, and every later attempt to construct IncJniEco throws.
        System.loadLibrary("IncJniEco");
    }

    // ネイティブコード
    // INC-1世代
    public native int gpio_switch(String operation, int bit, int val);

    public native int gpio_in(String operation, int bit, int val);

    public native int gpio_out(String operation, int bit, int val);

    public native int gpio_1w(String operation, int bit, int val);

    /**
     * gpio_uart and gpio_ether_reset are reached only through IncJniUart and IncJniEtherReset,
     * which no interface in IncJniEcoIf's hierarchy declares, so a caller needs an IncJniEco
     * reference to use them.
     */
    public native int gpio_uart(String operation, int bit, int val);

    public native int gpio_dip(String operation, int bit, int val);

    public native int gpio_batt_low(String operation, int bit, int val);

    public native int gpio_batt_mid(String operation, int bit, int val);

    public native int gpio_ether_reset(String operation, int bit, int val);

    public native int gpio_batt_chk(String operation, int bit, int val);

    public native int gpio_wdt(String operation, int bit, int val);

    // 共通
    public native int led_ctrl(int id, String option, int interval);

    /**
     * The DI, DO and watchdog entries take numeric operation codes instead of the operation
     * strings used by the gpio_ entries.
     */
    public native int di_ctrl(int port, int operation);

    public native int do_ctrl(int port, int operation, int status);

    public native int wdt_ctrl(int operation);

    // Incデバイスコントロール対応

    public synchronized int IncJniSwitch(String operation, int bit, int val) {
        // The native methods are instance methods, so a receiver is needed. Creating it does not
        // reload the library, because the static initializer runs only once per class.
        IncJniEco jni = new IncJniEco();
        return jni.gpio_switch(operation, bit, val);
    }

    public synchronized int IncJniIn(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_in(operation, bit, val);
    }

    public synchronized int IncJniOut(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_out(operation, bit, val);
    }

    public synchronized int IncJni1w(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_1w(operation, bit, val);
    }

    public synchronized int IncJniUart(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_uart(operation, bit, val);
    }

    public synchronized int IncJniDip(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_dip(operation, bit, val);
    }

    public synchronized int IncJniBattLow(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_batt_low(operation, bit, val);
    }

    public synchronized int IncJniBattMid(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_batt_mid(operation, bit, val);
    }

    public synchronized int IncJniEtherReset(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_ether_reset(operation, bit, val);
    }

    public synchronized int IncJniBattChk(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_batt_chk(operation, bit, val);
    }

    public synchronized int IncJniWdt(String operation, int bit, int val) {
        IncJniEco jni = new IncJniEco();
        return jni.gpio_wdt(operation, bit, val);
    }

    /**
     * When called through IncImp, the id has already passed IncImpBase's table check, so only ids
     * 1 to 4 arrive here.
     */
    public synchronized int IncJniLedContrl(int id, String option, int interval) {
        IncJniEco jni = new IncJniEco();
        return jni.led_ctrl(id, option, interval);
    }

    public synchronized int IncJniDiContrl(int port, int operation) {
        IncJniEco jni = new IncJniEco();
        return jni.di_ctrl(port, operation);
    }

    public synchronized int IncJniDoContrl(int port, int operation, int status) {
        IncJniEco jni = new IncJniEco();
        return jni.do_ctrl(port, operation, status);
    }

    public synchronized int IncJniWdtContrl(int operation) {
        IncJniEco jni = new IncJniEco();
        return jni.wdt_ctrl(operation);
    }

    // INC-2用インターフェース
    public int IncJni1wPow(String operation, int bit, int val) {
        // Every generation-two entry from here to the end returns 0 for any input and calls no
        // native code.
        return 0;
    }

    public int IncJniDin(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniDipsw(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniDout(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniJp(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniOverc(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniPushsw(String operation, int bit, int val) {
        return 0;
    }

    public int IncJniSwRst(String operation, int bit, int val) {
        return 0;
    }
}
