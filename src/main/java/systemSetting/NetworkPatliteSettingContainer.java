/*
 * Holds the network patlite settings: the destination address list, the port, the buzzer kinds for
 * levels 2 and 3, and twelve control bytes. Every write to the address goes through setIPAddress,
 * which keeps the address text and its split array together. initialize loads the defaults and set
 * copies another instance field by field. clone builds a new instance through set, so the command
 * array is not shared.
 */
package systemSetting;

import common.StringConverter;

/**
 * ネットワークパトライトの設定: 受信先アドレス(';'区切りで複数)、ポート、
 * レベル2/3のブザー種別、制御コマンド12個(n1-3, d1-3, s1-3, w1-3)。
 */
public class NetworkPatliteSettingContainer implements Cloneable {

    /** デフォルトIPアドレス */
    private static final String DEFAULT_IP = "";
    /** デフォルトポート */
    private static final int DEFAULT_PORT = 10000;
    /** レベル3のブザー種別のデフォルト */
    private static final int DEFAULT_BUZZER_LV3 = 2;
    /** レベル2のブザー種別のデフォルト */
    private static final int DEFAULT_BUZZER_LV2 = 1;
    /** コマンド数 */
    private static final int COMMAND_COUNT = 12;

    /**
     * デフォルトコマンド(状態バイトのビット)。
     * n1-3: レベル1-3のランプ(緑0x20 / 黄0x40 / 赤0x80)、d1-3: 未使用、
     * s1: センサー異常(0x01)、s2-3: 未使用、
     * w1-3: レベル1-3で残す現在状態のビット、w3はレベル4(容量オーバー)で点け、w1はその解除で消す(0x02)。
     * ブザーのビット 0x10 / 0x08 はどれにも使わない。
     */
    public static final int[] DEFAULT_COMMAND = {
        0x20, 0x40, 0x80,
        0x00, 0x00, 0x00,
        0x01, 0x00, 0x00,
        0x02, 0x02, 0x02 };

    /**
     * Used only by setIPAddress to split the address text on ';'.
     */
    private StringConverter m_stringConverter = new StringConverter();

    /** コマンド配列 */
    public int[] m_controlCommand = new int[COMMAND_COUNT];

    /** setIPAddress() だけで m_IPAddressArray と一緒に設定する */
    private String m_IPAddress;
    /**
     * Public so readers can iterate the split addresses. Writing it directly would leave it out of
     * step with m_IPAddress.
     */
    public String[] m_IPAddressArray;

    /** ポート番号 */
    public int m_portNo;
    /** レベル3のブザー種別(0:鳴らさない 1/2:種別) */
    public int m_soundBuzzerTypeLv3;
    /** レベル2のブザー種別(0:鳴らさない 1/2:種別) */
    public int m_soundBuzzerTypeLv2;

    public NetworkPatliteSettingContainer() {
        initialize();
    }

    /**
     * 初期化
     */
    public void initialize() {
        setIPAddress(DEFAULT_IP);
        // Defaults: port 10000, level 3 buzzer kind 2 and level 2 kind 1. The commands are copied
        // from DEFAULT_COMMAND element by element, so the constant array is never changed through
        // this instance.
        m_portNo = DEFAULT_PORT;
        m_soundBuzzerTypeLv3 = DEFAULT_BUZZER_LV3;
        m_soundBuzzerTypeLv2 = DEFAULT_BUZZER_LV2;
        for (int i = 0; i < COMMAND_COUNT; i++) {
            m_controlCommand[i] = DEFAULT_COMMAND[i];
        }
    }

    /**
     * 受信先IP設定
     * @param strIP 受信先IP(';'区切り)
     * @return 成功状態を示すフラグ
     */
    public boolean setIPAddress(String strIP) {
        // The text is stored before splitting. If the split throws, m_IPAddress holds the new
        // text, m_IPAddressArray keeps its previous value, and false is returned.
        m_IPAddress = strIP;
        try {
            m_IPAddressArray = m_stringConverter.splitString(strIP, ";");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 受信先IP取り出す
     */
    public String getIPAddress() {
        return m_IPAddress;
    }

    /**
     * 設定をsetする
     */
    public void set(NetworkPatliteSettingContainer container) {
        // Going through setIPAddress re-splits the text, so the copy gets its own address array.
        setIPAddress(container.m_IPAddress);
        m_portNo = container.m_portNo;
        m_soundBuzzerTypeLv3 = container.m_soundBuzzerTypeLv3;
        m_soundBuzzerTypeLv2 = container.m_soundBuzzerTypeLv2;
        // Values are copied into this instance's array rather than sharing the source array.
        for (int i = 0; i < COMMAND_COUNT; i++) {
            m_controlCommand[i] = container.m_controlCommand[i];
        }
    }

    /**
     * クローン作成(配列は別物)
     */
    public Object clone() {
        NetworkPatliteSettingContainer myContainer = new NetworkPatliteSettingContainer();
        myContainer.set(this);
        return myContainer;
    }
}
