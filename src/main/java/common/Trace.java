package common;

/**
 * Singleton trace front end. Each accepted message goes to every registered writer, up to
 * MAX_WRITER.
 */
public class Trace {


	//トレースレベル
	public static final int LVL_ALL			= 0 ;

	/**
	 * Levels rise with severity, 0 to 3. Messages below the current level are dropped.
	 */
	public static final int LVL_RUN			= 1 ;

	public static final int LVL_WARING		= 2 ;
	
	public static final int LVL_ERROR		= 3 ;	

	public static final String LVL_ALL_NAME		= "[ALL  ]";

	public static final String LVL_RUN_NAME		= "[RUN  ]";

	public static final String LVL_WARING_NAME	= "[WARN ]";
	
	public static final String LVL_ERROR_NAME	= "[ERROR]";	
	
	public static final int MAX_WRITER = 5;

	//クラスメンバ
	private static Trace m_instance = new Trace();
	
	//オブジェクトガード
	private Object m_lock = new Object();

	//レベル
	private int m_level=LVL_RUN;

	//ライタの配列
	private TraceWriter[] m_traceWriter = new TraceWriter[MAX_WRITER];

	//ライタ数
	private int m_writerCount = 0;

	
	
	/**
	 * コンストラクタ
	 */
	private Trace(){
		m_writerCount = 0;
		m_level = LVL_RUN;
	}


	/**
	 * インスタンス取得
	 * 外部提供
	 * @return　自身
	 */
	public static Trace getInstance(){
		return m_instance;
	}

	/**
	 * トレースライタ登録
	 * 外部提供
	 * @param 引数0 トレースライタ
	 */
	public void setWriter(TraceWriter writer) throws Exception {

		//最大数まで登録済みの場合は設定不可
		if (m_writerCount >= MAX_WRITER) {
			// At most MAX_WRITER (5) writers can be registered. A sixth call throws.
			throw new Exception("最大トレースライタ分設定されているため設定不可");
		}

		//オブジェクトロック
		synchronized(m_lock) {
			//ライタを配列に登録する
			m_traceWriter[m_writerCount]=writer;

			//ライタの数を増加
			m_writerCount++;

		}
	}

	/**
	 * トレースライタ取得
	 * 外部提供
	 * @return　ライタ
	 */
	public TraceWriter getWriter(int index)  throws Exception {

		// Only indexes below the registered count are accepted.
		if (m_writerCount <= index) {
			throw new Exception("トレースライタ未設定Index");
		}
		return m_traceWriter[index];
	}

	/**
	 * トレースレベル設定
	 * 外部提供
	 * @param 引数0 トレースレベル
	 */
	public void setLevel(int level){
		//オブジェクトロック
		synchronized(m_lock) {
			this.m_level = level;
		}
	}

	/**
	 * トレーストレースレベル、クラス名、ヘッダーメッセージを設定する
	 * 外部提供
	 * @param 引数0 トレースレベル
	 * @param 引数1 クラス名
	 * @param 引数2 ヘッダーメッセージ
	 */
	public void out(int level, String className, String title){

		out(getThreadName(), level, className, title, null, 0, null);
	}

	/**
	 * トレーストレースレベル、クラス名、ヘッダーメッセージ、テキストデータを設定する
	 * 外部提供
	 * @param 引数0 トレースレベル
	 * @param 引数1 クラス名
	 * @param 引数2 ヘッダーメッセージ
	 * @param 引数3 テキストデータ
	 */
	public void out(int level, String className, String title, String data){

		out(getThreadName(), level, className, title, data, 0, null);
	}

	/**
	 * トレーストレースレベル、クラス名、ヘッダーメッセージ、ＨｅｘＤｕｍｐデータ、ＨｅｘＤｕｍｐデータサイズを設定する
	 * 外部提供
	 * @param 引数0 トレースレベル
	 * @param 引数1 クラス名
	 * @param 引数2 ヘッダーメッセージ
	 * @param 引数3 ＨｅｘＤｕｍｐデータサイズ
	 * @param 引数4 ＨｅｘＤｕｍｐデータ
	 */
	public void out(int level, String className, String title, int size, byte[] dumpData){

		out(getThreadName(), level, className, title, null, size, dumpData);

	}

	/**
	 * 例外を設定する
	 * 外部提供
	 * @param 引数0 トレースレベル
	 * @param 引数1 クラス名
	 * @param 引数2 例外
	 */
	public void out(int level, String className, Exception e){
		String threadName = getThreadName();
		// The exception's message becomes the title line. Each stack frame follows on its own
		// line, tagged with its position, e.g. "[0]", "[1]".
		out(threadName, level, className, e.getMessage(), null, 0, null);
		StackTraceElement[] elements = e.getStackTrace();
		for (int length = 0; length < elements.length; length++) {
			
			out(threadName, level, className, "[" + length + "]" + elements[length].toString(), null, 0, null);
		}
	}

	/**
	 * スレッド名を取得
	 * @return　スレッド名
	 */
	private String getThreadName(){
		Thread th = Thread.currentThread();
		return th.getName();

	}

	/**
	 * トレース出力
	 * @param 引数0 スレッド名
	 * @param 引数1 トレースレベル
	 * @param 引数2 クラス名
	 * @param 引数3 ヘッダーメッセージ
	 * @param 引数4 テキストデータ
	 * @param 引数5 ＨｅｘＤｕｍｐデータサイズ
	 * @param 引数6 ＨｅｘＤｕｍｐデータ
	 */
	private void out(String threadName, int level, String className, 
			String title, String data, int size, byte[] dumpData){

		//レベル判定　指定レベルより低い場合は出力しない
		if (level < this.m_level){
			// With the default level LVL_RUN, LVL_ALL messages are dropped until setLevel(LVL_ALL)
			// is called.
			return;
		}

		//オブジェクトロック
		synchronized (m_lock) {

			//配列に登録しているライタの数分出力する
			for (int index=0; index<=m_writerCount-1; index++){
				// Runs under m_lock, so writers receive messages in registration order. A slow
				// writer delays trace output from every thread.
				m_traceWriter[index].out(threadName, level, className, title, 
						data, size, dumpData);
			}
		}
	}

	public void stop(){
		for (int index=0; index<=m_writerCount-1; index++){
			m_traceWriter[index].stop();
		}
	}
}
