package measurement;

/**
 * <p>DriverCommandBase3の機能をそのまま引き継ぐ中間クラス。</p>
 * <p>DriverCommunicator3はここからgetProtocolOfCmdMsgとGetValueDrvCmdTemplateを受け継ぐ。</p>
 */
public abstract class DriverCommunicator2 extends DriverCommandBase3 {
}
