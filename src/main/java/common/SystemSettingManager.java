/*
 * Keeps one process-wide set of system setting containers, loads them from files through a
 * SystemSettingFileOperator and hands callers the result of each container's clone() rather than
 * the held field. initialize() must run before the getters return stored values: it resets every
 * container, reads each file, and then seeds the two temporary containers from the loaded network
 * and password settings. Most setters record the change in the system log, copy the new values
 * into the held container, then write the file, all under this object's monitor. Setters that
 * catch exceptions trace them at level 3 and do not rethrow, so callers get no failure signal.
 */
package common;

import systemSetting.DataUploadSettingContainer;
import systemSetting.DemandSettingContainer;
import systemSetting.EtcSettingContainer;
import systemSetting.HttpPostSettingContainer;
import systemSetting.MailSendSettingContainer;
import systemSetting.NetworkDigitalOutSettingContainer;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.NetworkSettingContainer;
import systemSetting.PasswordSettingContainer;
import systemSetting.SystemSettingFileOperator;
import systemSetting.TimeSyncSettingContainer;
import systemSetting.UNIBEMSHttpsPostSettingContainer;
import systemSetting.USBTransferSettingContainer;

/**
 * <p>Title:SystemSettingManager </p>
 * <p>Description: システム設定を管理する<br>
 * 　・システム設定に関する管理クラス<br>
 * 　</p>
 */
public class SystemSettingManager{
    /**
     * Created when the class is initialized, so getInstance needs no lock and always hands back
     * this one object.
     */
    private static SystemSettingManager m_instance = new SystemSettingManager();

    public static final int NETWORKPATLITE_MAX_COUNT  = 5;
    public static final int DO_PORT_COUNT             = 4;
    public static final int DI_PORT_COUNT             = 4;

    private DemandSettingContainer        m_demandSetting;
    private MailSendSettingContainer      m_mailSendSetting;
    private TimeSyncSettingContainer      m_timeSyncSetting;
    private NetworkPatliteSettingContainer       m_networkPatliteSetting;
    private NetworkDigitalOutSettingContainer    m_networkDigitalOutSetting;
    private NetworkSettingContainer       m_networkSetting;
    /**
     * Held in memory only: initialize() seeds it from m_networkSetting, and setTempNetworkSetting
     * changes it without writing any file.
     */
    private NetworkSettingContainer       m_temporaryNetworkSetting;  //通診機能用
    private USBTransferSettingContainer   m_USBTransferSetting;
    private PasswordSettingContainer      m_passwordSetting;
    /**
     * Held in memory only: initialize() seeds it from m_passwordSetting, and
     * setTempPasswordSetting changes it without writing any file.
     */
    private PasswordSettingContainer      m_temporaryPasswordSetting; //セキュリティ機能用
    private DataUploadSettingContainer    m_dataUploadSetting;
    private EtcSettingContainer           m_etcSetting;

    private SystemSettingFileOperator     m_systemSettingFileOperator;
    private SystemLogManager              m_systemLogManager;
    private HttpPostSettingContainer      m_httpPostSetting;
    private UNIBEMSHttpsPostSettingContainer  m_httpsPostSetting;

    private Trace                         m_trace ;

    /**
     *コンストラクタ
     */
    private SystemSettingManager(){
        // Only empty containers are built here; no file is read until initialize() is called.
        m_trace = Trace.getInstance() ;
        m_systemSettingFileOperator = new SystemSettingFileOperator();
        m_systemLogManager = SystemLogManager.getInstance();
        m_demandSetting = new DemandSettingContainer();
        m_mailSendSetting = new MailSendSettingContainer();
        m_timeSyncSetting = new TimeSyncSettingContainer();
        m_networkPatliteSetting = new NetworkPatliteSettingContainer();
        m_networkDigitalOutSetting = new NetworkDigitalOutSettingContainer();
        m_networkSetting = new NetworkSettingContainer();
        m_temporaryNetworkSetting = new NetworkSettingContainer();
        m_USBTransferSetting = new USBTransferSettingContainer();
        m_passwordSetting = new PasswordSettingContainer();
        m_temporaryPasswordSetting = new PasswordSettingContainer();
        m_dataUploadSetting = new DataUploadSettingContainer();
        m_etcSetting = new EtcSettingContainer();
        m_httpPostSetting = new HttpPostSettingContainer() ;
        m_httpsPostSetting = new UNIBEMSHttpsPostSettingContainer() ;
        }

