/*
 * Lists the generation-one hardware calls that IncImp forwards to, and IncJniEco supplies them
 * through IncJniEcoIf. Most take an operation string with a bit position and a value, while the
 * LED, DI, DO and watchdog control calls take numeric ids, ports and operations.
 */
package common;

/**
 * JNIインターフェース(INC１世代)
 * 
 */
public interface Inc1JniEcoIf {
    public int IncJniDip(String operation, int bit, int val);

    public int IncJniSwitch(String operation, int bit, int val);

    public int IncJniOut(String operation, int bit, int val);

    public int IncJniIn(String operation, int bit, int val);

    public int IncJni1w(String operation, int bit, int val);

    public int IncJniLedContrl(int id, String option, int interval);

    public int IncJniDiContrl(int port, int operation);

    public int IncJniDoContrl(int port, int operation, int status);

    public int IncJniBattLow(String operation, int bit, int val);

    public int IncJniBattMid(String operation, int bit, int val);

    public int IncJniBattChk(String operation, int bit, int val);

    public int IncJniWdt(String operation, int bit, int val);

    public int IncJniWdtContrl(int operation);
}
