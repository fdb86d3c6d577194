package common;

/**
 * TCP/IP 接続クラスの基底。
 */
public abstract class TCPIPConnector implements Cloneable {
}
