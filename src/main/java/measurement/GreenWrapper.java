/*
 * Holds one GreenCommunicator, created in initialize, and returns it both as the general driver
 * communicator and as the AI communicator, while the kWh and DI getters return null. Until
 * initialize runs, both communicator getters return null.
 */
package measurement;

import measurementData.MeasurementData;

/**
* <p>グリーンラッパークラス</p>
*/
public class GreenWrapper extends DriverCommWrapperBase4
{
	/** 通信用のコンポーネント */
	private GreenCommunicator m_communicator = null;
	
	/**
	 *  コンストラクタ
	 */
	public GreenWrapper()
	{
		super();
	}
	

	/**
	 * 初期化。
	 */
	public void initialize() 
	{
		m_communicator = new GreenCommunicator();
	}
	
	/**
     * オーバライドのため空実装
     */
	protected KWhDriverCommunicator getKWhDrvCommunicator()
	{
		return null;
		
	}

	/** 
	 * DriverCommunicatorIFを返す。
	 */
	public DriverCommunicatorIF getDrvCommunicator()
	{
		return m_communicator;
	}
	
    /**
	 * AIDriverCommunicatorを返す。
	 */
	protected AIDriverCommunicator getAIDrvCommunicator()
	{
		return m_communicator;
	}
	protected DIDriverCommunicator getDIDrvCommunicator()
	{
		return null;
	}
	
	/**
	 * 
	 * 文字列「Green」を返します。
	 * 
	 * @return 文字列「Green」
	 */
	protected String traceOut_getSensorName2()
	{
		return "Green";
	}
	
	protected void traceOut_getMeasurementVal_end(MeasurementData measurementdata)
	{
		// Traces only the value field of the returned measurement.
		m_trace.out(1, getClass().getName(), "ret value = " + measurementdata.m_value );
	}
}
