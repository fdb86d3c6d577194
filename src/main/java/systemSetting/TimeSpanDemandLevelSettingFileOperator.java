/*
 * Loads and saves the demand level table file, one CSV row per time span holding an ID and three
 * level values, below a fixed title line. The constructor prebuilds 48 span keys D0000 to D2330,
 * an info entry per key, and a stack of 48 reusable containers. Containers move between the work
 * table, the last table and that free stack: clearing a table pushes its containers onto the
 * stack, and every displaced or rejected container is pushed back. loadFile fills the work table,
 * then swaps it with the last table, and does so only when the file's modification time changed.
 * readFile and loadFile2 fill a table directly. writeFile writes to a temporary copy, then renames
 * it over the real file.
 */
package systemSetting;

import common.CSVFileOperator;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;

// [CSV] 時間帯デマンド監視レベル設定のファイルを読み出すファイル操作クラス。
public class TimeSpanDemandLevelSettingFileOperator
{
	//　時間帯デマンド監視レベル設定[csv]1行の項目数
	private final static int CSV_PARAMETER_LENGTH = 1 + 3;

	//　時間帯デマンド監視レベル設定[csv]ファイル名
	private final static String TIMESPANDEMANDLEVELSETTING_FILENAME = "demandleveltable.csv";

	//　時間帯デマンド監視レベル設定[csv]ファイルのタイトル行
	private final static String m_fileTitle = ";,Lv2,Lv3,Lv4";

	/**
	 * Double buffer: loadFile fills the work table, then swaps it with the last table, which is
	 * what getTimeSpanDemandLevelSettingTable and save expose.
	 */
	public LinkedHashMap m_workTimeSpanDemandLevelSettingTable;
	public LinkedHashMap m_lastTimeSpanDemandLevelSettingTable;
	public File m_file;				// ファイル・オブジェクト。
	public String m_filepath; 			// ファイル・パス。

	private SystemBehavior		m_systemBehavior;
	private SystemLogManager		m_systemLogManager;
	private CSVFileOperator		m_csvFileOperator;		// CSVファイル・アクセス。
	private Trace 				m_trace;

	private String 	 			m_directory; 			// ディレクトリ。
	/**
	 * Pool of containers shared by both tables; getFreeContainer pops from it and every cleared or
	 * replaced container is pushed back.
	 */
	private Stack 	 			m_freedatalist;		// 使用されなくなったオブジェクトを保持したリスト
	private String[] 			m_strData; 		// CSVをsetting配列に変換する際に利用
	private String[] 			m_strData2; 		// setting配列をCSVに変換する際に利用
	/**
	 * One exception instance reused for every parse error; its line number is overwritten before
	 * each report.
	 */
	private TimeSpanDemandLevelSettingFileOperatorException m_readException;
	private boolean m_bNormal; // 正常か？

	/**
	 * Set by readFile when a bad row could not be matched to a known span ID.
	 */
	public boolean m_bUnknownSpanError;

	private static final String DEFAULT_PREVMSG = "";
	/**
	 * Last traced load error; loadFile traces a message only when it differs from this one, so a
	 * persistently bad file is reported once.
	 */
	private String m_prevMsg;

	// 前回読んだ時のタイムスタンプ
	private long m_lastTable_lastModified;

	// これから読むファイルのタイムスタンプを一時的に保存する。
	private long m_tmpLastModified;

	/**
	 * Keyed by the same IDs as m_timeSpanDemandLevelSettingKeys, in the same order; readFile marks
	 * bad rows here through m_bErr.
	 */
	public LinkedHashMap m_timeSpanDemandLevelSettingInfo; // String -> TimeSpanDemandLevelSettingInfo, TimeSpanIDによる関連付け用
	public String[] m_timeSpanDemandLevelSettingKeys;
	/**
	 * Pattern "00" pads hours and minutes to two digits, e.g. 9 becomes "09".
	 */
	private DecimalFormat df;