    /**
     * インスタンス取得
     * @return SystemSettingManager
     */
    public static SystemSettingManager getInstance(){
        return m_instance;
    }

    /**
     * 初期化処理
     */
    public synchronized void initialize(){
        // Every container is reset before any file is read, including the two temporary ones that
        // are seeded at the end.
        m_demandSetting.initialize();
        m_mailSendSetting.initialize();
        m_timeSyncSetting.initialize();
        m_networkPatliteSetting.initialize();
        m_networkDigitalOutSetting.initialize();
        m_networkSetting.initialize();
        m_temporaryNetworkSetting.initialize();        //通診機能用
        m_USBTransferSetting.initialize();
        m_passwordSetting.initialize();
        m_temporaryPasswordSetting.initialize();       //セキュリティ機能用
        m_dataUploadSetting.initialize();
        m_etcSetting.initialize();
        m_httpPostSetting.initialize();
        m_httpsPostSetting.initialize();

        m_demandSetting.set(m_systemSettingFileOperator.readFileDemand());
        m_mailSendSetting.set(m_systemSettingFileOperator.readFileMailSend());
        m_timeSyncSetting.set(m_systemSettingFileOperator.readFileTimeSync());
        // Unlike the neighbouring lines, these two fields take the objects the file operator
        // returns instead of having values copied into the existing containers, so the containers
        // built in the constructor and reset above are dropped.
        m_networkPatliteSetting = m_systemSettingFileOperator.readFileNetworkPatlite();
        m_networkDigitalOutSetting = m_systemSettingFileOperator.readFileNetworkDigitalOut();

        // The network and password values loaded here are copied into the temporary containers at
        // the end of this method, so that seeding must stay after these reads.
        m_networkSetting.set(m_systemSettingFileOperator.readFileNetwork());
        m_USBTransferSetting.set(m_systemSettingFileOperator.readFileUSBTransfer());
        m_passwordSetting.set(m_systemSettingFileOperator.readFilePassword());
        m_dataUploadSetting.set(m_systemSettingFileOperator.readFileDataUpload());
        m_etcSetting.set(m_systemSettingFileOperator.readFileEtcSetting());
        m_httpPostSetting.set( m_systemSettingFileOperator.readFileHttpPost() );
        m_httpsPostSetting.set( m_systemSettingFileOperator.readFileHttpsPost() );


        //通診機能用、初期値設定。
        m_temporaryNetworkSetting.set(m_networkSetting);
        //セキュリティ機能用、初期値設定。
        m_temporaryPasswordSetting.set(m_passwordSetting);

    }

    /**
     * システム設定 - デマンド設定を取得する ()
     * @return DemandSettingContainer
     */
    public synchronized DemandSettingContainer getDemandSetting(){
        // The getters below all follow this pattern: they return clone() of the held container, so
        // a change by the caller takes effect here only through the matching setter.
        return (DemandSettingContainer)m_demandSetting.clone();
    }

    /**
     * Returns clone() of the same HTTP POST container that getHttpPostSetting uses.
     */
    public synchronized HttpPostSettingContainer getPostSegSetting(){
        return (HttpPostSettingContainer)m_httpPostSetting.clone();
    }

    /** 
     * システム設定 - HTTPPOST設定を取得する 
     * @return HttpPostSettingContainer
     */
    public synchronized HttpPostSettingContainer getHttpPostSetting(){
        return (HttpPostSettingContainer)m_httpPostSetting.clone();
    }

