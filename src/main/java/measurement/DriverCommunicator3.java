/*
 * Sends get-value and set commands to a per-sensor address. For each command it looks up the
 * sensor's setting through IxneNoManager and snapshots the current destination context. It then
 * overwrites the IP address and port from the setting's m_commDrvAddress, runs the command and
 * puts the snapshot back in a finally block. The getters for the destination read from the context
 * object instead of the base fields, so the temporary change shows through them. An unregistered
 * sensor channel fails with code 22 before anything changes.
 */
package measurement;

import common.IxneNoManager;

import java.io.IOException;

import ixneNo.MicroLANContainer;
import ixneNo.IxneNoContainer;

/**
 * <p>センサ設定ごとの通信先アドレスに対応するためのＤＣ３</p>
 */
public abstract class DriverCommunicator3 extends DriverCommunicator2 {
    /**
     * <p>センサー設定を保持する。</p>
     */
    protected IxneNoContainer m_setting;
    /**
     * <p>センサー設定のマネージャー</p>
     */
    protected IxneNoManager m_settingManager = IxneNoManager
		    .getInstance();

    protected DrvCommContext m_drvCommContextDCV3 = new DrvCommContext();

    /**
     * <p>コンストラクタ。</p>
     * <p>デフォルトのTCP/IPアドレス情報をセットする。</p>
     */
    public DriverCommunicator3() {
	// Runs the subclass implementation during construction, after this class's field initializers
	// but before those of the subclass.
	setDrvTcpipAddInfo_ini();
    }

    /**
     * <p>センサ設定からTCP/IPアドレス情報にセットする</p>
     */
    public void setDrvTcpipAddInfo_SensrStngMng() {
	// m_setting must be assigned first, as both command templates do. A non-empty first part
	// replaces the IP address and a non-empty second part the port; missing or empty parts keep
	// the current values.
	String[] arAddr = m_stringConverter.splitString(m_setting.m_commDrvAddress, ":");
	if (1 <= arAddr.length && !arAddr[0].equals(""))
	{
	    this.getDrvCommContext().m_toIpAddress = arAddr[0];
	}
	if (2 <= arAddr.length && !arAddr[1].equals(""))
	{
	    getDrvCommContext().m_toTcpPortNo = arAddr[1];
	}
    }

    /**
     * <p>通信コンテキストの複製を返す。</p>
     * @return 複製したコンテキスト。複製できない場合はnull
     */
    public DrvCommContext getDeepCopyOfDrvCommContext() {
	DrvCommContext dcc = null;
	try {
	    // Object.clone copies the two String references; Strings are immutable, so later
	    // assignments to the live context do not change the copy.
	    dcc = (DrvCommContext) getDrvCommContext().clone();
	} catch (CloneNotSupportedException e) {
	    // Not reached while DrvCommContext implements Cloneable.
	    return null;
	}
	return dcc;
    }

    /**
     * <p>通信コンテキストのIPアドレスを返す。</p>
     */
    protected String getToIpAddress() {
    	return getDrvCommContext().m_toIpAddress;
    }

    protected String getToTcpPortNo() {
    	return getDrvCommContext().m_toTcpPortNo;
    }
    
    /**
     * <p>通信コンテキストを返す。</p>
     * @return 通信コンテキスト
     */
    protected DrvCommContext getDrvCommContext() {
	    return m_drvCommContextDCV3;
    }

    protected void setDrvCommContext(DrvCommContext drvCommContext) {
	    this.m_drvCommContextDCV3 = drvCommContext;
    }

    protected class DrvCommContext implements Cloneable {
	    /**
	     * The destination fields are null until something assigns them.
	     */
	    String m_toIpAddress;
	
	    String m_toTcpPortNo;
	
