/*
 * Sends a binary request to the URL given at construction, assembled from fixed header bytes, a
 * 30-byte zero-padded device ID and a frame. When no frame is given, a default on or off frame is
 * used. Both constructors pass through init, which fills the ID buffer and stores the frame. run
 * then calls makeMessageStrPostSeg, traces the bytes in hex and posts them with CommandURL. A
 * reply containing "200 OK" counts as success, and the m_error flag on the CommandPostWorker is
 * set on the first failure and cleared on recovery, writing one segment error log and one restore
 * log per outage.
 */
package commandPost;

import common.SystemLogManager;
import common.Trace;

import java.net.URL;

public class PostSegThread implements Runnable {
    private URL m_cmdURL;

	private Trace m_trace;

	private CommandPostWorker m_comworker;
	private SystemLogManager m_systemLogManager;

	/**
	 * Fixed 19-byte prefix, copied verbatim to offset 0 of every request and followed directly by
	 * the two-byte payload length.
	 */
	static final byte[] CODE19_PANA = { 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte) 0xe0, 0x07, 0x01, 0x00, 0x00, 0x00,
			0x00, 0x00, (byte) 0xF0, 0x07, 0x01, 0x30,
			0x01, 0x01 };
	static final byte[] CODE02_PANA = { 0x01, 0x02 };

	/**
	 * init zero-fills this buffer before copying the ID in, so a short ID leaves trailing zero
	 * bytes in the 30-byte field.
	 */
	private byte[] myDevidceID = new byte[30];
	private byte[] myEchonetframe;

    static final String DEFAULT_deviceID ="CS-X283C-W+00000000009";
    static final byte DEFAULT_ECHONET_OFF[] = {0x61 , 0x01 , (byte) 0x80 ,
        0x01 , 0x31};
    static final byte DEFAULT_ECHONET_ON[] = {0x61 , 0x01 , (byte) 0x80 ,
        0x01 , 0x30};

	/**
	 * bON selects DEFAULT_ECHONET_ON or DEFAULT_ECHONET_OFF as the frame; the two differ only in
	 * their last byte.
	 */
	PostSegThread(URL cmdURL, String deviceID, boolean bON) {
	    if(bON){
	        init(cmdURL, deviceID, DEFAULT_ECHONET_ON);
	    }else{
	        init(cmdURL, deviceID, DEFAULT_ECHONET_OFF);
	    }
	}
	PostSegThread(URL cmdURL, String deviceID, byte []echonetframe) {
	    init(cmdURL, deviceID, echonetframe);
	}
	private void init(URL cmdURL,String deviceID, byte []echonetframe) {
	    // A null ID or frame falls back to the defaults, so a null frame always means the off
	    // frame.
	    if(deviceID==null)deviceID=DEFAULT_deviceID;
	    if(echonetframe==null)echonetframe=DEFAULT_ECHONET_OFF;
	    m_trace = Trace.getInstance();
        m_trace.out(1, getClass().getName(),
                "PostSegThread.init() cmdURL = " + cmdURL.toString());
        m_trace.out(1, getClass().getName(),
                "PostSegThread.init() deviceID = " + deviceID);
        m_trace.out(1, getClass().getName(),
                "PostSegThread.init() echonetframe = " + echonetframe.toString());
	    m_comworker = CommandPostWorker.getInstance();
		m_systemLogManager = SystemLogManager.getInstance();
		for(int i=0;i<myDevidceID.length;i++)myDevidceID[i]=0;
		m_cmdURL = cmdURL;
		// The ID is encoded with the platform default charset; an ID longer than 30 bytes makes
		// arraycopy throw here, inside the constructor.
		System.arraycopy(deviceID.getBytes(),0,myDevidceID,0,
		        deviceID.getBytes().length);
		myEchonetframe = echonetframe;
		
	}
	public void run() {
		System.out.println("Thread PostSegThread Start..");
		byte[] bytecommand;
		bytecommand = (byte []) null;
		StringBuffer sendcomand0x = new StringBuffer();
		try {
		    bytecommand = makeMessageStrPostSeg();
            // If makeMessageStrPostSeg returns null, this loop throws, and the catch below traces
            // the error and returns without sending.
            for (int i = 0; i < bytecommand.length; i++) {
                sendcomand0x.append(
                        Integer.toHexString((int)bytecommand[i] & 0xFF))
                        .append(" ");
            }
			m_trace.out(1, getClass().getName(), 
    				"PostSegThread byteCommnad = "+sendcomand0x.toString());
		}
		catch (Exception e1) {
			m_trace.out(1, getClass().getName()
					+ "PostSegThread make message Error = ", e1);
			e1.printStackTrace();
			return;
		}
		CommandURL cmdurl = new CommandURL(m_cmdURL);
		try {
			cmdurl.SendCommand(bytecommand);
			String responsecode = cmdurl.GetLastResponseCode();
			if (responsecode.indexOf("200 OK") >= 0) {
				if (m_comworker.m_error > 0) {
					m_systemLogManager.addSegRestoreLog(m_cmdURL
							.toString());
					m_comworker.m_error = 0;
				}
				return;
			}

			if (m_comworker.m_error == 0) {
				m_systemLogManager.addSegErrorLog(m_cmdURL.toString(),
						responsecode);
				m_comworker.m_error = 1;
			}

			m_trace.out(1, getClass().getName(),
					"PostSegThread HTTP Error Code = " + responsecode);
		}
		catch (Exception e) {
			if (m_comworker.m_error == 0) {
				m_systemLogManager.addSegErrorLog(m_cmdURL.toString(), "");
				m_comworker.m_error = 1;
			}
			m_trace.out(3, getClass().getName()
					+ "PostSegThread HTTP Error = ", e);
			e.printStackTrace();
		}
	}

	/**
	 * Lengths nest outward: with the 5-byte default frame, ID plus frame is 30 + 1 + 5 = 36, the
	 * body payload is 2 + 1 + 36 = 39, and the whole request is 19 + 2 + 39 = 60 bytes.
	 */
	public byte[] makeMessageStrPostSeg() throws Exception {

		int length_echonetframe = 0;
		int length_id_length_echonetframe = 0;
		int length_bodypayload = 0;
		int lendth_content = 0;
		byte[] byteRequest = (byte[]) null;
		int byteRequestIndex = 0;
		length_echonetframe = myEchonetframe.length;
		length_id_length_echonetframe = myDevidceID.length + 1
				+ length_echonetframe;
		length_bodypayload = CODE02_PANA.length + 1
				+ length_id_length_echonetframe;
		lendth_content = CODE19_PANA.length + 2 + length_bodypayload;
		m_trace.out(1, 
				getClass().getName() + " " +"makeMessageStrPostSeg lendth_content = ",
				String.valueOf(lendth_content));
		try {

			byteRequest = new byte[lendth_content];
			System.arraycopy(CODE19_PANA, 0, byteRequest, byteRequestIndex,
					CODE19_PANA.length);

			byteRequestIndex += CODE19_PANA.length;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			// The payload length is written as two big-endian bytes: 39 gives 0x00 then 0x27, and
			// 300 would give 0x01 then 0x2C.
			byteRequest[byteRequestIndex] = (byte) (length_bodypayload / (0x100));
			byteRequestIndex++;
			byteRequest[byteRequestIndex] = (byte) (length_bodypayload % (0x100));
			byteRequestIndex++;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			System.arraycopy(CODE02_PANA, 0, byteRequest, byteRequestIndex,
					CODE02_PANA.length);

			byteRequestIndex += CODE02_PANA.length;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			// One byte holding 0x80 plus the ID-and-frame length: 36 gives 0xA4, and the cast
			// keeps only the low eight bits.
			byteRequest[byteRequestIndex] = (byte) (0x80 + length_id_length_echonetframe);
			byteRequestIndex++;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			System.arraycopy(myDevidceID, 0, byteRequest, byteRequestIndex,
					myDevidceID.length);

			byteRequestIndex += myDevidceID.length;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			// A single byte holds the frame length, and the frame fills the remaining bytes, so
			// the default frame ends exactly at byte 60.
			byteRequest[byteRequestIndex] = (byte) (length_echonetframe);
			byteRequestIndex++;
			m_trace.out(1, 
					getClass().getName() + " " +"makeMessageStrPostSeg byteRequestIndex = ",
					String.valueOf(byteRequestIndex));
			System.arraycopy(myEchonetframe, 0, byteRequest,
					byteRequestIndex, myEchonetframe.length);
		}
		catch (RuntimeException e) {
			m_trace.out(3, getClass().getName() + " "
					+ "makeMessageStrPostSeg", e.toString());
			e.printStackTrace();
			// A runtime failure while filling the buffer yields null instead of a partly filled
			// array.
			byteRequest = (byte[]) null;
		}
		return byteRequest;
	}
}