    /** 
     * システム設定 - HTTPPOST設定を設定する 
     * @param httpPostSetting HttpPostSettingContainer
     */
    public synchronized void setHttpPostSetting(HttpPostSettingContainer httpPostSetting) {
        try {

            // The log call runs before set so it still sees the old values to compare with the new
            // ones; the other logging setters keep the same order.
            m_systemLogManager.addSystemLog(m_httpPostSetting, httpPostSetting);
            m_httpPostSetting.set(httpPostSetting);
            // If this write throws, the in-memory value has already changed and the catch below
            // only traces the error.
            m_systemSettingFileOperator.writeFileHttpPost(httpPostSetting);

        } catch (Exception e) {
          m_trace.out(3,getClass().getName(),e);
        }
    }

    /** 
     * システム設定 - UNIBEMSHTTPSPOST設定を取得する 
     * @return UNIBEMSHttpsPostSettingContainer
     */
    public synchronized UNIBEMSHttpsPostSettingContainer getUNIBEMSHttpsPostSetting(){
        return (UNIBEMSHttpsPostSettingContainer)m_httpsPostSetting.clone();
    }

    /** 
     * システム設定 - UNIBEMSHTTPSPOST設定を設定する 
     *
     * @param httpsPostSetting UNIBEMSHttpsPostSettingContainer
     */
    public synchronized void setHttpsPostSetting(UNIBEMSHttpsPostSettingContainer httpsPostSetting) {
        try {

            // Unlike the HTTP POST setter, no system-log entry is made before the change.
            m_httpsPostSetting.set(httpsPostSetting);
            m_systemSettingFileOperator.writeFileHttpsPost(httpsPostSetting);

        } catch (Exception e) {
          m_trace.out(3,getClass().getName(),e);
        }
    }

    /**
     * システム設定 - デマンド設定を設定する ()
     * @param setting DemandSettingContainer
     */
    public void setDemandSetting(DemandSettingContainer setting){
        // Takes the DemandDataManager monitor before this manager's own, so the stored setting and
        // the data manager change together; code that holds this manager's lock must not then wait
        // for DemandDataManager, or two threads can deadlock.
        DemandDataManager lDdm = DemandDataManager.getInstance();

        synchronized(lDdm){
            synchronized(this) {
                try{
                    // An exception from the log, set or write skips the hand-off to
                    // DemandDataManager below, leaving it with its previous values.
                    m_systemLogManager.addSystemLog(m_demandSetting, setting);
                    m_demandSetting.set(setting);
                    m_systemSettingFileOperator.writeFileDemand(setting);

                    // デマンドデータ管理に、値を設定
                    lDdm.setDemandSetting2( setting );
				}
                catch(Exception e){
                    m_trace.out(3,getClass().getName(),e);
                }
            }
		}

    }

    /**
     * システム設定 - 送信先設定を取得する ()
     * @return MailSendSettingContainer
     */
    public synchronized MailSendSettingContainer getMailSendSetting(){
        return (MailSendSettingContainer)m_mailSendSetting.clone();
    }

    /**
     * システム設定 - 送信先設定を設定する ()
     * @param setting MailSendSettingContainer
     */
    public synchronized void setMailSendSetting(MailSendSettingContainer setting){
        try{
            m_systemLogManager.addSystemLog(m_mailSendSetting, setting);
            m_mailSendSetting.set(setting);
            m_systemSettingFileOperator.writeFileMailSend(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName(),e);
        }
    }

    /**
     * システム設定 - PATLITE設定を取得する
     * @return NetworkPatliteSettingContainer
     */
    public synchronized NetworkPatliteSettingContainer getNetworkPatliteSetting(){
        return (NetworkPatliteSettingContainer)m_networkPatliteSetting.clone();
    }
    /**
     * No Javadoc here, but this follows the same clone() pattern as the PATLITE getter above.
     */
    public synchronized NetworkDigitalOutSettingContainer getNetworkDigitalOutSetting(){
        return (NetworkDigitalOutSettingContainer)m_networkDigitalOutSetting.clone();
    }
    /**
     * Writes the held container's field directly, bypassing set; nothing is logged or written to
     * file, so the value lasts only until initialize() replaces this container with the one read
     * from file.
     */
    public synchronized void setNetworkDigitalOutLastStatus(int lastStatus){
        m_networkDigitalOutSetting.m_digitalOutLastStatus = lastStatus;
    }