	// デフォルトコンストラクタ
	public TimeSpanDemandLevelSettingFileOperator()
	{
		// 変数を初期化。
		m_filepath = "";
		m_prevMsg = DEFAULT_PREVMSG;
		m_directory = "";
		df = new DecimalFormat("00");

		m_lastTable_lastModified = 0;
		m_tmpLastModified = 0;
		// Created once and thrown repeatedly by readItemString and readItemDouble.
		m_readException = new TimeSpanDemandLevelSettingFileOperatorException( this );

		// One key slot per span, 48 in all.
		m_timeSpanDemandLevelSettingKeys = new String[TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount()];
		m_systemBehavior      = SystemBehavior.getInstance();
		m_systemLogManager        = SystemLogManager.getInstance();
		m_csvFileOperator = new CSVFileOperator();
		m_csvFileOperator.setLineSeparator( "\r\n" ); // CRLFで出力
		m_trace           = Trace.getInstance();
		m_freedatalist      = new Stack();
		m_strData      = new String[CSV_PARAMETER_LENGTH];
		m_strData2      = new String[CSV_PARAMETER_LENGTH];
		// Both the file path and the rename target in writeFile are built from this directory.
		m_directory = m_systemBehavior.getDirectory( 2 );
		m_filepath = new StringBuffer( String.valueOf( m_directory ) ).append( TIMESPANDEMANDLEVELSETTING_FILENAME ).toString();

		// ファイル・オブジェクトを生成。
		m_file = new File( m_filepath );
		m_bNormal = true;

		final int maxTimeSpan = TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount();

		final float loadfactor = 0.9f;
		// (int)(48 / 0.9) + 2 = 53 + 2 = 55 buckets, enough that 48 entries stay under the 0.9
		// load factor and the maps never resize.
		final int bucketnum = (int)( maxTimeSpan / loadfactor ) + 2;

		// LinkedHashMapにして挿入順序を維持する。
		m_lastTimeSpanDemandLevelSettingTable = new LinkedHashMap( bucketnum, loadfactor );
		m_workTimeSpanDemandLevelSettingTable = new LinkedHashMap( bucketnum, loadfactor );

		TimeSpanDemandLevelSettingContainer tmp = null;
		// Prefilled so the first load takes all its containers from the pool instead of
		// allocating.
		for( int i = 0; i < maxTimeSpan; i++ )
		{
			tmp = new TimeSpanDemandLevelSettingContainer();
			m_freedatalist.push( tmp );
		}

		{
			// 60 / 30 = 2 spans per hour.
			final int ratio = 60 / TimeSpanDemandLevelSettingContainer.getTimeSpanWidth();
			int start_hour;
			int start_min;
			final StringBuffer sb = new StringBuffer( "D" );

			for( int i = 0; i < maxTimeSpan; i++ )
			{
				// For i = 47: hour 47 / 2 = 23, minute (47 % 2) * 30 = 30, giving key "D2330"; i =
				// 3 gives "D0130".
				start_hour = i / ratio;
				start_min = i % ratio * TimeSpanDemandLevelSettingContainer.getTimeSpanWidth();

				// "D" + 開始時(2桁) + 開始分(2桁)、例えばD0000〜D2330の様に作る。
				sb.setLength( 1 );
				sb.append( df.format( start_hour ) );
				sb.append( df.format( start_min ) );

				m_timeSpanDemandLevelSettingKeys[i] = sb.toString();
			}
		}

		// Entries are created once here and looked up later by readFile; the map is never rebuilt.
		m_timeSpanDemandLevelSettingInfo = new LinkedHashMap( bucketnum, loadfactor );
		TimeSpanDemandLevelSettingInfo timeSpanDemandLevelSettingInfo = null;
		for( int i = 0; i < maxTimeSpan; i++ )
		{
			timeSpanDemandLevelSettingInfo = new TimeSpanDemandLevelSettingInfo();
			timeSpanDemandLevelSettingInfo.m_timeSpanID = m_timeSpanDemandLevelSettingKeys[i];
			m_timeSpanDemandLevelSettingInfo.put( timeSpanDemandLevelSettingInfo.m_timeSpanID, timeSpanDemandLevelSettingInfo );
		}
	}

