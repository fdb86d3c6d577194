/*
 * Loads and saves the device's grouped settings in one INI file, config.ini, inside the settings
 * directory, with one read and one write method per settings container. The constructor fixes the
 * file path and, when the file is absent, seeds it from the copy in the initial-setting directory.
 * Each readFile method fills a new container key by key, passing a fallback with every lookup,
 * then hands the container to its matching writeFile method before returning it. Every write goes
 * through the private setProperty overloads, which turn int, double and boolean values into text,
 * and each writeFile method catches any exception and logs it instead of rethrowing.
 */
package systemSetting;

import common.INIFileOperator;
import common.OutputIndexHtml;
import common.StringConvertUtility;
import common.StringConverter;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 各種設定情報を保存しているconfig.iniファイルを
 * 操作する。
 */
public class SystemSettingFileOperator {

    /**
     * Error log that receives the exception from every failing writeFile method, next to a level-3
     * trace of its message.
     */
    private SystemLogManager m_systemLogManager = SystemLogManager.getInstance();

    /**
     * Shared INI reader and writer; this class keeps no copy of the file contents, and every
     * lookup or update passes m_fileName, so all calls target the same file.
     */
    private INIFileOperator m_iniFileOperator = new INIFileOperator();
    /**
     * Trace output whose first argument is a level: 1 in the read, write-success and traceData
     * paths, 2 in the fallback branch of checkFileExist, and 3 in every catch block.
     */
    private Trace m_trace = Trace.getInstance();

    /**
     * Full path of config.ini, built once in the constructor and used by every INI call; it stays
     * empty until the constructor body runs.
     */
    private String m_fileName = "";

    /**
     * Settings directory as returned by SystemBehavior; the file name is appended with no
     * separator inserted, so this value has to end with one, e.g. "conf/" gives "conf/config.ini".
     */
    private String m_directory = "";

    /**
     * Bare file name, used both for the live file and for the seed copy looked up in the
     * initial-setting directory.
     */
    private static final String SYSTEM_SETTING_FILE_NAME = "config.ini";

    /**
     * Formats doubles for setProperty with at least one integer digit, at least one and up to
     * twenty fractional digits, and no exponent: 500.0 is stored as "500.0", 452.75 as "452.75",
     * and 12500000.0 as "12500000.0" where Double.toString would give "1.25E7".
     */
    DecimalFormat dmFormat = new DecimalFormat("0.0###################");

    /**
     * Resolves the file location and makes sure a seed copy is in place; once construction
     * finishes, the read and write methods can be called.
     */
    public SystemSettingFileOperator() {
        m_directory = SystemBehavior.getInstance().getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
        // String.valueOf turns a null directory into the text "null" instead of failing, so
        // m_fileName is never null.
        m_fileName = new StringBuffer(String.valueOf(m_directory))
                         .append(SYSTEM_SETTING_FILE_NAME).toString();
        // Has to run after m_fileName is built because it checks that path; an existing file is
        // left untouched.
        checkFileExist(m_fileName);
    }