	    public Object clone() throws CloneNotSupportedException {
		    return super.clone();
	    }
    }

/**
 * 値取得コマンドの実行中だけセンサ設定の通信先に切り替えるテンプレート
 */
    protected abstract class GetValueDrvCmdTemplateDC3 extends
	    DriverCommandBase3.GetValueDrvCmdTemplate {
	    protected GetValueDrvCmdTemplateDC3() {
	    }

	    /**
	     * <p>センサ設定の通信先に切り替えて実行し、終了後に元へ戻す</p>
	     * @param microLANIDCh
	     * @throws IOException
	     */
	    protected void execute(MicroLANContainer microLANIDCh)
		    throws IOException {
			// The lookup result goes into the shared m_setting field, which
			// setDrvTcpipAddInfo_SensrStngMng reads a few lines later.
			m_setting = m_settingManager.getIxneNo(microLANIDCh);
			if (m_setting == null) {
			
			    throw new DriverCommandBaseException(22,
				    "計測コマンド送信失敗(センサID_CH未登録)("
					    + microLANIDCh.toString() + ")");
			}
			DrvCommContext ole = getDeepCopyOfDrvCommContext();
			try {
			    setDrvTcpipAddInfo_SensrStngMng();
				super.execute(microLANIDCh);
			} finally {
			    // Restores by swapping the snapshot object back in, which undoes the address
			    // change even when execute throws.
			    setDrvCommContext(ole);
		    }
		}

	    /**
	     * <p>センサタイプ、デリミタ、チャネル番号からtoqを組み立てる。</p>
	     * @param microLANIDCh
	     * @return toq
	     * @throws DriverCommandBaseException
	     */
	    protected String convToToqFrom(MicroLANContainer microLANIDCh)
		    throws DriverCommandBaseException {
		StringBuffer strbuf;
	
		// For example, type "T", delimiter "_" and channel "2" give "T_2".
		strbuf = new StringBuffer(microLANIDCh.getSensorTypeString());
		strbuf.append(microLANIDCh.getDelimiterString());
		strbuf.append(microLANIDCh.getChannelNumString());
		return strbuf.toString();
	    }
    }

    protected abstract class SetDrvCmdDC3 extends SetDrvCmd {
       protected SetDrvCmdDC3(Object drvComm) {
           super(drvComm);
       }

       /**
        * <p>センサ設定の通信先に切り替えて実行し、終了後に元へ戻す</p>
        * @throws IOException
        */
	    protected void drvCommMethod_l2_2() throws IOException {
	MicroLANContainer microLANIDCh = this.getMicroLANIDCh();
		m_setting = m_settingManager.getIxneNo(microLANIDCh);
		if (m_setting == null) {
	
		    throw new DriverCommandBaseException(22,
			    "セットコマンド送信失敗(センサID_CH未登録)("
				    + microLANIDCh.toString() + ")");
		}
		// Same snapshot, switch and restore steps as GetValueDrvCmdTemplateDC3.execute, wrapped
		// around the set command's send.
		DrvCommContext ole = getDeepCopyOfDrvCommContext();
		try {
		    setDrvTcpipAddInfo_SensrStngMng();
		    super.drvCommMethod_l2_2();
		} finally {
		    setDrvCommContext(ole);
		}
	    }
	
	    protected abstract MicroLANContainer getMicroLANIDCh();
    }

    /**
     * <p>node、leaf、toqを指定するget_valueコマンド用テンプレート</p>
     */
    protected abstract class GetValueDrvCmdTemplateDC3_2 extends
	    GetValueDrvCmdTemplateDC3 {
	    protected GetValueDrvCmdTemplateDC3_2() {
	    }

	    /**
	     * <p>get_valueコマンドのパラメータを組み立てる。</p>
	     */
	    protected String buildGetvalueCmdParam(
		    MicroLANContainer microLANIDCh) throws DriverCommandBaseException {
	StringBuffer commandparam = new StringBuffer("");
	try {
	    String node = "";
	    String leaf = "";
	    String toq = "";
	    String protocol = "";
	
	    protocol = getProtocolOfCmdMsg();
		    node = getNodeIdPart(microLANIDCh);
		    leaf = convToLeafIDFrom(microLANIDCh);
		    toq = convToToqFrom(microLANIDCh);
		    commandparam.append("&protocol=");
		    commandparam.append(protocol);
		    // node is omitted when null; for example, protocol "p", leaf "L" and toq "T_2" give
		    // &protocol=p&leaf=L&toq=T_2.
		    if( node != null ) {
		    commandparam.append("&node=");
		    commandparam.append(node);
		    }
		    commandparam.append("&leaf=");
		    commandparam.append(leaf);
		    commandparam.append("&toq=");
		    commandparam.append(toq);
		    return commandparam.toString();
		} catch (DriverCommandBaseException e) {
		    // Exceptions that are already DriverCommandBaseException pass through unchanged; only
		    // other runtime exceptions are wrapped as code 10.
		    throw e;
		} catch (RuntimeException e) {
		    DriverCommandBaseException ce =
			    new DriverCommandBaseException(10,
			    new StringBuffer("get_valueコマンド送信失敗( ").append(
				    e.getMessage()).append(" )").toString());
		    ce.setStackTrace(e.getStackTrace());
		    throw ce;
		}
	    }
	}
}