	// ファイルへ書き出す。
	public void writeFile( LinkedHashMap table )
	{
		TimeSpanDemandLevelSettingContainer cont = null;
		// まず、一時ファイルに出力する。
		boolean isRead = false;
		// The temporary file uses the same name in directory 15, so the real file is replaced only
		// after a complete write.
		File tmpFile = new File( new StringBuffer( String.valueOf( m_systemBehavior.getDirectory( 15 ) ) ).append( TIMESPANDEMANDLEVELSETTING_FILENAME ).toString() );
		try
		{
			UtilityFacade.createDirectory( tmpFile.getParent() );
			m_csvFileOperator.open( tmpFile.getPath(), isRead );
			// The title row is written first, then one row per container in the table's insertion
			// order.
			m_csvFileOperator.addLine( m_fileTitle );
			Iterator itr = table.values().iterator();
			while( itr.hasNext() )
			{
				cont = (TimeSpanDemandLevelSettingContainer)itr.next();
				m_csvFileOperator.addLine( convertToCSV( cont ) );
			}
		}
		catch( Exception e )
		{
			m_systemLogManager.addErrorLog( this.getClass().getName(), "writeFile", e );
			m_trace.out( 3, new StringBuffer( this.getClass().getName() ).append( "/writeFile" ).toString(), e.getMessage() );
			// Returning here skips the rename, so a failed write leaves the existing file
			// untouched; the finally block still closes the writer.
			return;
		}
		finally
		{
			m_csvFileOperator.close();
		}
		// 正式のファイルと入れ替える。
		final File target = new File( new StringBuffer( String.valueOf( m_directory ) ).append( TIMESPANDEMANDLEVELSETTING_FILENAME ).toString() );
		UtilityFacade.createDirectory( target.getParent() );
		// If the rename fails and this is not the target machine, the existing file is deleted and
		// the rename retried once; a second failure is only logged.
		boolean isRenamed = tmpFile.renameTo( target );
		if( !isRenamed )
		{
			if( !m_systemBehavior.isTargetMachine() )
			{
				target.delete();
				isRenamed = tmpFile.renameTo( target );
			}
			if( !isRenamed )
			{
				m_systemLogManager.addErrorLog( this.getClass().getName(), "writeFile", new Exception( "リネームに失敗" ) );
				m_trace.out( 3, this.getClass().getName(), "リネームに失敗" );
			}
		}
	}

	public void save()
	{
		 // Writes the last table, including edits made through addTimeSpanDemandLevelSetting.
		 writeFile( this.m_lastTimeSpanDemandLevelSettingTable );
	}

	public void loadFile2()
	{
		// Reads straight into the last table, bypassing the modification-time check and the table
		// swap that loadFile uses.
		readFile( this.m_lastTimeSpanDemandLevelSettingTable );
	}