    /**
     * Reads the NETWORK section into a new container, then writes the whole container back, so
     * afterwards each key it read holds the value returned here, unless that write fails, which is
     * only logged.
     */
    public NetworkSettingContainer readFileNetwork() {
        NetworkSettingContainer cont = new NetworkSettingContainer();

        // Each lookup names the section, the key and a fallback; the fallback's static type
        // (String, int or double) selects the getProperty overload and so matches the field being
        // filled.
        cont.m_IPAddress = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "ip",
                "192.168.0.3");
        cont.m_subnetMask = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "mask",
                "255.255.255.0");
        cont.m_defaultGateway = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "gw",
                "192.168.0.1");
        cont.m_DNSServer = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "dns",
                "");
        cont.m_MTU = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "mtu",
                1500);
        cont.m_webPortNo = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "httpport",
                80);
        cont.m_commandPortNo = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "cmdport",
                5963);
        cont.m_proxyAddress = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "pxyip",
                "");
        cont.m_proxyUserName = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "pxyuser",
                "anonymous");
        cont.m_proxyPort = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "pxyport",
                3128);
        cont.m_proxyPassword = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "pxypass",
                "");
        // These two use the freshly built container's own field values as fallbacks, so the
        // default timeouts are defined in NetworkSettingContainer rather than here.
        cont.m_connectTimeout = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "connecttimeout",
                cont.m_connectTimeout);
        cont.m_readTimeout = m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "readtimeout",
                cont.m_readTimeout);

        // DHCP is kept as text, and only the exact string "1" enables it, so "true", " 1" or "01"
        // all read as false and are rewritten as "0" by the write-back below.
        String useDHCP =
                m_iniFileOperator.getProperty(m_fileName,
                "NETWORK", "dhcp",
                "0");
        if (useDHCP.equals("1")) {
            cont.m_useDHCP = true;
        } else {
            cont.m_useDHCP = false;
        }
        // Write-back before returning; an error inside it is logged by writeFileNetwork and the
        // container is still returned.
        writeFileNetwork(cont);
        return cont;
    }

    /**
     * Reads two FTP upload destinations plus four shared FTPUPLOAD keys and writes them back; each
     * container array must hold at least two slots.
     */
    public DataUploadSettingContainer readFileDataUpload() {
        DataUploadSettingContainer cont = new DataUploadSettingContainer();

        // Slot i uses keys ending in i + 1: i = 0 reads ip1, user1, pass1, mode1, day1, interval1
        // and time1, and i = 1 reads the same names ending in 2.
        for (int i = 0; i < 2; i++) {
            cont.m_FTPAddress[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), "");
            cont.m_userName[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("user").append(Integer.toString(i + 1)).toString(), "");
            cont.m_password[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("pass").append(Integer.toString(i + 1)).toString(), "");
            cont.m_FTPMode[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("mode").append(Integer.toString(i + 1)).toString(),
                0);
            cont.m_transDays[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("day").append(Integer.toString(i + 1)).toString(),
                3);
            // interval is text with fallback "n1", while mode, day and time are integers;
            // writeFileDataUpload writes interval back through the String overload and the others
            // through the int overload.
            cont.m_interval[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("interval").append(Integer.toString(i + 1)).toString(), "n1");
            cont.m_startTime[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "FTPUPLOAD", new StringBuffer("time").append(Integer.toString(i + 1)).toString(),
                1);
        }
        // These four keys are shared by both slots rather than numbered, and each falls back to 1.
        cont.m_data = m_iniFileOperator.getProperty(m_fileName, "FTPUPLOAD", "data",
                1);
        cont.m_day_demand = m_iniFileOperator.getProperty(m_fileName, "FTPUPLOAD", "day_demand",
                1);
        cont.m_day_daily = m_iniFileOperator.getProperty(m_fileName, "FTPUPLOAD", "day_daily",
                1);
        cont.m_demand = m_iniFileOperator.getProperty(m_fileName, "FTPUPLOAD", "demand",
                1);
        writeFileDataUpload(cont);
        return cont;
    }

    /**
     * Reads the POST and SEG sections; the loop runs once, so only ip1 is used in each section and
     * the container arrays need one slot.
     */
    public HttpPostSettingContainer readFileHttpPost() {
        HttpPostSettingContainer cont = new HttpPostSettingContainer();
        for (int i = 0; i < 1; i++) {
            cont.m_HTTPAddress[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "POST", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), "");
            cont.m_SegAddress[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "SEG", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), "");
            // Level-1 trace of the SEG address just read, labelled with the class name and "
            // readFileHttpPost".
            m_trace.out(1, new StringBuffer(String.valueOf(getClass().getName())).append(
                     " readFileHttpPost").toString(), new StringBuffer("m_SegAddress[").append(String.valueOf(i)).append("] = ").append(cont.m_SegAddress[i]).toString());
        }
        cont.m_postdemand = m_iniFileOperator.getProperty(m_fileName, "POST", "nowdemand",
                0);
        cont.m_postallnow = m_iniFileOperator.getProperty(m_fileName, "POST", "allnow",
                0);
        cont.m_poststatus = m_iniFileOperator.getProperty(m_fileName, "POST", "status",
                0);
        // Hour and minute fallbacks come from constants on HttpPostSettingContainer, keeping those
        // defaults with the container.
        cont.m_poststatus_hour = m_iniFileOperator.getProperty(m_fileName, "POST", "status_hour",
                HttpPostSettingContainer.DEFAULT_POST_HOUR);
        cont.m_poststatus_min = m_iniFileOperator.getProperty(m_fileName, "POST", "status_min",
                HttpPostSettingContainer.DEFAULT_POST_MINUTE);
        cont.m_postSeg = m_iniFileOperator.getProperty(m_fileName, "SEG", "seg",
                0);
        writeFileHttpPost(cont);
        return cont;
    }

    /**
     * UNIBEMS用HTTPS設定を読み込む
     */
    public UNIBEMSHttpsPostSettingContainer readFileHttpsPost() {
        // The enabled flag is stored as an integer and reads as true for any value above zero; the
        // write-back stores 1 or 0, so a file value of 5 reads as enabled and becomes 1, and -1
        // reads as disabled and becomes 0.
        UNIBEMSHttpsPostSettingContainer cont = new UNIBEMSHttpsPostSettingContainer();
        cont.m_isEnabled = m_iniFileOperator.getProperty(m_fileName, "UNIBEMS", "enabled", 0) > 0;
        cont.m_address =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "address",
                        "http://www.dev-u-bems.jp");
        cont.m_HTTPSPort =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "port",
                        443);
        cont.m_user =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "user",
                        "");
        cont.m_password =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "password",
                        "");
        cont.m_keystorePass =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "keystorepass",
                        "");
        cont.m_SNC_ID =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "snc_id",
                        "");
        cont.m_makerType =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "maker",
                        "t");
        cont.m_retryTimes =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "retry_times",
                        3);
        cont.m_retryInterval =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "retry_interval",
                        30);
        cont.m_boundary =
                m_iniFileOperator.getProperty(m_fileName,
                        "UNIBEMS", "boundary",
                        "ecowebcsvdata");

        // Write-back stores the normalised enabled flag along with every other value read.
        writeFileHttpsPost(cont);
        return cont;
    }

    /**
     * Reads five recipient slots and the SMTP parameters from MAIL, then writes them back.
     */
    public MailSendSettingContainer readFileMailSend() {
        MailSendSettingContainer cont = new MailSendSettingContainer();
        StringConvertUtility conveter = new StringConvertUtility();

        // Recipient slot i uses key sendto(i + 1), so i = 0..4 maps to sendto1..sendto5, and the
        // container array needs five slots.
        for (int i = 0; i < 5; i++) {
            cont.m_sendTo[i]
                    = m_iniFileOperator.getProperty(m_fileName,
                        "MAIL", new StringBuffer("sendto").append(Integer.toString(i + 1)).toString(), "");
        }
        cont.m_SMTPAddress = m_iniFileOperator.getProperty(m_fileName, "MAIL", "ip", "");
        cont.m_SMTPPort = m_iniFileOperator.getProperty(m_fileName, "MAIL", "port",
                25);
        // mode is stored as text and turned into a boolean by StringConvertUtility;
        // writeFileMailSend converts it back through the boolean setProperty overload and the same
        // utility, so after a round trip the stored text is whatever that utility produces, not
        // necessarily the original text.
        cont.m_needAuthenticate = conveter.convertStrToBoolean(m_iniFileOperator.getProperty(m_fileName,
                "MAIL", "mode", "0"));
        cont.m_userName = m_iniFileOperator.getProperty(m_fileName, "MAIL", "user", "");
        cont.m_password = m_iniFileOperator.getProperty(m_fileName, "MAIL", "pass", "");
        cont.m_from = m_iniFileOperator.getProperty(m_fileName, "MAIL", "from", "");

        writeFileMailSend(cont);
        return cont;
    }

    /**
     * Reads the single NTP server key and writes it back, with an empty-string fallback.
     */
    public TimeSyncSettingContainer readFileTimeSync() {
        TimeSyncSettingContainer cont = new TimeSyncSettingContainer();

        cont.m_NTPAddress = m_iniFileOperator.getProperty(m_fileName, "NTP", "ntp", "");

        writeFileTimeSync(cont);
        return cont;
    }

    /**
     * Reads the address, port and two buzzer settings from DEMAND and twelve control commands from
     * PHNCMD, then writes them back.
     */
    public NetworkPatliteSettingContainer readFileNetworkPatlite() {
        NetworkPatliteSettingContainer cont = new NetworkPatliteSettingContainer();

        // The address goes in through the container's setter and writeFileNetworkPatlite takes it
        // out through the getter, so whatever that pair does applies on both paths.
        cont.setIPAddress(
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnip", ""));
        cont.m_portNo =
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnport",
                10000);
        cont.m_soundBuzzerTypeLv3 =
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnbuzzlv3",
                2);
        cont.m_soundBuzzerTypeLv2 =
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnbuzzlv2",
                1);
        // Command slots follow a fixed key order in groups of three: n1-n3 are indices 0-2, d1-d3
        // are 3-5, s1-s3 are 6-8 and w1-w3 are 9-11, each falling back to DEFAULT_COMMAND at the
        // same index. writeFileNetworkPatlite repeats this exact mapping, so a key or index
        // changed here must change there too.
        cont.m_controlCommand[0] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "n1",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[0]);
        cont.m_controlCommand[1] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "n2",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[1]);
        cont.m_controlCommand[2] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "n3",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[2]);
        cont.m_controlCommand[3] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "d1",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[3]);
        cont.m_controlCommand[4] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "d2",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[4]);
        cont.m_controlCommand[5] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "d3",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[5]);
        cont.m_controlCommand[6] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "s1",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[6]);
        cont.m_controlCommand[7] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "s2",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[7]);
        cont.m_controlCommand[8] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "s3",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[8]);
        cont.m_controlCommand[9] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "w1",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[9]);
        cont.m_controlCommand[10] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "w2",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[10]);
        cont.m_controlCommand[11] = m_iniFileOperator.getProperty(m_fileName, "PHNCMD", "w3",
                NetworkPatliteSettingContainer.DEFAULT_COMMAND[11]);
        writeFileNetworkPatlite(cont);
        return cont;
    }

    /**
     * ネットワーク型デジタル出力装置のパラメータを読み込む。
     * @return ネットワーク型デジタル出力装置のパラメータ
     */
    public NetworkDigitalOutSettingContainer
            readFileNetworkDigitalOut() {
        // Reads the digital-output device's address and port from DEMAND and its commands from
        // PHNRCMD, then writes them back.
        NetworkDigitalOutSettingContainer cont = new NetworkDigitalOutSettingContainer();

        cont.setIPAddress(
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnrip", ""));
        cont.m_portNo =
                m_iniFileOperator.getProperty(m_fileName, "DEMAND", "phnrport",
                10000);
        // The seven level commands map key lvN to index N for N = 0..6, with fallbacks from
        // DEFAULT_DO_COMMAND at the same index; writeFileNetworkDigitalOut uses the same mapping.
        cont.m_digitalOutCommand[0] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv0",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[0]);
        cont.m_digitalOutCommand[1] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv1",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[1]);
        cont.m_digitalOutCommand[2] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv2",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[2]);
        cont.m_digitalOutCommand[3] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv3",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[3]);
        cont.m_digitalOutCommand[4] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv4",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[4]);
        cont.m_digitalOutCommand[5] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv5",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[5]);
        cont.m_digitalOutCommand[6] = m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "lv6",
                NetworkDigitalOutSettingContainer.DEFAULT_DO_COMMAND[6]);
        // over, error and mask are separate integer fields with their own fallbacks, not entries
        // of the command array.
        cont.m_digitalOutCommandOver =
                m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "over",
                128);
        cont.m_digitalOutCommandError =
                m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "error",
                1);
        cont.m_digitalOutCommandMask =
                m_iniFileOperator.getProperty(m_fileName, "PHNRCMD", "mask",
                255);

        writeFileNetworkDigitalOut(cont);
        return cont;
    }

    /**
     * Reads the demand thresholds and modes from DEMAND and writes them back; the three thresholds
     * are doubles, so their double fallbacks select the double lookup.
     */
    public DemandSettingContainer readFileDemand() {
        DemandSettingContainer cont = new DemandSettingContainer();

        StringConverter converter = new StringConverter();

        // The data ID is kept as text exactly as read, empty when the fallback is used.
        String strDataID = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "datanum", "");
        cont.m_dataID = strDataID;
        // When the fallbacks apply, the write-back stores these thresholds through dmFormat as
        // "500.0", "450.0" and "350.0".
        cont.m_level4
                = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "lv4", 500.0);
        cont.m_level3
                = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "lv3", 450.0);
        cont.m_level2
                = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "lv2", 350.0);
        cont.m_timespan
                = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "timespan", 0);
        cont.m_alarmCtrlMode
                = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "mode", 1);
        cont.m_judgeMode = m_iniFileOperator.getProperty(m_fileName, "DEMAND", "judge",
                1);
        writeFileDemand(cont);
        return cont;
    }

    /**
     * その他一般設定を読み込む
     */
    public EtcSettingContainer readFileEtcSetting() {
        // Besides reading the SYSTEM name and id, this regenerates index.html and dindex.html on
        // every call, passing each template path from the initial-setting directory, the system
        // name and an output name to OutputIndexHtml.index_write. Only the name is written back;
        // the id is read but not written.
        EtcSettingContainer cont = new EtcSettingContainer();

        cont.m_ecoWeb3Name =
                m_iniFileOperator.getProperty(m_fileName, "SYSTEM", "name", "エコ.Web");
        cont.m_ecoWeb3ID =
                m_iniFileOperator.getProperty(m_fileName, "SYSTEM", "id", "");
        // Template path is the initial-setting directory with the page name appended, again with
        // no separator inserted.
        String default_file = new StringBuffer(String.valueOf(SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY))).append("index.html").toString();
        OutputIndexHtml.index_write(default_file, cont.m_ecoWeb3Name, "index.html");
        default_file = new StringBuffer(String.valueOf(SystemBehavior.getInstance().getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY))).append("dindex.html").toString();
        OutputIndexHtml.index_write(default_file, cont.m_ecoWeb3Name, "dindex.html");
        writeFileEtcSetting(cont);
        return cont;
    }


    /**
     * Reads the guest and admin passwords, which share the SYSTEM section with the name and id
     * keys, then writes both back.
     */
    public PasswordSettingContainer readFilePassword() {
        PasswordSettingContainer cont = new PasswordSettingContainer();

        cont.m_guestPassword = m_iniFileOperator.getProperty(m_fileName, "SYSTEM", "passguest", "");
        cont.m_adminPassword = m_iniFileOperator.getProperty(m_fileName, "SYSTEM", "passadmin", "eco");
        writeFilePassword(cont);
        return cont;
    }

    /**
     * USBデバイストランスファー設定を読み込む
     */
    public USBTransferSettingContainer readFileUSBTransfer() {
        // Reads the USB day count as an integer and the key as text, then writes both back.
        USBTransferSettingContainer cont = new USBTransferSettingContainer();
        cont.m_transDays = m_iniFileOperator.getProperty(m_fileName, "USB", "usbday", 40);
        cont.m_authKey = m_iniFileOperator.getProperty(m_fileName, "USB", "usbkey", "");
        writeFileUSBTransfer(cont);
        return cont;
    }

    /**
     * Writes every NETWORK key in sequence; the first exception stops the sequence, so keys before
     * the failure are already updated, later ones keep their old values, and the error is only
     * logged.
     */
    public void writeFileNetwork(NetworkSettingContainer cont) {
        try {
            setProperty("NETWORK", "ip", cont.m_IPAddress);
            setProperty("NETWORK", "mask", cont.m_subnetMask);
            setProperty("NETWORK", "gw", cont.m_defaultGateway);
            setProperty("NETWORK", "dns", cont.m_DNSServer);
            setProperty("NETWORK", "mtu", cont.m_MTU);
            setProperty("NETWORK", "httpport", cont.m_webPortNo);
            setProperty("NETWORK", "cmdport", cont.m_commandPortNo);
            setProperty("NETWORK", "pxyip", cont.m_proxyAddress);
            setProperty("NETWORK", "pxyuser", cont.m_proxyUserName);
            setProperty("NETWORK", "pxyport", cont.m_proxyPort);
            setProperty("NETWORK", "pxypass", cont.m_proxyPassword);
            // dhcp is written as "1" or "0", the only text that readFileNetwork treats as true
            // being "1".
            if (cont.m_useDHCP) {
                setProperty("NETWORK", "dhcp", "1");
            } else {
                setProperty("NETWORK", "dhcp", "0");
            }
            setProperty("NETWORK", "connecttimeout", cont.m_connectTimeout);
            setProperty("NETWORK", "readtimeout", cont.m_readTimeout);
            // Appending the Class object uses its toString, so the label reads "class " plus the
            // full class name directly followed by "writeFileNetwork "; this trace runs only when
            // every key was written.
            m_trace.out(1, new StringBuffer().append(getClass()).append(
                     "writeFileNetwork ").toString(), "finish write NetworkSetting");
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileNetwork", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes both upload slots and then the shared keys; as in the other writers, a failing key
     * ends the method after logging and leaves later keys unwritten.
     */
    public void writeFileDataUpload(
            DataUploadSettingContainer cont) {
        try {
            for (int i = 0; i < 2; i++) {
                setProperty("FTPUPLOAD", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), cont.m_FTPAddress[i]);
                setProperty("FTPUPLOAD", new StringBuffer("mode").append(Integer.toString(i + 1)).toString(), cont.m_FTPMode[i]);
                setProperty("FTPUPLOAD", new StringBuffer("day").append(Integer.toString(i + 1)).toString(), cont.m_transDays[i]);
                setProperty("FTPUPLOAD", new StringBuffer("interval").append(Integer.toString(i + 1)).toString(), cont.m_interval[i]);
                setProperty("FTPUPLOAD", new StringBuffer("time").append(Integer.toString(i + 1)).toString(), cont.m_startTime[i]);
                setProperty("FTPUPLOAD", new StringBuffer("user").append(Integer.toString(i + 1)).toString(), cont.m_userName[i]);
                setProperty("FTPUPLOAD", new StringBuffer("pass").append(Integer.toString(i + 1)).toString(), cont.m_password[i]);
            }
            setProperty("FTPUPLOAD", "data", cont.m_data);
            setProperty("FTPUPLOAD", "day_demand", cont.m_day_demand);
            setProperty("FTPUPLOAD", "day_daily", cont.m_day_daily);
            setProperty("FTPUPLOAD", "demand", cont.m_demand);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileDataUpload", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Each loop runs once, writing POST ip1 and SEG ip1, matching the single slot that
     * readFileHttpPost reads.
     */
    public void writeFileHttpPost(HttpPostSettingContainer cont) {
        try {
            for (int i = 0; i < 1; i++) {
                setProperty("POST", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), cont.m_HTTPAddress[i]);
            }
            for (int i = 0; i < 1; i++) {
                setProperty("SEG", new StringBuffer("ip").append(Integer.toString(i + 1)).toString(), cont.m_SegAddress[i]);
            }
            setProperty("POST", "nowdemand", cont.m_postdemand);
            setProperty("POST", "allnow", cont.m_postallnow);
            setProperty("POST", "status", cont.m_poststatus);
            setProperty("POST", "status_hour", cont.m_poststatus_hour);
            setProperty("POST", "status_min", cont.m_poststatus_min);
            // seg goes to the SEG section even though it belongs to this container, matching where
            // readFileHttpPost reads it.
            setProperty("SEG", "seg", cont.m_postSeg);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileHttpPost", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    public void writeFileHttpsPost(UNIBEMSHttpsPostSettingContainer cont) {
        try {
            // The boolean is written as 1 or 0 through the int overload, matching the
            // greater-than-zero test in readFileHttpsPost.
            setProperty("UNIBEMS", "enabled", cont.m_isEnabled ? 1 : 0);
            setProperty("UNIBEMS", "address", cont.m_address);
            setProperty("UNIBEMS", "port", cont.m_HTTPSPort);
            setProperty("UNIBEMS", "keystorepass", cont.m_keystorePass);
            setProperty("UNIBEMS", "user", cont.m_user);
            setProperty("UNIBEMS", "password", cont.m_password);
            setProperty("UNIBEMS", "snc_id", cont.m_SNC_ID);
            setProperty("UNIBEMS", "maker", cont.m_makerType);
            setProperty("UNIBEMS", "retry_times", cont.m_retryTimes);
            setProperty("UNIBEMS", "retry_interval", cont.m_retryInterval);
            setProperty("UNIBEMS", "boundary", cont.m_boundary);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileHttpsPost", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes the five recipient keys, then the SMTP keys; mode goes through the boolean overload.
     */
    public void writeFileMailSend(MailSendSettingContainer cont) {
        try {
            for (int i = 0; i < 5; i++) {
                setProperty("MAIL", new StringBuffer("sendto").append(Integer.toString(i + 1)).toString(), cont.m_sendTo[i]);
            }
            setProperty("MAIL", "ip", cont.m_SMTPAddress);
            setProperty("MAIL", "mode", cont.m_needAuthenticate);
            setProperty("MAIL", "port", cont.m_SMTPPort);
            setProperty("MAIL", "user", cont.m_userName);
            setProperty("MAIL", "pass", cont.m_password);
            setProperty("MAIL", "from", cont.m_from);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileMailSend", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }


    /**
     * Writes address, port and buzzer settings to DEMAND and the twelve commands to PHNCMD, using
     * the same key-to-index mapping as readFileNetworkPatlite.
     */
    public void writeFileNetworkPatlite(NetworkPatliteSettingContainer cont) {
        try {
            setProperty("DEMAND", "phnip", cont.getIPAddress());
            setProperty("DEMAND", "phnport", cont.m_portNo);
            setProperty("DEMAND", "phnbuzzlv3", cont.m_soundBuzzerTypeLv3);
            setProperty("DEMAND", "phnbuzzlv2", cont.m_soundBuzzerTypeLv2);
            setProperty("PHNCMD", "n1", cont.m_controlCommand[0]);
            setProperty("PHNCMD", "n2", cont.m_controlCommand[1]);
            setProperty("PHNCMD", "n3", cont.m_controlCommand[2]);
            setProperty("PHNCMD", "d1", cont.m_controlCommand[3]);
            setProperty("PHNCMD", "d2", cont.m_controlCommand[4]);
            setProperty("PHNCMD", "d3", cont.m_controlCommand[5]);
            setProperty("PHNCMD", "s1", cont.m_controlCommand[6]);
            setProperty("PHNCMD", "s2", cont.m_controlCommand[7]);
            setProperty("PHNCMD", "s3", cont.m_controlCommand[8]);
            setProperty("PHNCMD", "w1", cont.m_controlCommand[9]);
            setProperty("PHNCMD", "w2", cont.m_controlCommand[10]);
            setProperty("PHNCMD", "w3", cont.m_controlCommand[11]);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileNetworkPatlite", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * ネットワーク型デジタル出力装置のパラメータを設定ファイルに書き込む。
     * @param cont ネットワーク型デジタル出力装置のパラメータ
     */
    public void writeFileNetworkDigitalOut(NetworkDigitalOutSettingContainer cont) {
        // Address and port share the DEMAND section with the phnip and phnport keys written by
        // writeFileNetworkPatlite; the extra r in phnrip and phnrport keeps the two devices apart.
        try {
            setProperty("DEMAND", "phnrip", cont.getIPAddress());
            setProperty("DEMAND", "phnrport", cont.m_portNo);
            setProperty("PHNRCMD", "lv0", cont.m_digitalOutCommand[0]);
            setProperty("PHNRCMD", "lv1", cont.m_digitalOutCommand[1]);
            setProperty("PHNRCMD", "lv2", cont.m_digitalOutCommand[2]);
            setProperty("PHNRCMD", "lv3", cont.m_digitalOutCommand[3]);
            setProperty("PHNRCMD", "lv4", cont.m_digitalOutCommand[4]);
            setProperty("PHNRCMD", "lv5", cont.m_digitalOutCommand[5]);
            setProperty("PHNRCMD", "lv6", cont.m_digitalOutCommand[6]);
            setProperty("PHNRCMD", "over", cont.m_digitalOutCommandOver);
            setProperty("PHNRCMD", "error", cont.m_digitalOutCommandError);
            setProperty("PHNRCMD", "mask", cont.m_digitalOutCommandMask);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileNetworkDigitalOut", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes the demand keys; the three thresholds go through dmFormat and the integers through
     * Integer.toString.
     */
    public void writeFileDemand(DemandSettingContainer cont) {
        StringConverter converter = new StringConverter();
        String tmpID = "";
        try {
            // An empty ID is written as an empty value and any other ID unchanged, so datanum is
            // written either way.
            if (!"".equals(cont.m_dataID)) {
                tmpID = cont.m_dataID;
            }
            setProperty("DEMAND", "datanum", tmpID);
            setProperty("DEMAND", "lv2", cont.m_level2);
            setProperty("DEMAND", "lv3", cont.m_level3);
            setProperty("DEMAND", "lv4", cont.m_level4);
            setProperty("DEMAND", "timespan", cont.m_timespan);
            setProperty("DEMAND", "mode", cont.m_alarmCtrlMode);
            setProperty("DEMAND", "judge", cont.m_judgeMode);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileDemand", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes the single NTP key; a failure is logged, not rethrown.
     */
    public void writeFileTimeSync(TimeSyncSettingContainer cont) {
        try {
            setProperty("NTP", "ntp", cont.m_NTPAddress);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileTimeSync", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes the USB day count through the int overload and the key as text.
     */
    public void writeFileUSBTransfer(USBTransferSettingContainer cont) {
        try {
            setProperty("USB", "usbday", cont.m_transDays);
            setProperty("USB", "usbkey", cont.m_authKey);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileUSBTransfer", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes both passwords into SYSTEM as text.
     */
    public void writeFilePassword(PasswordSettingContainer cont) {
        try {
            setProperty("SYSTEM", "passguest", cont.m_guestPassword);
            setProperty("SYSTEM", "passadmin", cont.m_adminPassword);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFilePassword", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Writes only the name key of SYSTEM.
     */
    public void writeFileEtcSetting(EtcSettingContainer cont) {
        try {
            setProperty("SYSTEM", "name", cont.m_ecoWeb3Name);
        } catch (Exception e) {
            m_systemLogManager.addErrorLog(getClass().getName(), "writeFileEtcSetting", e);
            m_trace.out(3, getClass().getName(), e.getMessage());
        }
    }

    /**
     * Every other setProperty overload ends here; it adds m_fileName and lets any exception from
     * INIFileOperator reach the catch block of the calling writeFile method.
     */
    private void setProperty(String section, String key, String property) throws Exception {
        m_iniFileOperator.setProperty(m_fileName,
                section, key,
                property);
    }

    /**
     * Overloads are chosen by the compile-time type of the argument, so an int field such as an
     * MTU of 1500 is stored as "1500"; if that field became a double it would go through dmFormat
     * and be stored as "1500.0".
     */
    private void setProperty(String section, String key, int property) throws Exception {
        setProperty(section, key, Integer.toString(property));
    }

    /**
     * Formats through dmFormat, e.g. 350.0 becomes "350.0" and 0.125 becomes "0.125".
     */
    private void setProperty(String section, String key, double property) throws Exception {
        setProperty(section, key, dmFormat.format(property));
    }

    /**
     * Creates a new StringConvertUtility on each call and stores whatever text its 1-or-0
     * conversion returns.
     */
    private void setProperty(String section, String key, boolean property) throws Exception {
        StringConvertUtility conveter = new StringConvertUtility();
        setProperty(section, key, conveter.convertBooleanToStr1Or0(property));
    }

    /**
     * Acts only when the file is missing: it copies config.ini from the initial-setting directory
     * when that copy exists, and otherwise only traces at level 2, leaving the file absent at this
     * point. An existing file is never replaced.
     */
    private void checkFileExist(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            SystemBehavior behavior = SystemBehavior.getInstance();
            String org = new StringBuffer().append(behavior.getDirectory(SystemBehavior.INITIAL_SETTING_DIRECTORY)).append(SYSTEM_SETTING_FILE_NAME).toString();
            if (new File(org).exists()) {
                // The copy is made during construction, before any read, so the first readFile
                // call sees the seed values rather than the fallbacks.
                UtilityFacade.copyFile(org, filename);
                m_trace.out(1, new StringBuffer(String.valueOf(getClass().getName())).append(
                         "::checkFileExist").toString(),
                               "config.iniをデフォルトからコピー");
            } else {
                m_trace.out(2, new StringBuffer(String.valueOf(getClass().getName())).append(
                         "::checkFileExist").toString(),
                        "config.iniがetc,defaultに存在しないため、コード埋込みの既定値で生成");
            }
        }
    }

    /**
     * Traces the NETWORK fields at level 1, with DHCP shown as true or false rather than 1 or 0.
     */
    private void traceData(NetworkSettingContainer cont) {
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_IPAddress = ").append(cont.m_IPAddress).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_subnetMask = ").append(cont.m_subnetMask).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_defaultGateway = ").append(cont.m_defaultGateway).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_DNSServer = ").append(cont.m_DNSServer).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_MTU = ").append(cont.m_MTU).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_webPortNo = ").append(cont.m_webPortNo).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_commandPortNo = ").append(cont.m_commandPortNo).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_proxyAddress = ").append(cont.m_proxyAddress).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_proxyUserName = ").append(cont.m_proxyUserName).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_proxyPort = ").append(cont.m_proxyPort).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_proxyPassword = ").append(cont.m_proxyPassword).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_useDHCP = ").append(cont.m_useDHCP ? "true" : "false").toString());
    }

    /**
     * Traces both upload slots at level 1, field by field, using the container index i rather than
     * the i + 1 used in the file keys.
     */
    private void traceData(DataUploadSettingContainer cont) {
        for (int i = 0; i < 2; i++) {
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_FTPAddress[").append(Integer.toString(i)).append(" = ]").append(cont.m_FTPAddress[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_FTPMode[").append(Integer.toString(i)).append("] = ").append(cont.m_FTPMode[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_transDays[").append(Integer.toString(i)).append("] = ").append(cont.m_transDays[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_interval[").append(Integer.toString(i)).append("] = ").append(cont.m_interval[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_startTime[").append(Integer.toString(i)).append("] = ").append(cont.m_startTime[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_userName[").append(Integer.toString(i)).append("] = ").append(cont.m_userName[i]).toString());
            m_trace.out(1, getClass().getName(),
                    new StringBuffer("m_password[").append(Integer.toString(i)).append("] = ").append(cont.m_password[i]).toString());
        }
    }

    /**
     * Traces the SMTP fields at level 1; the recipient slots are not included.
     */
    private void traceData(MailSendSettingContainer cont) {
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_SMTPAddress = ").append(cont.m_SMTPAddress).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_needAuthenticate = ").append(cont.m_needAuthenticate).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_SMTPPort = ").append(cont.m_SMTPPort).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_userName = ").append(cont.m_userName).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_password = ").append(cont.m_password).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_from = ").append(cont.m_from).toString());
    }

    /**
     * Traces the device address, port and both buzzer settings at level 1; the command array is
     * not included.
     */
    private void traceData(NetworkPatliteSettingContainer cont) {
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_IPAddress = ").append(cont.getIPAddress()).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_portNo = ").append(cont.m_portNo).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_soundBuzzerTypeLv3 = ").append(cont.m_soundBuzzerTypeLv3).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_soundBuzzerTypeLv2 = ").append(cont.m_soundBuzzerTypeLv2).toString());
    }

    /**
     * Traces the demand ID, three thresholds and both modes at level 1; the doubles appear in
     * StringBuffer's default double form, not dmFormat's.
     */
    private void traceData(DemandSettingContainer cont) {
        m_trace.out(1, getClass().getName(), new StringBuffer("m_dataID = ").append(cont.m_dataID).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_level2 = ").append(cont.m_level2).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_level3 = ").append(cont.m_level3).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_level4 = ").append(cont.m_level4).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_alarmCtrlMode = ").append(cont.m_alarmCtrlMode).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_judgeMode = ").append(cont.m_judgeMode).toString());
    }

    /**
     * Traces the NTP address at level 1.
     */
    private void traceData(TimeSyncSettingContainer cont) {
        m_trace.out(1, getClass().getName(), new StringBuffer("m_NTPAddress = ").append(cont.m_NTPAddress).toString());
    }

    /**
     * Traces the USB day count and key at level 1.
     */
    private void traceData(USBTransferSettingContainer cont) {
        m_trace.out(1, getClass().getName(), new StringBuffer("m_transDays = ").append(cont.m_transDays).toString());
        m_trace.out(1, getClass().getName(), new StringBuffer("m_authKey = ").append(cont.m_authKey).toString());
    }

    /**
     * Traces both password fields at level 1.
     */
    private void traceData(PasswordSettingContainer cont) {
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_guestPassword = ").append(cont.m_guestPassword).toString());
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_adminPassword = ").append(cont.m_adminPassword).toString());
    }

    /**
     * Traces the system name at level 1.
     */
    private void traceData(EtcSettingContainer cont) {
        m_trace.out(1, getClass().getName(),
                new StringBuffer("m_ecoWeb3Name = ").append(cont.m_ecoWeb3Name).toString());
    }
}
