/*
 * Chooses the sensor handler for one configured installation point by its sensor detail type. It
 * adds wireless-sensor, microcomputer, MEWTOCOL, plug-meter and green-sensor cases ahead of the
 * parent factories. create records its argument, tests the detail type in a fixed order and
 * returns the instance held in the matching field, passing anything unmatched to
 * SensorCat4_2Factory. The fields are only cleared here, in initialize_ph1_2, and read through
 * protected getters. The returned objects therefore come from a subclass that fills those fields
 * or overrides the getters; until then create returns null for these types.
 */
package common;

import ixneNo.MicroLANContainer;
import ixneNo.IxneNoContainer;

/**
 * SensorCat5のinterfaceを実装したクラスをnewするための抽象ファクトリー.<br />
 * interface SensorCat5以下のクラスをnewせずに取得することで、<br />
 * 処理を共通化することが出来るようにするための機構である。<br />
 * 現状ではinterface SensorCat5以下のクラスはそれぞれ複数存在する可能性があるので、<br />
 * クラス一つ一つを定数などを以って指定している。<br />
 */
abstract public class SensorCat5Factory extends SensorCat4_2Factory
 {

	/** 家電型ワイヤレスセンサ */
	protected SensorCat5WSS m_sensorCat5WSS;
	/** マイコン型 TYPE KK1 */
	protected SensorCat5KK m_sensorCat5KK;
	/** マイコン型 */
	protected SensorCat5microTURTLE m_sensorCat5microTURTLE;
	/** MEWTOCOL */
	protected SensorCat5MEWTOCOL m_sensorCat5MEWTOCOL;
	/** MicroLAN */
	protected SensorCat1MicroLAN m_sensorCat1MicroLAN;
	/** プラグ型スマートメータ */
	protected SensorCat5Pw m_sensorCat5Pw;
	/** プラグ型スマートメータ（無線）*/
	protected SensorCat5Mudic m_sensorCat5Mudic;
	/** グリーンセンサ */
	protected SensorCat5Green m_sensorCat5Green;
	/** TypeNone */
	protected SensorCat1TypeNone m_sensorCat1TypeNone;

	/** create()の引数（Cat1ファクトリのゲッターで参照） */
	protected MicroLANContainer m_microLANIDCh_CArg;

	/**
	 * 各インスタンスを初期化する.
	 */
	protected void initialize_ph1_2(){
		// Parent fields are cleared first, so one call from the most derived class resets the
		// whole chain.
		super.initialize_ph1_2();

		m_sensorCat5WSS = null;		//	家電型ワイヤレスセンサ
		m_sensorCat5KK = null;			//	マイコン型KK1センサ用インタフェース
		m_sensorCat5microTURTLE = null;	//マイコン型センサ用インタフェース
		m_sensorCat5MEWTOCOL = null;	//	MEWTOCOLセンサ用インタフェース
		m_sensorCat1MicroLAN = null;	//	MicroLANデータを遅延収集方式で取得するセンサ用インタフェース
		m_sensorCat5Pw = null;
		m_sensorCat5Mudic = null;		//プラグ型スマートメータ
		m_sensorCat5Green = null;		//グリーンセンサ
		m_sensorCat1TypeNone = null;	// TypeNone用インタフェース
	}

	/**
	 * 実際に使用するname.propertiesのセンサctype情報を基に割り当てるクラスを取得する
	 *
	 * @param microLANIDCh	name.propertiesの1設置点の情報
	 * @return	name.propertiesのセンサctype情報を基に割り当てるクラス
	 */
	public SensorCat1 create(MicroLANContainer microLANIDCh){
		// Stored before any dispatch so that getters, including those reached through
		// super.create, can read the current installation point. It keeps the last argument after
		// create returns.
		m_microLANIDCh_CArg = microLANIDCh;		// Cat1ファクトリのゲッターで参照しています

		SensorCat1 ret = null;
		int detailType = microLANIDCh.getSensorDetailType();
		// The four WSS detail types are matched directly and win before any of the predicate
		// checks below.
		switch(detailType){
		case IxneNoContainer.SENSOR_DETAIL_TYPE_WSS_THERMO:
		case IxneNoContainer.SENSOR_DETAIL_TYPE_WSS_HYGRO:
		case IxneNoContainer.SENSOR_DETAIL_TYPE_WSS_PULSE:
		case IxneNoContainer.SENSOR_DETAIL_TYPE_WSS_AI:
			// 家電型ワイヤレスセンサ
			ret = getSensorCat5WSSInstance();
			break;
		// The predicates are tried in order and the first true one decides, so a type that
		// satisfies more than one goes to the earliest.
		default:
			//	MicroLANの前に判定する
			if(IxneNoContainer.isMewtocol(microLANIDCh.getSensorDetailType())){
				ret = getSensorCat5MEWTOCOLInstance();
			}else if(IxneNoContainer.isMicroTurtle(microLANIDCh.getSensorDetailType())){
				ret = getSensorCat5microTURTLEInstance();
			}else if(IxneNoContainer.isKK1(microLANIDCh.getSensorDetailType())){
				ret = getSensorCat5KKInstance();
			}else if(IxneNoContainer.isPlugwise(microLANIDCh.getSensorDetailType())){
				// プラグ型スマートメータ
				ret = getSensorCat5PwInstance();
			}else if(IxneNoContainer.isMudic(microLANIDCh.getSensorDetailType())){
				// プラグ型スマートメータ（無線）
				ret = getSensorCat5MudicInstance();
			}else if(IxneNoContainer.isGreen(detailType)){
				// グリーンセンサ
				ret = getSensorCat5GreenInstance();
			}else{
				// Anything not matched here, MicroLAN types included, is resolved by the parent
				// factories.
				ret = super.create(microLANIDCh);
			}
			break;
		}
		return ret;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5WSS getSensorCat5WSSInstance(){
		// Plain field read: null after initialize_ph1_2 unless a subclass assigned the field or
		// overrides this getter.
		return m_sensorCat5WSS;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5KK getSensorCat5KKInstance(){
		return m_sensorCat5KK;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5microTURTLE getSensorCat5microTURTLEInstance(){
		return m_sensorCat5microTURTLE;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5MEWTOCOL getSensorCat5MEWTOCOLInstance(){
		return m_sensorCat5MEWTOCOL;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat1MicroLAN getSensorCat1MicroLANInstance(){
		return m_sensorCat1MicroLAN;
	}

	/**
	 * プラグ型スマートメータインスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5Pw getSensorCat5PwInstance(){
		return m_sensorCat5Pw;
	}

	/**
	 * プラグ型スマートメータ（無線）インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5Mudic getSensorCat5MudicInstance(){
		// Reached only for types accepted by isMudic after the MEWTOCOL, microTURTLE, KK1 and
		// Plugwise tests have all failed.
		return m_sensorCat5Mudic;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat5Green getSensorCat5GreenInstance(){
		return m_sensorCat5Green;
	}

	/**
	 * インスタンス取得
	 *
	 * @return	インスタンス
	 */
	protected SensorCat1TypeNone getSensorCat1TypeNoneInstance(){
		return m_sensorCat1TypeNone;
	}

	/** 家電型ワイヤレスセンサ */
	public interface SensorCat5WSS extends SensorCat1 {}		// 家電型
	/** マイコン型 TYPE KK1 */
	public interface SensorCat5KK extends SensorCat1 {}		// マイコン型KK1
	/** マイコン型 */
	public interface SensorCat5microTURTLE extends SensorCat1 {}		// マイコン型
	/** MewTocol */
	public interface SensorCat5MEWTOCOL extends SensorCat1 {}	// MewTocol
	/** プラグ型スマートメータ */
	public interface SensorCat5Pw extends SensorCat1 {}
	/** プラグ型スマートメータ（無線）*/
	public interface SensorCat5Mudic extends SensorCat1 {}
	/** グリーンセンサ */
	public interface SensorCat5Green extends SensorCat1 {}
}
