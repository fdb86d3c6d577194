/*
 * Lists the generation-two hardware calls that Inc2Imp forwards to, several under names that
 * differ from IncIf's. IncJniEco implements it through IncJniEcoIf and returns 0 for all of them
 * except the LED, DI and DO controls.
 */
package common;

/**
 * JNIインターフェース(INC２世代)
 * 
 */
public interface Inc2JniEcoIf {

    public int IncJniDipsw(String operation, int bit, int val);

    public int IncJniPushsw(String operation, int bit, int val);

    public int IncJniDout(String operation, int bit, int val);

    public int IncJniDin(String operation, int bit, int val);

    public int IncJniJp(String operation, int bit, int val);

    public int IncJniOverc(String operation, int bit, int val);

    public int IncJniSwRst(String operation, int bit, int val);

    public int IncJni1wPow(String operation, int bit, int val);

    public int IncJniLedContrl(int id, String option, int interval);

    public int IncJniDiContrl(int port, int operation);

    public int IncJniDoContrl(int port, int operation, int status);
}
