package SelvoVan.Base.Drivers.DriverSupport;

/**
 *  Classe for handling the ethernet configuration when Ethernet is setup to
 *  Device Server
 *
 */
public class XPortConfig {
    //IP
    private String address;
    private String netmask;
    private String gateway;
    private int port;

    //DUART
    private int connection;

    //LAN
    private int packingTime;

    //Serial port
    private int baudRate;
    private int byteSize;
    private int parity;
    private int stopBits;
    private int flowControl;

    //Connection protocol
    private int line;
    private String protocol;
    private String xInterface;
    private int tcpUdpPort;

    //Addresses meaning that DHCP is enabled
    private final String DHCP_ADDRESS = "0.0.0.0";
    private final String DHCP_NETMASK = "0.0.0.0";
    private final String DHCP_GATEWAY = "0.0.0.0";


    /**
     * Constructor for the class
     */
    public XPortConfig() {
        // Passing null sends construction through the copy constructor's reset branch, so a new
        // instance has -1 in every int field instead of Java's default 0.
        this(null);
    }


    /**
     * Constructor for the class
     * Pass an initial configuration to copy
     *
     * @param pXPortConfig XPortConfig instance to copy, or null to reset all values
     */
    public XPortConfig(XPortConfig pXPortConfig) {
        // A null source is not an error: it yields the same empty state as the no-argument
        // constructor.
        if (pXPortConfig == null)
            reset();
        else {
            // Strings are copied as references; since String is immutable, a later setter on
            // either instance leaves the other unchanged.
            address = pXPortConfig.getAddress();
            netmask = pXPortConfig.getNetmask();
            gateway = pXPortConfig.getGateway();
            port = pXPortConfig.getPort();
            connection = pXPortConfig.getConnection();
            packingTime = pXPortConfig.getPackingTime();
            baudRate = pXPortConfig.getBaudRate();
            byteSize = pXPortConfig.getByteSize();
            parity = pXPortConfig.getParity();
            stopBits = pXPortConfig.getStopBits();
            flowControl = pXPortConfig.getFlowControl();
            line = pXPortConfig.getLine();
            protocol = pXPortConfig.getProtocol();
            xInterface = pXPortConfig.getxInterface();
            tcpUdpPort = pXPortConfig.getTcpUdpPort();
        }
    }


    /**
     * Puts the object back into the unset state: -1 marks an unset number and null an unset
     * string, so two reset instances compare equal.
     */
    public void reset() {
        address = null;
        netmask = null;
        gateway = null;
        port = -1;
        connection = -1;
        packingTime = -1;
        baudRate = -1;
        byteSize = -1;
        parity = -1;
        stopBits = -1;
        flowControl = -1;
        line = -1;
        protocol = null;
        xInterface = null;
        tcpUdpPort = -1;
    }


    /**
     * Compares two XPortConfig objects for knowing if someone has changed
     *
     * @param pXPortConfig
     *
     * @return boolean true if the objects are equals, false otherwhise
     */
    public boolean equals(XPortConfig pXPortConfig) {
        // A null argument is never equal, even to a freshly reset instance.
        if (pXPortConfig == null)
            return false;

        if (address == null ? address != pXPortConfig.getAddress() : !address.equals(pXPortConfig.getAddress()))
            return false;
        if (netmask == null ? netmask != pXPortConfig.getNetmask() : !netmask.equals(pXPortConfig.getNetmask()))
            return false;
        if (gateway == null ? gateway != pXPortConfig.getGateway() : !gateway.equals(pXPortConfig.getGateway()))
            return false;
        // Ints are compared directly, so -1 against -1 matches; a field left unset on both sides
        // never makes the configurations differ.
        if (port != pXPortConfig.getPort())
            return false;
        if (connection != pXPortConfig.getConnection())
            return false;
        if (packingTime != pXPortConfig.getPackingTime())
            return false;
        if (baudRate != pXPortConfig.getBaudRate())
            return false;
        if (byteSize != pXPortConfig.getByteSize())
            return false;
        if (parity != pXPortConfig.getParity())
            return false;
        if (stopBits != pXPortConfig.getStopBits())
            return false;
        if (flowControl != pXPortConfig.getFlowControl())
            return false;
        if (line != pXPortConfig.getLine())
            return false;
        // Same null-safe test as for the addresses: two nulls match, and null against any string
        // fails.
        if (protocol == null ? protocol != pXPortConfig.getProtocol() :
            !protocol.equals(pXPortConfig.getProtocol()))
            return false;
        if (xInterface == null ? xInterface != pXPortConfig.getxInterface() :
            !xInterface.equals(pXPortConfig.getxInterface()))
            return false;
        if (tcpUdpPort != pXPortConfig.getTcpUdpPort())
            return false;

        return true;
    }


    /******************************************************************************
     * Getters and Setters
     *
     ******************************************************************************/

    public String getAddress() {
        return address;
    }

    public void setAddress(String pAddress) {
        address = pAddress;
    }


    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String pNetmask) {
        netmask = pNetmask;
    }


    public String getGateway() {
        return gateway;
    }

    public void setGateway(String pGateway) {
        gateway = pGateway;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int pPort) {
        port = pPort;
    }


    public int getConnection() {
        return connection;
    }

    public void setConnection(int pConnection) {
        connection = pConnection;
    }


    public int getPackingTime() {
        return packingTime;
    }

    public void setPackingTime(int pPackingTime) {
        packingTime = pPackingTime;
    }


    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int pBaudRate) {
        baudRate = pBaudRate;
    }


    public int getByteSize() {
        return byteSize;
    }

    public void setByteSize(int pByteSize) {
        byteSize = pByteSize;
    }


    public int getParity() {
        return parity;
    }

    public void setParity(int pParity) {
        parity = pParity;
    }


    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int pStopBits) {
        stopBits = pStopBits;
    }


    public int getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(int pFlowControl) {
        flowControl = pFlowControl;
    }


    public int getLine() {
        return line;
    }

    public void setLine(int pLine) {
        line = pLine;
    }


    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String pProtocol) {
        protocol = pProtocol;
    }


    public String getxInterface() {
        return xInterface;
    }

    public void setxInterface(String pXInterface) {
        xInterface = pXInterface;
    }


    public int getTcpUdpPort() {
        return tcpUdpPort;
    }

    public void setTcpUdpPort(int pTcpUdpPort) {
        tcpUdpPort = pTcpUdpPort;
    }

    /**
     * This method return true if the current configuration
     * has all the adresses with 0.0.0.0 (DHCP is enable)
     *
     * @return boolean
     */
    public boolean isDHCPAddress() {
        // Calling equals on the constant means a null address yields false here instead of
        // throwing.
        if (!DHCP_ADDRESS.equals(address))
            return false;
        if (!DHCP_NETMASK.equals(netmask))
            return false;
        if (!DHCP_GATEWAY.equals(gateway))
            return false;

        return true;
    }


    /**
     * This method change the current values by a DHCP address
     * by forcing
     */
    public void forceDHCPAddress() {
        // Only the three address fields are overwritten; port, serial settings and protocol keep
        // whatever they held before.
        address = DHCP_ADDRESS;
        netmask = DHCP_NETMASK;
        gateway = DHCP_GATEWAY;
    }
}
