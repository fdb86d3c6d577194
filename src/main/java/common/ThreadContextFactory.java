/*
 * Builds a ThreadContext from a property: it copies the property and, for resident threads,
 * creates the thread body that matches the thread number. A null property, a non-resident
 * property, an unknown number or a failure during construction gives a context with no body. The
 * result is never null.
 */
package common;

import alarm.AlarmMailSenderThread;
import alarm.NetWorkPatliteControlThread;
import alarm.NetworkDigitalOutControlThread;
import commandPost.PostThread;
import dailyReport.DailyReportThread;
import dataUpload.FTPUploaderThread;
import demandFile.DemandFileThread;
import elvaLin.ElvaLinThread;
import elvaLin.SystemSyncThread;
import measurement.MeasurementFileThread;
import measurement.MeasurementThread;
import server.CommandListenerThread;

/**
 * スレッドコンテキストファクトリ
 * スレッドNoに対応するスレッド本体を生成し、プロパティと共にコンテキストにする。
 * 本体の無いスレッドNo・非常駐スレッド(生成元が起動する)・プロパティ無しは
 * スレッド本体無し(無効、または生成元がBasicThread.initializeで結び付ける)のコンテキストを返す。
 * nullは返さない。
 */
public class ThreadContextFactory
{
	private Trace m_trace = Trace.getInstance();

	/**
	 * コンテキスト作成
	 * @param property スレッドプロパティ(null可)
	 * @return コンテキスト
	 */
	public ThreadContext create(ThreadPropertyContainer property)
	{
		// A null property yields a disabled context.
		if(property == null)
		{
			return new ThreadContext(null, null);
		}
		// サーバスレッド等はプロパティを共有しm_IDを書き換えるので、コンテキストは複製を持つ
		ThreadPropertyContainer myProperty = new ThreadPropertyContainer(property.m_ID,
				property.m_label, property.m_exitLevel, property.m_isBlock, property.m_isResident);

		BasicThread thread = null;
		// Non-resident threads get no body here.
		if(myProperty.m_isResident)
		{
			try
			{
				thread = createThread(myProperty.m_ID);
			}
			catch(Exception | LinkageError e)
			{
				// Catching LinkageError as well keeps a thread class that fails to load from
				// breaking the creation of other contexts.
				m_trace.out(3, getClass().getName(), "create thread failed No=" + myProperty.m_ID + " " + e.toString());
				thread = null;
			}
		}
		return new ThreadContext(myProperty, thread);
	}

	/**
	 * スレッド本体の生成
	 * 0(SYSTEM_MANAGER)はmainで生成されるので作らない。
	 */
	private BasicThread createThread(int threadNo)
	{
		switch(threadNo)
		{
			case ThreadContextManager.THREAD_NO_MEASUREMENT:
				return new MeasurementThread();
			case ThreadContextManager.THREAD_NO_MEASUREMENT_FILE:
				return new MeasurementFileThread();
			case ThreadContextManager.THREAD_NO_DEMAND_FILE:
				return new DemandFileThread();
			case ThreadContextManager.THREAD_NO_LISTENER:
				return new CommandListenerThread();
			case ThreadContextManager.THREAD_NO_DAILY_REPORT:
				return new DailyReportThread();
			case ThreadContextManager.THREAD_NO_PORT_CONTROL:
				return new DiDoPortControlThread();
			case ThreadContextManager.THREAD_NO_ALARM_MAIL_SENDER:
				return new AlarmMailSenderThread();
			case ThreadContextManager.THREAD_NO_PHN_CONTROL:
				return new NetWorkPatliteControlThread();
			case ThreadContextManager.THREAD_NO_FTP_UPLOADER:
				return new FTPUploaderThread();
			case ThreadContextManager.THREAD_NO_FILE_ERASER:
				return new FileEraserThread();
			case ThreadContextManager.THREAD_NO_EXTERNAL_PROCESS:
				return new ElvaLinThread();
			case ThreadContextManager.THREAD_NO_SYSTEM_SYNCRONIZE:
				return new SystemSyncThread();
			case ThreadContextManager.THREAD_NO_SEG_CONTROL:
			// SEG_CONTROL falls through, so it and POST both get a PostThread.
			case ThreadContextManager.THREAD_NO_POST:
				return new PostThread();
			case ThreadContextManager.THREAD_NO_PHNR_CONTROL:
				return new NetworkDigitalOutControlThread();
			// Unlisted numbers, including SYSTEM_MANAGER, get no body.
			default:
				return null;
		}
	}
}