    /**
     * システム設定 - PATLITE設定を設定する
     * @param profileSetting NetworkPatliteSettingContainer
     */
    public synchronized void setNetworkPatliteSetting(NetworkPatliteSettingContainer profileSetting){
        try{

            // The change record is built from the incoming values only, with <br> between items; a
            // null profileSetting throws here, and the catch leaves the held setting and the file
            // unchanged.
            m_systemLogManager.addPhnLog("IPパトライト設定変更",new StringBuffer("IP ->")
                    .append(profileSetting.getIPAddress())
                    .append("<br>ポート ->")
                    .append(profileSetting.m_portNo)
                    .append("<br>危険レベルブザー ->")
                    .append(profileSetting.m_soundBuzzerTypeLv2)
                    .append("<br>緊急レベルブザー ->")
                    .append(profileSetting.m_soundBuzzerTypeLv3).toString());

            m_networkPatliteSetting.set(profileSetting);
            m_systemSettingFileOperator.writeFileNetworkPatlite(profileSetting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName(),e);
        }
    }

    /**
     * システム設定 - ネットワークDO設定を設定する
     * @param profileSetting NetworkDigitalOutSettingContainer
     */
    public synchronized void setNetworkDigitalOutSetting(NetworkDigitalOutSettingContainer profileSetting){
        try{

            // Same kind of record as the PATLITE setter, but with only the IP address and port.
            m_systemLogManager.addPhnLog("ネットワークDO設定変更",new StringBuffer("IP ->")
                    .append(profileSetting.getIPAddress())
                    .append("<br>ポート ->")
                    .append(profileSetting.m_portNo).toString());

            m_networkDigitalOutSetting.set(profileSetting);
            m_systemSettingFileOperator.writeFileNetworkDigitalOut(profileSetting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName(),e);
        }
    }

    /**
     * システム設定 - ネットワーク設定を取得する ()
     * @return NetworkSettingContainer
     */
    public synchronized NetworkSettingContainer getNetworkSetting(){
        return (NetworkSettingContainer)m_networkSetting.clone();
    }

