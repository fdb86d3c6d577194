/*
 * Normal running state. On entry it erases old trace files in the trace directory, keeping the
 * number of days set in SystemBehavior, and starts timer 5; on exit it stops that timer. Each
 * monitor call checks the threads and passes any USB status file on to the system log. On a date
 * change it erases trace files again and asks the file eraser thread to delete measurement data.
 * It then blocks on the shared latch and, once that is released, asks the FTP uploader thread to
 * rebuild its USB file list.
 */
package systemManager;

import common.MessageContainer;
import common.SystemBehavior;
import common.ThreadContext;
import common.ThreadContextManager;
import common.TraceFileEraser;

import java.util.concurrent.CountDownLatch;

import systemLog.USBStatusWatcher;

/**システム稼働状態クラス
 *
 */
public class RunSystemState extends SystemState
{
    /**
     * A new latch with a count of 1 is created on every date change. onDateChange stays blocked
     * until countDown is called on that instance.
     */
    public static CountDownLatch UsbListSetupStratGate;

    private TraceFileEraser m_traceEraser;
    private USBStatusWatcher m_usbStatusWatcher;


	/**
	 * 稼働状態。
	 * USB監視ディレクトリの設定
	 * @param sysstate
	 */
	public RunSystemState(int sysstate)
	{
		m_traceEraser = new TraceFileEraser();
		m_usbStatusWatcher = new USBStatusWatcher();
		m_systemStatus = sysstate;

		// The USB directory is read once here, so it stays fixed for the life of this state
		// object.
		m_usbStatusWatcher.setDirectory(m_systemBehavior.getDirectory(SystemBehavior.USB_BACKUP_DIRECTORY));

	}

	/**
	 * 初期化
	 * Trace削除Eraser
	 */
	public void initialize()
	{

		//traceファイル削除
		m_traceEraser.setStartWith("*");
		m_traceEraser.setExtension(".txt");
		m_traceEraser.setDirectory(m_systemBehavior.getDirectory(SystemBehavior.TRACE_FILE_DIRECTORY));
		m_traceEraser.setSaveDays(m_systemBehavior.getTraceSaveDays());
		m_traceEraser.eraseFile();

		operateTimer(5, true, true);
	}

	/**
	 *	終了処理
	 */
	public void terminate()
	{
		operateTimer(5, false, false);
	}

	/**
	 * システム監視
	 * @return true固定
	 */
	public boolean monitorSystem()
	{
		checkThreadExecute();

		m_usbStatusWatcher.writeLog();

		return true;
	}

	/**
	 * 日付変更
	 * @return true
	 */
	public boolean onDateChange()
	{
		m_trace.out(1,this.getClass().getName(), "Date change ");

        // USB用ファイルリスト作成前の待ち合わせ用ゲート
		UsbListSetupStratGate = new CountDownLatch(1);

        //traceファイル削除
        m_traceEraser.eraseFile();


        //計測データ削除処理を要求
        m_trace.out(1,this.getClass().getName() + "/onDateChange","計測データ削除開始要求");

        ThreadContextManager contextMgr = ThreadContextManager.getInstance();
        ThreadContext context = contextMgr.getContext(ThreadContextManager.THREAD_NO_FILE_ERASER);
        MessageContainer container = new MessageContainer();
        container.m_messageType = MessageContainer.MSG_FILE_ERASE;
        context.sendMessage(container);


        try {

            UsbListSetupStratGate.await();
        } catch (InterruptedException e) {
            // After an interrupt the latch field is cleared, and the USB list request below is
            // still sent.
            UsbListSetupStratGate = null;
        }

        /*USB用ファイルリスト作成要求*/
        m_trace.out(1,this.getClass().getName() + "/onDateChange","USB対象ファイルツリー更新要求");

        context = contextMgr.getContext(ThreadContextManager.THREAD_NO_FTP_UPLOADER);
        container.m_messageType = MessageContainer.MSG_USB_LIST_SETUP;
        context.sendMessage(container);

		return true;
	}
}