	// CSVファイルから読み出す。
	public void readFile( final LinkedHashMap workTable )
	{
		TimeSpanDemandLevelSettingContainer container = null;
		// 読出ファイルのオープン。
		final boolean isRead = true;
		// Reset on each call, so it reflects only this read.
		m_bUnknownSpanError = false;
		try
		{
			 // A missing file returns before anything is cleared, so the given table keeps its
			 // previous contents.
			 if( !m_file.exists() )
			 {
				 m_trace.out( 2, new StringBuffer( this.getClass().getName() ).append( "/readFile" ).toString(), "時間帯別デマンド監視レベル設定ファイルが存在しません。" );
				 return;
			 }

			m_csvFileOperator.open( m_filepath, isRead );

			// 時間帯デマンド監視レベル設定の情報を読み出す。
			initializeTimeSpanDemandLevelSettingTable( workTable );
			final int maxTimeSpan = TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount();
			// Ends once 48 distinct IDs are stored or the file runs out; a duplicate ID replaces
			// an entry without growing the size, so it does not count toward the 48.
			while( workTable.size() < maxTimeSpan )
			{
				container = null;

				try
				{
					if( !m_csvFileOperator.hasNext() )
					{
						return;
					}

					// CSVファイルから読み出す。
					for( int j = 0; j < m_strData.length; j++ )
					{
						m_strData[j] = null;
					}

					// A zero result from readLine skips the row without taking a container.
					if( 0 == m_csvFileOperator.readLine( m_strData ) )
					{
						continue;
					}

					// containerを取り出してコンテナに変換する。
					container = getFreeContainer();
					container.initialize();

					convertToContainer( container , m_strData );

					// コンテナを挿入する。置き換えられた古いコンテナは解放される。
					container = (TimeSpanDemandLevelSettingContainer) workTable.put( container.m_timeSpanID, container );
				}
				catch( Exception e )
				{
					// If parsing failed after the ID was read, the known span's info entry is
					// flagged. A missing ID leaves it "" from initialize, and "" matches no key,
					// so the row counts as an unknown span.
					final boolean isUnknownSpan;
					if( null != container )
					{
						final TimeSpanDemandLevelSettingInfo pointinfo = (TimeSpanDemandLevelSettingInfo) (m_timeSpanDemandLevelSettingInfo.get( container.m_timeSpanID ));
						if( null != pointinfo )
						{
							pointinfo.m_bErr = true;
							isUnknownSpan = false;
						}
						else
						{
							isUnknownSpan = true;
						}
					}
					else
					{
						isUnknownSpan = true;
					}

					// Uses the number of rows stored so far, not the file line; e.g. a failure
					// after 5 stored rows reports "read err:line=6".
					m_readException.m_lineno = workTable.size() + 1;

					// Errors are written to the error log only until an unknown-span error has
					// been seen; after that they go to the trace alone.
					if( !m_bUnknownSpanError )
					{
						m_systemLogManager.addErrorLog( this.getClass().getName(), "readFile", e );
						m_bUnknownSpanError = m_bUnknownSpanError | isUnknownSpan;
					}
					m_trace.out( 3, new StringBuffer( this.getClass().getName() ).append( "/readFile" ).toString(), e.getMessage() );
				}
				finally
				{
					if( null != container )
					{
						// On a failed row, container is still the one just taken, so it goes back
						// to the pool unused.
						m_freedatalist.push( container );
						container = null;
					}
				}
			} // while
		}
		finally
		{
			// Also runs on the early return when the file runs out of rows.
			m_csvFileOperator.close();
		}
	}


	public void loadFile()
	{
		TimeSpanDemandLevelSettingContainer container = null;
		// 読出ファイルのオープン。
		final boolean isRead = true;

		try
		{
			 if( !m_file.exists() )
			 {
				 m_trace.out( 2, new StringBuffer( this.getClass().getName() ).append( "/loadFile" ).toString(), "時間帯別デマンド監視レベル設定ファイルが存在しません。" );
				 return;
			 }

			// Skips the reload when the file's timestamp matches the one recorded at the last
			// successful load.
			if( !needLoad() )
			{
				return;
			}

			m_csvFileOperator.open( m_filepath, isRead );

			// 時間帯デマンド監視レベル設定の情報を読み出す。
			initializeTimeSpanDemandLevelSettingTable( m_workTimeSpanDemandLevelSettingTable );
			int i = 0;
			final int maxTimeSpan = TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount();
			// i counts rows converted, duplicates included, so at most 48 data rows are read even
			// when some IDs repeat.
			while( ( i < maxTimeSpan ) && m_csvFileOperator.hasNext() )
			{
				// CSVファイルから読み出す。
				for( int j = 0; j < m_strData.length; j++ )
				{
					m_strData[j] = null;
				}

				if( 0 == m_csvFileOperator.readLine( m_strData ) )
				{
					continue;
				}

				container = getFreeContainer();
				container.initialize();

				try
				{
					convertToContainer( container , m_strData );
				}
				catch( TimeSpanDemandLevelSettingFileOperatorException e )
				{
					// The container is pooled before rethrowing; the outer catch then aborts the
					// load without the swap, so the last table stays as it was.
					m_freedatalist.add( container );

					// 規定例外に限り行番号を付与して再スローさせる。
					e.m_lineno = i + 1;

					throw e;
				}

				{
					// A container replaced by a duplicate ID is returned to the pool.
					TimeSpanDemandLevelSettingContainer ret = (TimeSpanDemandLevelSettingContainer) m_workTimeSpanDemandLevelSettingTable.put( container.m_timeSpanID, container );
					// 置き換えられた古いコンテナはfreeする
					if( null != ret )
					{
						m_freedatalist.add( ret );
					}
				}

				i = i + 1;
			}

			// 切り替え処理
			{
				// The previous last table becomes the work table and is cleared at the start of
				// the next load.
				final LinkedHashMap tmp = m_lastTimeSpanDemandLevelSettingTable;
				m_lastTimeSpanDemandLevelSettingTable = m_workTimeSpanDemandLevelSettingTable;
				m_workTimeSpanDemandLevelSettingTable = tmp;
			}

			// The timestamp is recorded only after a successful load, so a failed load is retried
			// on the next call even if the file has not changed.
			m_lastTable_lastModified = m_tmpLastModified;

			if( !m_bNormal )
			{
				m_trace.out( 2, this.getClass().getName(), "read err→normal" );
			}
			m_bNormal = true;
			m_prevMsg = DEFAULT_PREVMSG;
		}
		catch( Exception e )
		{
			m_bNormal = false;

			// For a parse error this is "read err:line=N" from the exception's getMessage.
			final String tmpMsg = ( null != e.getMessage() ) ? e.getMessage() : e.toString();

			if( !tmpMsg.equals( m_prevMsg ) )
			{
				m_trace.out( 2, this.getClass().getName(), tmpMsg );
				m_prevMsg = tmpMsg;
			}
		}
		finally
		{
			m_csvFileOperator.close();
		}
	}


