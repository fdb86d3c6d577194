/*
 * Holds the device network settings. These are the static IP, subnet mask, gateway, DNS server and
 * MTU, the HTTP and command ports, and the proxy address, port, user and password. They also cover
 * the DHCP flag with its domain and host name, and the connect and read timeouts. initialize loads
 * the class defaults, set copies every field from another instance into this one, and clone
 * returns a new instance with the same values. Every field is a primitive or a String, so the
 * field-by-field copies in set and clone leave no mutable state shared between instances.
 */
package systemSetting;

public class NetworkSettingContainer implements Cloneable {

    /**
     * IP Address
     */
    public static final String DEFAULT_IP_ADDRESS = "192.168.0.3";
    /**
     * Subnet mask
     */
    public static final String DEFAULT_SUBNET_MASK = "255.255.255.0";
    /**
     * default gateway
     */
    public static final String DEFAULT_GATE_WAY = "192.168.0.1";
    /**
     * Domain Name Server
     */
    public static final String DEFAULT_DNS_SERVER = "";
    /**
     * MTU
     */
    public static final int DEFAULT_MTU = 1500;
    /**
     * HTTP port number
     */
    public static final int DEFAULT_HTTP_PORT = 80;
    /**
     * Command port number
     */
    public static final int DEFAULT_COMMAND_PORT = 5963;
    /**
     * Proxy server address
     */
    public static final String DEFAULT_PROXY_ADDRESS = "";
    /**
     * Proxy port number
     */
    public static final int DEFAULT_PROXY_PORT = 3128;

    /**
     * Proxy user name
     */
    public static final String DEFAULT_PROXY_USER = "anonymous";

    /**
     * Proxy password
     */
    public static final String DEFAULT_PROXY_PASSWORDE = "";

    /**
     * Connect Timeout
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;

    /**
     * Read Timeout
     */
    public static final int DEFAULT_READ_TIMEOUT = 5000;

    /**
     * IP Address
     */
    public String m_IPAddress;
    /**
     * Subnet mask
     */
    public String m_subnetMask;

    /**
     * Default gateway
     */
    public String m_defaultGateway;

    /**
     * DNS server
     */
    public String m_DNSServer;
    /**
     * MTU
     */
    public int m_MTU;

    /**
     * HTTP port number
     */
    public int m_webPortNo;
    /**
     * command port number
     */
    public int m_commandPortNo;

    /**
     * Proxy address
     */
    public String m_proxyAddress;

    /**
     * Proxy user name
     */
    public String m_proxyUserName;

    /**
     * Proxy port number
     */
    public int m_proxyPort;

    /**
     * Proxy password
     */
    public String m_proxyPassword;

    /**
     * DHCP flag
     */
    public boolean m_useDHCP;
    /**
     * DHCP domain
     */
    public String m_domain;
    /**
     * DHCPホスト名
     */
    public String m_hostName;

    /**
     * Connect timeout
     */
    public int m_connectTimeout;

    /**
     * Read timeout
     */
    public int m_readTimeout;

    /**
     * The constructor delegates to initialize, so a new instance starts from the defaults, and
     * initialize can be called again later to reset an existing instance.
     */
    public NetworkSettingContainer() {
        initialize();
    }


    /**
     * 初期化
     */
    public void initialize() {
        m_IPAddress = DEFAULT_IP_ADDRESS;
        m_subnetMask = DEFAULT_SUBNET_MASK;
        m_defaultGateway = DEFAULT_GATE_WAY;
        m_DNSServer = DEFAULT_DNS_SERVER;
        m_MTU = DEFAULT_MTU;
        m_webPortNo = DEFAULT_HTTP_PORT;
        m_commandPortNo = DEFAULT_COMMAND_PORT;
        m_proxyAddress = DEFAULT_PROXY_ADDRESS;
        m_proxyUserName = DEFAULT_PROXY_USER;
        m_proxyPort = DEFAULT_PROXY_PORT;
        m_proxyPassword = DEFAULT_PROXY_PASSWORDE;
        // DHCP starts off, and the domain and host name have no DEFAULT constant, so their initial
        // values are fixed directly here.
        m_useDHCP = false;
        m_domain = "";
        m_hostName = "";
        m_connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        m_readTimeout = DEFAULT_READ_TIMEOUT;
    }


    /**
     * セット
     * @param container NetworkSettingContainerデータコンテナ
     */
    public void set(NetworkSettingContainer container) {
        // initialize, set and clone each list all sixteen fields in the same order; a field added
        // to the class must be added to all three, or clone will give it the default value and set
        // will leave the target's old value in place.
        m_IPAddress = container.m_IPAddress;
        m_subnetMask = container.m_subnetMask;
        m_defaultGateway = container.m_defaultGateway;
        m_DNSServer = container.m_DNSServer;
        m_MTU = container.m_MTU;
        m_webPortNo = container.m_webPortNo;
        m_commandPortNo = container.m_commandPortNo;
        m_proxyAddress = container.m_proxyAddress;
        m_proxyUserName = container.m_proxyUserName;
        m_proxyPort = container.m_proxyPort;
        m_proxyPassword = container.m_proxyPassword;
        m_useDHCP = container.m_useDHCP;
        m_domain = container.m_domain;
        m_hostName = container.m_hostName;
        m_connectTimeout = container.m_connectTimeout;
        m_readTimeout = container.m_readTimeout;
    }


    /**
     * クローン作成
     * @return NetworkSettingContainerのクローンを返す
     */
    public Object clone() {
        try {
            // The new instance is built through the constructor, so any field not assigned below
            // would keep its initialize default instead of the source's value.
            NetworkSettingContainer myContainer = new NetworkSettingContainer();
            myContainer.m_IPAddress = m_IPAddress;
            myContainer.m_subnetMask = m_subnetMask;
            myContainer.m_defaultGateway = m_defaultGateway;
            myContainer.m_DNSServer = m_DNSServer;
            myContainer.m_MTU = m_MTU;
            myContainer.m_webPortNo = m_webPortNo;
            myContainer.m_commandPortNo = m_commandPortNo;
            myContainer.m_proxyAddress = m_proxyAddress;
            myContainer.m_proxyUserName = m_proxyUserName;
            myContainer.m_proxyPort = m_proxyPort;
            myContainer.m_proxyPassword = m_proxyPassword;
            myContainer.m_useDHCP = m_useDHCP;
            myContainer.m_domain = m_domain;
            myContainer.m_hostName = m_hostName;
            myContainer.m_connectTimeout = m_connectTimeout;
            myContainer.m_readTimeout = m_readTimeout;

            return myContainer;
        }
        catch (Exception e) {
            // InternalError is unchecked, so callers of clone need not handle a checked exception.
            throw new InternalError(e.getMessage());
        }
    }
}