    /**
     * システム設定 - ネットワーク設定を設定する ()
     * @param setting NetworkSettingContainer
     */
    public synchronized void setNetworkSetting(NetworkSettingContainer setting){
        try{
            // Old and new network settings are compared in the log before the held container is
            // overwritten.
            m_systemLogManager.addSystemLog(m_networkSetting, setting);
            m_networkSetting.set(setting);
            m_systemSettingFileOperator.writeFileNetwork(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }
    }

    /**
     * システム設定 - ネットワーク設定（通診機能用）を取得する
     * @return NetworkSettingContainer
     */
    public synchronized NetworkSettingContainer getTempNetworkSetting(){
        return (NetworkSettingContainer)m_temporaryNetworkSetting.clone();
    }

    /**
     * システム設定 - ネットワーク設定（通診機能用）を設定する
     * @param setting NetworkSettingContainer
     */
    public synchronized void setTempNetworkSetting(NetworkSettingContainer setting){
        // Changes memory only and has no try block, so an exception from set reaches the caller;
        // the persisted network setting is not touched.
        m_temporaryNetworkSetting.set(setting);
    }


    /**
     * システム設定 - 時刻同期 設定を取得する ()
     * @return TimeSyncSettingContainer
     */
    public synchronized TimeSyncSettingContainer getTimeSyncSetting(){
        return (TimeSyncSettingContainer)m_timeSyncSetting.clone();
    }

    /**
     * システム設定 - 時刻同期 設定を設定する ()
     * @param setting TimeSyncSettingContainer
     */
    public synchronized void setTimeSyncSetting(TimeSyncSettingContainer setting){
        try{
            // Same log, set, write order as the other setters; a failed write leaves memory
            // already changed.
            m_systemLogManager.addSystemLog(m_timeSyncSetting, setting);
            m_timeSyncSetting.set(setting);
            m_systemSettingFileOperator.writeFileTimeSync(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }
    }

    /**
     * システム設定 - USB転送設定を取得する ()
     * @return USBTransferSettingContainer
     */
    public synchronized USBTransferSettingContainer getUSBTransferSetting(){
        return (USBTransferSettingContainer)m_USBTransferSetting.clone();
    }

    /**
     * システム設定 - USB転送設定を設定する ()
     * @param setting USBTransferSettingContainer
     */
    public synchronized void setUSBTransferSetting(USBTransferSettingContainer setting){

        try{
            // Same log, set, write order; a failed write leaves memory already changed.
            m_systemLogManager.addSystemLog(m_USBTransferSetting, setting);
            m_USBTransferSetting.set(setting);
            m_systemSettingFileOperator.writeFileUSBTransfer(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }

    }

    /**
     * システム設定 - データアップロード を取得する ()
     * @return DataUploadSettingContainer
     */
    public synchronized DataUploadSettingContainer getDataUploadSetting() {
        return (DataUploadSettingContainer)m_dataUploadSetting.clone();
    }

    /**
     * システム設定 - データアップロード を設定する ()
     * @param setting DataUploadSettingContainer
     */
    public synchronized void setDataUploadSetting(DataUploadSettingContainer setting) {
        try{
            // Same log, set, write order; a failed write leaves memory already changed.
            m_systemLogManager.addSystemLog(m_dataUploadSetting, setting);
            m_dataUploadSetting.set(setting);
            m_systemSettingFileOperator.writeFileDataUpload(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }

    }
    /**
     * システム設定 - パスワード設定を取得する ()
     * @return PasswordSettingContainer
     */
    public synchronized PasswordSettingContainer getPasswordSetting(){
        return (PasswordSettingContainer)m_passwordSetting.clone();
    }

    /**
     * システム設定 - パスワード設定を設定する ()
     * @param setting PasswordSettingContainer
     */
    public synchronized void setPasswordSetting(PasswordSettingContainer setting){
        try{
            // No system-log entry is made for password changes; only memory and the file are
            // updated.
            m_passwordSetting.set(setting);
            m_systemSettingFileOperator.writeFilePassword(setting);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }
    }
    /**
     * システム設定 - パスワード設定（セキュリティ機能初回パスワードアクセス用）を取得する
     * @return PasswordSettingContainer
     */
    public synchronized PasswordSettingContainer getTempPasswordSetting(){
        return (PasswordSettingContainer)m_temporaryPasswordSetting.clone();
    }

    /**
     * システム設定 - パスワード設定（セキュリティ機能初回パスワードアクセス用）を設定する
     * @param setting PasswordSettingContainer
     */
    public synchronized void setTempPasswordSetting(PasswordSettingContainer setting){
        try{
            // Memory only; this value is never written to file, and the next initialize() resets
            // it to the stored password.
            m_temporaryPasswordSetting.set(setting);

        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }
    }
    /**
     * システム設定 - その他設定を取得する ()
     * @return EtcSettingContainer
     */
    public synchronized EtcSettingContainer getEtcSetting(){
        return (EtcSettingContainer)m_etcSetting.clone();
    }

    /**
     * システム設定 - その他設定を設定する ()
     * @param setting EtcSettingContainer
     */
    public synchronized void setEtcSetting(EtcSettingContainer setting){
        try{
            // Same log, set, write order as the other setters, followed by regenerating the two
            // index pages below.
            m_systemLogManager.addSystemLog(m_etcSetting, setting);
            m_etcSetting.set(setting);
            m_systemSettingFileOperator.writeFileEtcSetting(setting);


            //index.html と dindex.html を新しい名称で出力する
           String DATA_DIR = SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY);
           // DATA_DIR is joined to the file name with no separator added, so the configured
           // directory string must already end with one.
           String DefaultFile = DATA_DIR+"index.html";
           String FileType = "index.html";
           // Both pages take m_ecoWeb3Name from the new setting; if the first write throws, the
           // second is skipped while the setting file is already saved.
           OutputIndexHtml.index_write(DefaultFile,setting.m_ecoWeb3Name,FileType);

           DefaultFile = DATA_DIR+"dindex.html";
           FileType = "dindex.html";
           OutputIndexHtml.index_write(DefaultFile,setting.m_ecoWeb3Name,FileType);
        }
        catch(Exception e){
            m_trace.out(3,getClass().getName().toString(),e);
        }
    }
}