	// 現ファイル(m_file)に対してloadする必要があるか調べて返す
	// trueなら必要
	// falseなら不要。
	private boolean needLoad()
	{
		m_tmpLastModified = m_file.lastModified();
		// 初回
		if( !isLastTimeSpanDemandLevelSettingTableValid() )
		{
			return true;
		}

		//今回読みに行くファイルが前回と同じか調べる
		if( m_tmpLastModified != m_lastTable_lastModified )
		{
			return true;
		}

		// ここまで来るならファイルが替っていない
		m_trace.out( 1, new StringBuffer( this.getClass().getName() ).append( "/needLoad" ).toString(), "false" );

		return false;
	}


	// 時間帯デマンド監視レベル設定情報を初期化する。
	private void initializeTimeSpanDemandLevelSettingTable( final LinkedHashMap table )
	{
		// Moves every container back to the pool; the caller then fills the table from the pool
		// again.
		m_freedatalist.addAll( table.values() );
		table.clear();
	}

	// 時間帯デマンド監視レベル設定情報が有効かどうか調べて返す。
	private boolean isLastTimeSpanDemandLevelSettingTableValid()
	{
		// ファイルを一度も読み込んでいないか？
		return !m_lastTimeSpanDemandLevelSettingTable.isEmpty();
	}

	// 時間帯デマンド監視レベル設定情報を返す。
	// 時間帯デマンド監視レベル設定情報の検索を容易にする為に、hashMapを返す。
	// 未だ読み込まれていない場合はnullを返す。
	public LinkedHashMap getTimeSpanDemandLevelSettingTable()
	{
		// Null both before any load and after a load that stored no rows.
		LinkedHashMap table = null;
		if( this.isLastTimeSpanDemandLevelSettingTableValid() )
		{
			// 既に読み込まれたケース
			table = m_lastTimeSpanDemandLevelSettingTable;
		}
		return table;
	}


	// 保持しているリストから空きコンテナを返す。
	private TimeSpanDemandLevelSettingContainer getFreeContainer()
	{
		if( m_freedatalist.isEmpty() )
		{
			// The pool runs dry only when more than the 48 prebuilt containers are in use at once.
			return new TimeSpanDemandLevelSettingContainer();
		}
		else
		{
			return (TimeSpanDemandLevelSettingContainer) m_freedatalist.pop();
		}
	}

	// 保持している時間帯デマンド監視レベル設定の設定。
	// demandLevelTableを更新して次またロードするまで同じ設定を使う。
	public boolean addTimeSpanDemandLevelSetting( final TimeSpanDemandLevelSettingContainer setting )
	{
		final boolean ret = true;
		final LinkedHashMap table = m_lastTimeSpanDemandLevelSettingTable;
		// An existing span is updated in place, so anyone holding this table sees the change
		// immediately.
		TimeSpanDemandLevelSettingContainer cont = (TimeSpanDemandLevelSettingContainer)table.get( setting.m_timeSpanID );
		if( null == cont )
		{
			// New IDs are added only while fewer than 48 entries exist; beyond that the setting is
			// dropped, and true is still returned.
			if( TimeSpanDemandLevelSettingContainer.getMaxTimeSpanCount() > table.size() )
			{
				try
				{
					cont = getFreeContainer();
					cont.set( setting );
					// The get above found nothing, so put normally returns null and the finally
					// block pools nothing; a container is pooled only if insertion did not
					// complete.
					cont = (TimeSpanDemandLevelSettingContainer) table.put( cont.m_timeSpanID, cont );
				}
				finally
				{
					if( null != cont )
					{
						m_freedatalist.push( cont );
					}
				}
			}
		}
		else
		{
			cont.set( setting );
		}
		return ret;
	}

