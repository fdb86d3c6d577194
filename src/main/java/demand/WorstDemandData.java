/*
 * Holds one month's peak demand, the start of its period and its file, where a zero time means no
 * record. set and clone copy the time value into this object's own Date instead of sharing the
 * instance.
 */
package demand;

import java.util.Date;

/** 月毎の最大デマンドデータクラス */
public class WorstDemandData implements Cloneable {

	/** 最大デマンド値[kW] */
	public double	m_demandVal;
	/** 最大デマンドを記録した時限の開始時刻(0は未記録) */
	public Date		m_updateTime;
	/** 最大デマンドの時限のデマンドファイル(デマンドディレクトリからの相対パス) */
	public String	m_fileName;

	/** WorstDemandData */
	public WorstDemandData() {
		// The Date must exist before initialize runs, because initialize calls setTime on it.
		m_updateTime = new Date(0);
		initialize();
	}

	/** 初期化 */
	public void initialize() {
		m_demandVal = 0;
		m_updateTime.setTime(0);
		m_fileName = "";
	}

	/** コピーする */
	public void set(WorstDemandData container) {
		m_demandVal = container.m_demandVal;
		m_updateTime.setTime(container.m_updateTime.getTime());
		m_fileName = container.m_fileName;
	}

	/** クローンを生成する */
	public Object clone() {
		WorstDemandData myContainer = new WorstDemandData();
		myContainer.set(this);
		return myContainer;
	}
}
