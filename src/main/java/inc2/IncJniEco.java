/*
 * Forwards integer-coded requests to native functions in the library IncJniEco, which is loaded
 * once when the class is initialised. The IncJniXxx methods implement IncJniEcoIf: each
 * synchronized wrapper creates a new instance, passes its arguments unchanged to the matching
 * native method and returns that method's int result. The methods in the LAN and watchdog groups
 * make no native call and return 0.
 */
package inc2;

import common.IncJniEcoIf;

/** IncJniEco.
 *   This programme include JNI.
 */
public class IncJniEco  implements IncJniEcoIf {
//	 load the library.
    static{
        // If the library is missing or cannot be loaded, UnsatisfiedLinkError is raised during
        // class initialisation and no method of this class can be used.
        System.loadLibrary("IncJniEco");
    }
	
	/**
	 * These instance natives are resolved from the loaded library by their JNI names, so the
	 * parameter order here must match the native signatures.
	 */
	public native int gpio_dipsw(String option, int sw_num, int sw_sta);
	public native int gpio_pushsw(String option, int sw_num, int sw_sta);
	public native int gpio_dout(String option, int out_num, int out_sta);
	public native int gpio_din(String option, int in_num, int value);
	public native int gpio_jp(String option, int jp_num, int jp_sta);
	public native int gpio_overc(String option, int overc_num, int overc_sta);
	public native int gpio_sw_rst(String option, int sw_rst_num, int sw_rst_sta);
	public native int gpio_1w_pow(String option, int sw_1w_pow_num, int sw_1w_pow_sta);
	public native int led_ctrl(int led, String option, int value);
	public native int di_ctrl(int port, int value);
	public native int do_ctrl(int port, int value, int status);
	
	//-----------IncJni Operation-----------
	/**
	 * IncJniDipsw.
	 * operate Dip Switch
	 * 
	 * @param   operation operation
	 * @param   sw_num   switch number
	 * @param   sw_sta   switch status
	 *    
	 * @return  result of the native call
	 */
	public synchronized int IncJniDipsw(String operation, int sw_num, int sw_sta){
		// The natives are instance methods and need a receiver, so a new one is built for each
		// call; synchronized serialises calls made through the same wrapper object.
		IncJniEco c = new IncJniEco();
		return c.gpio_dipsw(operation, sw_num, sw_sta);
	}
	public synchronized int IncJniPushsw(String operation, int sw_num, int sw_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_pushsw(operation, sw_num, sw_sta);
	}
	public synchronized int IncJniDout(String operation, int doout_num, int doout_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_dout(operation, doout_num, doout_sta);
	}
	public synchronized int IncJniDin(String operation, int din_num, int value){
		IncJniEco c = new IncJniEco();
		return c.gpio_din(operation, din_num, value);
	}
	public synchronized int IncJniJp(String operation, int jp_num, int jp_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_jp(operation, jp_num, jp_sta);
	}
	public synchronized int IncJniOverc(String operation, int overc_num, int overc_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_overc(operation, overc_num, overc_sta);
	}
	public synchronized int IncJniSwRst(String operation, int rst_num, int rst_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_sw_rst(operation, rst_num, rst_sta);
	}
	public synchronized int IncJni1wPow(String operation, int pwr1s_num, int pwr1s_sta){
		IncJniEco c = new IncJniEco();
		return c.gpio_1w_pow(operation, pwr1s_num, pwr1s_sta);
	}
	/**
	 * Unlike the gpio wrappers, this one takes the LED number before the operation string, which
	 * is the order led_ctrl expects.
	 */
	public synchronized int IncJniLedContrl(int led_num, String operation, int onoff){
		IncJniEco c = new IncJniEco();
		return c.led_ctrl(led_num, operation, onoff);
	}
	/**
	 * The DI and DO wrappers take no option string; their integers pass straight through.
	 */
	public synchronized int IncJniDiContrl(int di_num, int value){
		IncJniEco c = new IncJniEco();
		return c.di_ctrl(di_num, value);
	}
	public synchronized int IncJniDoContrl(int port, int value, int status){
		IncJniEco c = new IncJniEco();
		return c.do_ctrl(port, value, status);
	}
	//------------Lan-----------
	//Lan common Operation
	public int IncJni1w(String operation, int index, int on){
		return 0;
	}
	public int IncJniBattChk(String operation, int index, int on){
		return 0;
	}
	public int IncJniBattLow(String operation, int index, int on){
		return 0;
	}
	public int IncJniBattMid(String operation, int index, int on){
		return 0;
	}
	public int IncJniDip(String operation, int index, int on){
		return 0;
	}
	public int IncJniIn(String operation, int index, int on){
		return 0;
	}
	public int IncJniOut(String operation, int index, int on){
		return 0;
	}
	
	//-----------Watchdog Timer-----------
	//Watchdog Timer common Operation
	public int IncJniSwitch(String operation, int index, int on){
		return 0;
	}
	public int IncJniWdt(String operation, int index, int on){
		return 0;
	}
	public int IncJniWdtContrl(int index){
		return 0;
	}

}