	// setting配列をCSVに変換
	private String[] convertToCSV( final TimeSpanDemandLevelSettingContainer container )
	{
		try
		{
			for( int i = 0; i < m_strData2.length; i++ )
			{
				// Every column is reset so a failed conversion leaves blanks rather than the
				// previous row's values.
				m_strData2[i] = "";
			}

			m_strData2[0] = container.m_timeSpanID;
			// The int cast truncates toward zero, e.g. 350.9 is written as "350", so fractional
			// levels are not preserved in the file.
			m_strData2[1] = Integer.toString( (int)container.m_level2 );
			m_strData2[2] = Integer.toString( (int)container.m_level3 );
			m_strData2[3] = Integer.toString( (int)container.m_level4 );
		}
		catch( Exception e )
		{
			m_systemLogManager.addErrorLog( this.getClass().getName(), "convertToCSV", e );
			m_trace.out( 3, new StringBuffer( this.getClass().getName() ).append( "/convertToCSV" ).toString(), e.getMessage() );
		}
		// The same array is returned on every call and overwritten by the next, so writeFile must
		// pass it to addLine before converting the next container.
		return m_strData2;
	}


	// CSVの行データを時間帯デマンド監視レベル設定のコンテナへ変換する。
	private TimeSpanDemandLevelSettingContainer convertToContainer( TimeSpanDemandLevelSettingContainer container , final String[] strData ) throws TimeSpanDemandLevelSettingFileOperatorException
	{
		// The level fields are written directly, so the m_isValidLv flags stay false as set by
		// initialize.
		container.m_timeSpanID=readItemString( strData[0] );
		container.m_level2=readItemDouble( strData[1] );
		container.m_level3=readItemDouble( strData[2] );
		container.m_level4=readItemDouble( strData[3] );

		return container;
	}


	private String readItemString( final String strData ) throws TimeSpanDemandLevelSettingFileOperatorException
	{
		if( null != strData )
		{
			return strData;
		}
		else
		{
			// A null column means the row had too few fields.
			throw m_readException;
		}
	}

	private double readItemDouble( final String strData ) throws TimeSpanDemandLevelSettingFileOperatorException
	{
		if( null != strData )
		{
			try
			{
				return Double.parseDouble( strData );
			}
			catch( NumberFormatException numbere )
			{
				throw m_readException;
			}
		}
		else
		{
			throw m_readException;
		}
	}

	private static class TimeSpanDemandLevelSettingFileOperatorException extends Exception
	{
		private static final long serialVersionUID = 1L;
		private StringBuffer m_msgbuf;
		private int m_lineno;
		final TimeSpanDemandLevelSettingFileOperator fileOperator;

		private TimeSpanDemandLevelSettingFileOperatorException( final TimeSpanDemandLevelSettingFileOperator operator )
		{
			this.fileOperator = operator;
			m_msgbuf = new StringBuffer( "read err:line=" );
		}

		public String getMessage()
		{
			// "read err:line=" の後ろに行番号を付ける
			m_msgbuf.setLength( 14 );
			m_msgbuf.append( m_lineno );

			return m_msgbuf.toString();
		}
	}

	/**
	 * Per-span error record; readFile only ever sets m_bErr to true, and nothing in this class
	 * resets it after construction.
	 */
	public class TimeSpanDemandLevelSettingInfo
	{
		private TimeSpanDemandLevelSettingInfo()
		{
			initialize();
		}

		private void initialize()
		{
			this.m_timeSpanID = "";
			this.m_bErr = false;
		}

		public String m_timeSpanID;

		public boolean m_bErr;
	}
}
