/*
 * Request parameters for the UNIBEMS threshold command: four parallel arrays of 57 slots each,
 * where index i across group, level, threshold and point forms one entry. The constructor
 * allocates the arrays and then calls initialize, which fills every slot with -1, or with negative
 * infinity for the threshold. set and clone copy all four arrays slot by slot, so containers never
 * share arrays.
 */
package commandMessage;

/**
* UNIBEMS閾値設定コマンド要求パラメータコンテナクラス
*/
public class SetUNIBEMSThresholdReqParamContainer extends ReqParamContainer implements Cloneable
{
  //--------------------------------------------------------
  // メンバ変数
  //--------------------------------------------------------
  public static final int MAX_NUM_OF_PARAM = 57;

  public int[] m_group;
  public int[] m_level;
  public double[] m_threshold;
  public int[] m_point;

  //--------------------------------------------------------
  // 初期化
  //--------------------------------------------------------
  public void initialize()
  {
	for (int i=0; i<MAX_NUM_OF_PARAM; i++) {
	  m_group[i] = -1;
	  m_level[i] = -1;
	  m_threshold[i] = Double.NEGATIVE_INFINITY;
	  m_point[i] = -1;
	}
  }

  //--------------------------------------------------------
  // 同一化
  //--------------------------------------------------------
  public void set(SetUNIBEMSThresholdReqParamContainer container)
  {
	try {
		// The loop runs to the length of the source's group array and writes into this object's
		// arrays. A source longer than 57 slots, or one whose other arrays are shorter than its
		// group array, throws partway, and the exception is rethrown as a RuntimeException.
		for (int i=0; i<container.m_group.length; i++) {
		  m_group[i] = container.m_group[i];
		  m_level[i] = container.m_level[i];
		  m_threshold[i] = container.m_threshold[i];
		  m_point[i] = container.m_point[i];
		}
	} catch(Exception e) {
	  throw new RuntimeException(e);
	}
  }

  //--------------------------------------------------------
  // クローン
  //--------------------------------------------------------
  public Object clone()
  {
	try {
	  SetUNIBEMSThresholdReqParamContainer obj = new SetUNIBEMSThresholdReqParamContainer();
	  // The bound is the new instance's array length, 57, so this object's four arrays must each
	  // have at least 57 entries.
	  for (int i=0; i<obj.m_group.length; i++) {
		obj.m_group[i] = m_group[i];
		obj.m_level[i] = m_level[i];
		obj.m_threshold[i] = m_threshold[i];
		obj.m_point[i] = m_point[i];
	  }

	  return obj;
	} catch(Exception e) {
	  throw new InternalError(e.getMessage());
	}
  }

  //--------------------------------------------------------
  // コンストラクタ
  //--------------------------------------------------------
  public SetUNIBEMSThresholdReqParamContainer()
  {
	// The arrays are allocated before initialize so its writes have somewhere to go. Reversing the
	// two steps would throw NullPointerException.
	m_group = new int[MAX_NUM_OF_PARAM];
	m_level = new int[MAX_NUM_OF_PARAM];
	m_threshold = new double[MAX_NUM_OF_PARAM];
	m_point = new int[MAX_NUM_OF_PARAM];
	initialize();
  }
}
