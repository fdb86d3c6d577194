/*
 * Reads and writes the sensor settings CSV file (devicelist.csv in the settings directory),
 * converting each 40-column row to and from an IxneNoContainer. readFile fills an array of
 * getMaxChannelCount() containers from the file in order and drops rows whose sensor type is zero.
 * Empty columns get defaults chosen from the sensor detail type. Its finally block always ends by
 * calling writeFile, so the file is rewritten after every read. writeFile writes a title line and
 * the qualifying rows to a file in the temp directory, then renames it over the live file. Both
 * methods share one CSVFileOperator, so each call opens and closes it, and readFile closes before
 * writeFile reopens.
 */
package ixneNo;

import common.CSVFileOperator;
import common.StringConvertUtility;
import common.StringConverter;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.text.DecimalFormat;

/**
 * センサ設定ファイルの読み書きを行うクラス
 */
public class IxneNoFileOperator {

	/**
	 * Columns per row. Indexes 0..22 are the named settings, 23..37 are spare and always written
	 * empty, 38 is the sensor address and 39 the communication driver address, which matches the
	 * title line's 40 headings.
	 */
	private static final int CSV_PARAMETER_LENGTH = 40;

	/**
	 * The name is appended to directory strings with no separator added, so the directories
	 * returned by getDirectory need their trailing separator.
	 */
	private static final String IXNENO_FILENAME = "devicelist.csv";

	/**
	 * Shared singletons fetched once in the constructor; m_csvFileOperator is the only
	 * per-instance object and is reused by every read and write.
	 */
	private SystemBehavior m_systemBehavior;
	private SystemLogManager m_systemLogManager;
	private CSVFileOperator m_csvFileOperator;
	private Trace m_trace;
	/**
	 * Settings directory for the live file, resolved once at construction; a later change to the
	 * configured directory is not seen by this instance.
	 */
	private String m_directory = "";

	// CSVファイルのタイトル行
	private static final String m_fileTitle = ";MicroLAN ID,チャネル,データID,名称,有効／無効,乗率,"
		+ "測定名称A,測定名称B,単位A,単位B,入力モード,100%値,0%値,しきい値A,しきい値B,"
		+ "ONの表示,OFFの表示,表示順,スケールMIN,スケールMAX,受電と別系統,デマンド監視対象,制御対象か,"
		+ "予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,予備,センサーのアドレス,"
		+ "通信ドライバのアドレス";

	/**
	 * コンストラクタ
	 *
	 */
	public IxneNoFileOperator() {
		// SystemBehaviorクラスを取得
		m_systemBehavior = SystemBehavior.getInstance();
		// SystemLogManagerクラスを取得
		m_systemLogManager = SystemLogManager.getInstance();
		// CSVFileOperatorクラスを生成
		m_csvFileOperator = new CSVFileOperator();

		// Trace levels used below: 1 for the field dumps, 2 for a missing file, 3 for errors.
		m_trace = Trace.getInstance();

		// Both readFile and writeFile build the live path from this value, so reads and writes
		// always address the same file.
		m_directory = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);

	}

	/**
	 * Pattern keeps at least one integer and one fraction digit and up to 20 optional fraction
	 * digits, with no grouping: 1 becomes "1.0", 0.25 becomes "0.25", and 1234.5 becomes "1234.5".
	 */
	DecimalFormat dmFormat = new DecimalFormat("0.0###################");
	/**
	 * センサ設定ファイル書き込み
	 *
	 * @param container センサ設定クラス
	 */
	public void writeFile(IxneNoContainer[] container)
	{
		// 仮ファイル
		File tmpFile = new File(
				new StringBuffer(String.valueOf(m_systemBehavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY))).append(IXNENO_FILENAME).toString());

		// The array must hold at least getMaxChannelCount() non-null entries. A shorter array or a
		// null entry throws inside this try; the error is logged, and the live file is left as it
		// was.
		try
		{
			// false opens the operator for writing; readFile passes true for reading.
			boolean isRead = false;
			// The temp directory may not exist yet, so it is created before open.
			UtilityFacade.createDirectory(tmpFile.getParent());
			m_csvFileOperator.open(tmpFile.getPath(), isRead);
			// 最初にタイトル行を追加
			m_csvFileOperator.addLine(m_fileTitle);

			// 各行について_csvFileOperatorを利用して書き込み処理をする
			for (int i = 0; i < IxneNoContainer.getMaxChannelCount(); i++)
			{
				// A row is written only when the sensor type is nonzero, the channel is positive
				// and the data ID is non-empty. Because readFile always calls writeFile, a slot
				// that fails this test disappears from the file on the next read; for example, a
				// row with channel 0 is dropped.
				if (container[i].m_microLANIDCh.getSensorType() != 0
					&& container[i].m_microLANIDCh.m_channel > 0
					&& !"".equals(container[i].m_dataID))
				{
					// convertToCSV always returns 40 strings, so every data row has the same width
					// as the title.
					m_csvFileOperator.addLine(convertToCSV(container[i]));
				}
			}

		}
		catch (Exception e)
		{
			// Returning here skips the rename, so a half-written temp file never replaces the live
			// one; the finally block still closes the operator.
			m_systemLogManager.addErrorLog(
				this.getClass().getName(), "writeFile", e);
			m_trace.out(
				3, this.getClass().getName(), e.getMessage());
			return;
		}
		finally
		{
			// Closing must finish before the rename below so that the temp file is complete when
			// it is moved.
			m_csvFileOperator.close();
		}

		// 仮ファイルからオリジナルに置き換え
		File target = new File(
				new StringBuffer(String.valueOf(m_directory)).append(IXNENO_FILENAME).toString());
		// The live directory is created too, since renameTo fails when the target's parent is
		// missing.
		UtilityFacade.createDirectory(target.getParent());
		// File.renameTo reports failure through its return value rather than by throwing, and on
		// some platforms it fails when the target already exists.
		boolean isRenamed = tmpFile.renameTo(target);
		// ターゲットマシン以外では既存ファイルを削除してから再試行
		if (!isRenamed) {
			// Only on machines other than the target is the existing file deleted and the rename
			// retried; on the target machine a failed first rename goes straight to the error log.
			if (!m_systemBehavior.isTargetMachine()) {
				target.delete();
				isRenamed = tmpFile.renameTo(target);
			}
			if (!isRenamed){
				// After a final failure the temp file stays where it was and the live file keeps
				// its old contents.
				m_systemLogManager.addErrorLog(this.getClass().getName(), "writeFile", new Exception("リネームに失敗"));
				m_trace.out(3, this.getClass().getName(), "リネームに失敗");
			}
        }

	}

	/**
	 * センサ設定ファイル読み込み
	 *
	 * @return container：センサ設定
	 */
	public IxneNoContainer[] readFile()
	{
		// 最大チャネル数分のコンテナ
		IxneNoContainer[] container =
			new IxneNoContainer[IxneNoContainer.getMaxChannelCount()];

		// Every slot is filled up front so that slots the file does not reach hold default
		// containers and the array has no nulls, which writeFile needs.
		for (int i = 0; i < container.length; i++)
		{
			container[i] = new IxneNoContainer();
		}


		// CSVファイル１行の行
		String[] strData = new String[CSV_PARAMETER_LENGTH];

		// true opens the shared operator for reading.
		boolean isRead = true;

		// Same path that writeFile renames onto.
		String filepath = new StringBuffer(String.valueOf(m_directory)).append(IXNENO_FILENAME).toString();

		try
		{
			File file = new File(filepath);
			// When the file is missing the array keeps its defaults and the finally block still
			// calls writeFile, which writes the title plus any default slots that pass its filter.
			if(file.exists()){
			// ファイルをオープン
			m_csvFileOperator.open(file.getPath(), isRead);

			// 各行について_csvFileOperatorを利用して読み込み処理をする
			int i = 0;
			// Reading stops at the channel limit or at the end of the file, so rows beyond
			// getMaxChannelCount() are ignored, and rewritten away by writeFile.
			while (i < IxneNoContainer.getMaxChannelCount() && m_csvFileOperator.hasNext())
			{
				// Resetting every column to "" keeps a short row from inheriting the previous
				// row's values; convertToContainer treats "" as "use the default".
				for (int j = 0; j < strData.length; j++)
				{
					strData[j] = "";
				}

				//// CSVファイル１行を読み込む
				if(m_csvFileOperator.readLine(strData) != 0)
				{
					//// データを整形して、コンテナに入れる
					container[i] = convertToContainer(strData);
					// センサ種別のない行は初期化し、同じ位置に次の行を読み込む
					if (container[i].m_sensorType == 0)
					{
						// The slot is reset and i is not advanced, so the next row lands in the
						// same slot. For example, rows A, a zero-type row, then B fill slots 0 and
						// 1 with A and B.
						container[i].initialize();
						continue;
					}
					// i advances only for a row whose sensor type is nonzero; a readLine return of
					// 0 leaves the slot untouched and the loop tries the next line.
					i++;
				}
			}
			}else{
				m_trace.out(2, this.getClass().getName() + "/" + "readFile", "センサ設定ファイルが存在しません。");
			}
			// The return value is fixed before the finally block runs, and writeFile receives the
			// same array, so the caller gets exactly what was written.
			return container;
		}
		catch (Exception e)
		{
			// On an error midway, slots already read keep their values and the rest keep the
			// defaults from the loop above; that partial array is both returned and written back.
			m_systemLogManager.addErrorLog(this.getClass().getName(), "readFile", e);
			m_trace.out(3, this.getClass().getName(), e.getMessage());
			return container;
		}
		finally
		{
			// The shared operator must be closed before writeFile reopens it for writing.
			m_csvFileOperator.close();
			// Runs on every path through readFile, including a missing file and a caught
			// exception.
			writeFile(container);
		}
	}


	/**
	 * センサ設定をCSV化
	 *
	 * @param container センサ設定
	 * @return CSVファイル１行分の文字列配列
	 */
	private String[] convertToCSV(IxneNoContainer container)
	{
		new StringConverter();
		// Converts the boolean columns (valid flag, other line, demand monitor).
		StringConvertUtility converter = new StringConvertUtility();

		// CSVファイル１行の行
		String[] strData = new String[CSV_PARAMETER_LENGTH];

	 	// A failure anywhere in this try still returns the array with the columns filled so far.
	 	try
	 	{
			// Pre-filling with "" means every column left unset by the type checks below,
			// including the spares 23..37, goes out as an empty field.
			for (int i = 0; i < strData.length; i++)
			{
 				strData[i] = "";
			}

			// センサー種別を取得
			int type = container.m_microLANIDCh.getSensorType();
			// type, typeDetail and type2 together decide which optional columns are written;
			// convertToContainer later refills the skipped ones from detail-type defaults.
			int typeDetail = container.m_microLANIDCh.getSensorDetailType();
			int type2 = container.m_microLANIDCh.getSensorType2();

			// MicroLANID
			strData[0] = container.m_microLANIDCh.m_microLANID;
			// チャネル
			strData[1] = Integer.toString(container.m_microLANIDCh.m_channel);
			// データID
			strData[2] = container.m_dataID;
			// 表示名称
			strData[3] = container.m_name;
			// 有効／無効
			strData[4] = converter.convertBooleanToStr1Or0(container.m_isValid);

			// 乗率
			if (1 == type)
			{
				// Multiplier is written only for type 1; for other types the column stays empty
				// and reads back as 1.0.
				strData[5] = dmFormat.format(container.m_multiplyingFactor);
			}

			// 測定名称A
			strData[6] = container.m_measurementNameA;

			// 測定名称B
			if (1 == type)
			{
				// Measurement name B is kept only for type 1.
				strData[7] = container.m_measurementNameB;
			}

			// 単位A
			if (3 != type)
			{
				// Unit A is written for every type except 3.
				strData[8] = container.m_unitName1;
			}
			// 単位B
			if (1 == type)
			{
				// Unit B is kept only for type 1.
				strData[9] = container.m_unitName2;
			}
			// 入力モード
			if (3 == type  ||
				20 == typeDetail ||
				IxneNoContainer.isMewtocolV3sensor(typeDetail) ||
				12 == type2||
				711 == typeDetail)
			{
				// Input mode is written when any of these five tests holds.
				strData[10] = Integer.toString(container.m_inputMode);
			}
			// Checked after the block above, so detail type 611 always ends with an empty
			// input-mode column even if one of those tests matched.
			if (611 == typeDetail)
			{
				// Read back, this empty field takes convertToContainer's default input mode.
				strData[10] = "";
			}

			// 100%値、0%値
			if (20 == typeDetail ||
			    12 == type2)
			{
				// The 100% and 0% values are written only for detail type 20 or type2 12.
				strData[11] = dmFormat.format(container.m_100PercentVal);
				// Both values go through dmFormat, so 0 is written as "0.0".
				strData[12] = dmFormat.format(container.m_0PercentVal);
			}

			// しきい値A
			strData[13] = dmFormat.format(container.m_thresholdA);

			// しきい値B
			strData[14] = dmFormat.format(container.m_thresholdB);

			// ONの表示
			if (3 == type)
			{
			// ON and OFF texts are written only for type 3; other types read back "ON" and "OFF".
			strData[15] = container.m_OnDisplay;
			}

			// OFFの表示
			if (3 == type)
			{
			// Same rule as the ON text.
			strData[16] = container.m_OffDisplay;
			}

			// 表示順
			strData[17] = Integer.toString(container.m_displayOrder);

			// スケールMIN
			if (3 != type)
			{
				// Scale minimum and maximum are skipped for type 3, for which they read back as
				// 0.0 or the detail-type default.
				strData[18] = dmFormat.format(container.m_scaleMin);
			}

			// スケールMAX
			if (3 != type)
			{
				// Same rule as the scale minimum.
				strData[19] = dmFormat.format(container.m_scaleMax);
			}

			// 受電と別系統
			if (IxneNoContainer.hasOtherLine(type, typeDetail))
			{
				// Whether the other-line flag applies is decided by IxneNoContainer.hasOtherLine
				// from type and typeDetail.
				strData[20] = converter.convertBooleanToStr1Or0(container.m_isOtherLine);
			}

			// デマンド監視対象
			if (IxneNoContainer.hasDemandMonitor(type, typeDetail))
			{
				// Likewise for the demand monitor flag through hasDemandMonitor.
				strData[21] = converter.convertBooleanToStr1Or0(container.m_isDemandMonitor);
			}

			// 制御対象か
			if (IxneNoContainer.hasControl(type, typeDetail))
			{
				// The control value is written as an integer only when hasControl allows it.
				strData[22] = Integer.toString(container.m_control);
			}

			// センサのアドレス
			strData[38] = container.m_sensorAddress;

			// 通信ドライバのアドレス
			strData[39] = container.m_commDrvAddress;

		}
		catch (Exception e)
		{
			// Logged, but the partially filled array is still returned and written by writeFile.
			m_systemLogManager.addErrorLog(this.getClass().getName(),
				"convertToCSV", e);
			m_trace.out(3, this.getClass().getName(), e.getMessage());
		}
		// Always 40 entries, whether or not an exception occurred.
		return strData;
	}


	/**
	 * センサ設定となるようにCSVを加工
	 *
	 * @param strData CSVファイル１行分の文字列配列
	 * @return センサ設定
	 */
	private IxneNoContainer convertToContainer(String[] strData)
	{
		// Starts from a fresh container, so any field not set below, for example after an early
		// exception, keeps the constructor's default.
		IxneNoContainer container = new IxneNoContainer();
		new StringConverter();

		// Catches failures such as an array shorter than 40 columns; readFile always passes 40.
		try
		{
			// 空でない場合のみデータを変更
			// MicroLANID
			if (!strData[0].equals(""))
			{
				// An empty column keeps the container's default ID; the same empty-means-default
				// rule applies to every column below.
				container.m_microLANIDCh.m_microLANID = strData[0];
			}
			// チャネル
			if (!strData[1].equals(""))
			{
				try
				{
					// A non-numeric channel is logged and the default channel is kept, then
					// parsing goes on.
					container.m_microLANIDCh.m_channel = Integer.parseInt(strData[1]);

				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
				}
			}
			// センサー種別をセット
			container.m_sensorType = container.m_microLANIDCh.getSensorType();
			// Sensor type and detail type come from the ID and channel set above, so they must be
			// read after those assignments; typeDetail then drives every default in this method.
			int typeDetail = container.m_microLANIDCh.getSensorDetailType();
			if (typeDetail == 0)
			{
				// A zero detail type is only traced; parsing continues and the defaults fall
				// through to their final else branches.
				m_trace.out(3, this.getClass().getName(), "センサ種別異常");
			}

			// データID
			if (!strData[2].equals(""))
			{
				container.m_dataID = strData[2];
			}
			else
			{
				// An empty data ID stays "", so writeFile will skip this slot.
				container.m_dataID = "";
			}

			// 表示名称
			if (!strData[3].equals(""))
			{
				// An explicit name always wins.
				container.m_name = strData[3];
			}
			else if (container.m_sensorType != 0)
			{
				// With no name but a nonzero sensor type, the name is built from the ID and
				// channel pair.
				container.m_name = container.m_microLANIDCh.toString();
			} // default
			else
			{
				// A zero-type row gets an empty name; readFile discards such rows anyway.
				container.m_name = "";
			}

			// 有効／無効
			if (!strData[4].equals(""))
			{
				try
				{
					// Only the number 1 means true: "1" gives true, "2" or "0" give false, and
					// non-numeric text is logged and gives false.
					if (Integer.parseInt(strData[4]) == 1)	container.m_isValid = true;
					else																		container.m_isValid = false;
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName()	, e.getMessage() + " 数値の形式が正しくありません。");
					container.m_isValid = false;
				}
			}
			else
			{
				container.m_isValid = false;
			}

			// 乗率
			if (!strData[5].equals(""))
			{
				try
				{
					// The multiplier is parsed as a double.
					container.m_multiplyingFactor =
						Double.parseDouble(strData[5]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog( this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
					// A bad multiplier falls back to 1.0, the same value as an empty column, so an
					// unreadable value leaves readings unscaled.
					container.m_multiplyingFactor = 1.0;
				}
			}
			else
			{
				container.m_multiplyingFactor = 1.0;
			}

			// 測定名称A
			if (!strData[6].equals(""))
			{
				// Default measurement names come from this chain; the first matching detail type
				// wins, and an unlisted type gets "".
				container.m_measurementNameA = strData[6];
			}
			else if (21 == typeDetail)		container.m_measurementNameA = "温度";
			else if (22 == typeDetail)		container.m_measurementNameA = "湿度";
			else if (1 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (3 == typeDetail)		container.m_measurementNameA = "状態";
			else if (20 == typeDetail)		container.m_measurementNameA = "アナログ値";
			else if (110 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (210 == typeDetail)		container.m_measurementNameA = "温度";
			else if (211 == typeDetail)		container.m_measurementNameA = "湿度";
			else if (310 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (410 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (111 == typeDetail)		container.m_measurementNameA = "電圧";
			else if (112 == typeDetail)		container.m_measurementNameA = "電圧RN(RS)";
			else if (113 == typeDetail)		container.m_measurementNameA = "電圧RT(TR)";
			else if (114 == typeDetail)		container.m_measurementNameA = "電圧TN(ST)";
			else if (115 == typeDetail)		container.m_measurementNameA = "電流";
			else if (116 == typeDetail)		container.m_measurementNameA = "電流R";
			else if (117 == typeDetail)		container.m_measurementNameA = "電流S";
			else if (118 == typeDetail)		container.m_measurementNameA = "電流T";
			else if (120 == typeDetail)		container.m_measurementNameA = "力率";
			else if (212 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (213 == typeDetail)		container.m_measurementNameA = "アナログ値";
			else if (411 == typeDetail)		container.m_measurementNameA = "有効電力";
			else if (412 == typeDetail)		container.m_measurementNameA = "皮相電力";
			else if (413 == typeDetail)		container.m_measurementNameA = "力率";
			else if (414 == typeDetail)		container.m_measurementNameA = "電流";
			else if (415 == typeDetail)		container.m_measurementNameA = "電圧";
			else if (416 == typeDetail)		container.m_measurementNameA = "アナログ値";
			else if (417 == typeDetail)		container.m_measurementNameA = "温度";
			else if (418 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (311 == typeDetail)		container.m_measurementNameA = "瞬時電力";
			else if (312 == typeDetail)		container.m_measurementNameA = "力率";
			else if (313 == typeDetail)		container.m_measurementNameA = "電圧";
			else if (314 == typeDetail)		container.m_measurementNameA = "電圧1";
			else if (315 == typeDetail)		container.m_measurementNameA = "電圧2";
			else if (316 == typeDetail)		container.m_measurementNameA = "電流";
			else if (317 == typeDetail)		container.m_measurementNameA = "電流1";
			else if (318 == typeDetail)		container.m_measurementNameA = "電流2";
			else if (511 == typeDetail)		container.m_measurementNameA = "瞬時電力";
			else if (119 == typeDetail)		container.m_measurementNameA = "瞬時電力";
			else if (121 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (611 == typeDetail)		container.m_measurementNameA = "状態";
			else if (612 == typeDetail)		container.m_measurementNameA = "アナログ値";
			else if (613 == typeDetail)		container.m_measurementNameA = "電力量";
			else if (711 == typeDetail)		container.m_measurementNameA = "電流";
			else container.m_measurementNameA = "";

			// 測定名称B
			if (!strData[7].equals(""))
			{
				// Name B defaults to "電力" only for the listed detail types that also carry a
				// second unit.
				container.m_measurementNameB = strData[7];
			}
			else if (1 == typeDetail)		container.m_measurementNameB = "電力";
			else if (110 == typeDetail)		container.m_measurementNameB = "電力";
			else if (310 == typeDetail)		container.m_measurementNameB = "電力";
			else if (410 == typeDetail)		container.m_measurementNameB = "電力";
			else if (418 == typeDetail)		container.m_measurementNameB = "電力";
			else if (212 == typeDetail)		container.m_measurementNameB = "電力";
			else if (121 == typeDetail)		container.m_measurementNameB = "電力";
			else if (613 == typeDetail)		container.m_measurementNameB = "電力";
			else container.m_measurementNameB = "";

			// 単位A
			if (!strData[8].equals(""))
			{
				// Unit A defaults from this chain. The helper checks are tested in this order, so
				// a detail type matched by both a helper and a later literal gets the helper's
				// value.
				container.m_unitName1 = strData[8];
			}
			else if (21 == typeDetail)		container.m_unitName1 = "℃";
			else if (22 == typeDetail)		container.m_unitName1 = "%";
			else if (1 == typeDetail)		container.m_unitName1 = "kWh";
			else if (20 == typeDetail)		container.m_unitName1 = "%";
			else if (110 == typeDetail)		container.m_unitName1 = "kWh";
			else if (210 == typeDetail)		container.m_unitName1 = "℃";
			else if (211 == typeDetail)		container.m_unitName1 = "%";
			else if (310 == typeDetail)		container.m_unitName1 = "kWh";
			else if (410 == typeDetail)		container.m_unitName1 = "kWh";
			else if (418 == typeDetail)		container.m_unitName1 = "kWh";
			else if (IxneNoContainer.isMewtocolVsensor(typeDetail))	container.m_unitName1 = "V";
			else if (IxneNoContainer.isMewtocolCsensor(typeDetail))	container.m_unitName1 = "A";
			else if (120 == typeDetail)		container.m_unitName1 = "%";
			else if (212 == typeDetail)		container.m_unitName1 = "kWh";
			else if (213 == typeDetail)		container.m_unitName1 = "%";
			else if (411 == typeDetail)		container.m_unitName1 = "kW";
			else if (412 == typeDetail)		container.m_unitName1 = "kVA";
			else if (413 == typeDetail)		container.m_unitName1 = "%";
			else if (414 == typeDetail)		container.m_unitName1 = "A";
			else if (415 == typeDetail)		container.m_unitName1 = "V";
			else if (416 == typeDetail)		container.m_unitName1 = "%";
			else if (417 == typeDetail)		container.m_unitName1 = "℃";
			else if (311 == typeDetail)		container.m_unitName1 = "kW";
			else if (312 == typeDetail)		container.m_unitName1 = "%";
			else if (IxneNoContainer.isKK1Vsensor(typeDetail))		container.m_unitName1 = "V";
			else if (IxneNoContainer.isKK1Csensor(typeDetail))		container.m_unitName1 = "A";
			else if (511 == typeDetail)		container.m_unitName1 = "W";
			else if (119 == typeDetail)		container.m_unitName1 = "kW";
			else if (121 == typeDetail)		container.m_unitName1 = "kWh";
			else if (612 == typeDetail)		container.m_unitName1 = "%";
			else if (613 == typeDetail)		container.m_unitName1 = "kWh";
			else if (711 == typeDetail)		container.m_unitName1 = "A";
			else container.m_unitName1 = "";

			// 単位B
			if (!strData[9].equals(""))
			{
				// Unit B defaults to "kW" for the same detail types that default name B.
				container.m_unitName2 = strData[9];
			}
			else if (1 == typeDetail)		container.m_unitName2 = "kW";
			else if (110 == typeDetail)		container.m_unitName2 = "kW";
			else if (310 == typeDetail)		container.m_unitName2 = "kW";
			else if (410 == typeDetail)		container.m_unitName2 = "kW";
			else if (418 == typeDetail)		container.m_unitName2 = "kW";
			else if (212 == typeDetail)		container.m_unitName2 = "kW";
			else if (121 == typeDetail)		container.m_unitName2 = "kW";
			else if (613 == typeDetail)		container.m_unitName2 = "kW";
			else container.m_unitName2 = "";

			// 入力モード
			if (!strData[10].equals(""))
			{
				try
				{
					// A non-numeric input mode becomes 0.
					container.m_inputMode = Integer.parseInt(strData[10]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_inputMode = 0;
				}
			}
			else if (3 == typeDetail)
			{
				// With an empty column, detail types 20, 213, 711 and the Mewtocol V3 types
				// default to mode 3; 3 and all others default to 0.
				container.m_inputMode = 0;
			}
			else if (20 == typeDetail)
			{
				container.m_inputMode = 3;
			}
			else if (IxneNoContainer.isMewtocolV3sensor(typeDetail))
			{
				container.m_inputMode = 3;
			}
			else if (213 == typeDetail)
			{
				container.m_inputMode = 3;
			}
			else if (711 == typeDetail)
			{
				container.m_inputMode = 3;
			}
			else
			{
				container.m_inputMode = 0;
			}

			// 100%値
			if (!strData[11].equals(""))
			{
				try
				{
					// The 100% value defaults to 100.0 only for detail types 20 and 213, otherwise
					// 0.0; a parse failure also gives 0.0.
					container.m_100PercentVal =	Double.parseDouble(strData[11]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
					container.m_100PercentVal = 0.0;
				}
			}
			else if (20 == typeDetail)
			{
				container.m_100PercentVal = 100.0;
			}
			else if (213 == typeDetail)
			{
				container.m_100PercentVal = 100.0;
			}
			else
			{
				container.m_100PercentVal = 0.0;
			}

			// 0%値
			if (!strData[12].equals(""))
			{
				try
				{
					// The 0% value has no type-specific default: empty or invalid gives 0.0.
					container.m_0PercentVal = Double.parseDouble(strData[12]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
					container.m_0PercentVal = 0.0;
				}
			}
			else
			{
				container.m_0PercentVal = 0.0;
			}

			// しきい値A
			if (!strData[13].equals(""))
			{
				try
				{
					// Thresholds A and B both default to 0.0 when empty or invalid.
					container.m_thresholdA = Double.parseDouble(strData[13]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
					container.m_thresholdA = 0.0;
				}
			}
			else
			{
				container.m_thresholdA = 0.0;
			}

			// しきい値B
			if (!strData[14].equals(""))
			{
				try
				{
					container.m_thresholdB = Double.parseDouble(strData[14]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
					container.m_thresholdB = 0.0;
				}
			}
			else
			{
				container.m_thresholdB = 0.0;
			}

			// ONの表示
			if (!strData[15].equals(""))
			{
				// An empty ON or OFF column becomes "ON" or "OFF"; writeFile only stores these
				// texts for type 3.
				container.m_OnDisplay = strData[15];
			}
			else
			{
				container.m_OnDisplay = "ON";
			}

			// OFFの表示
			if (!strData[16].equals(""))
			{
				container.m_OffDisplay = strData[16];
			}
			else
			{
				container.m_OffDisplay = "OFF";
			}

			// 表示順
			if (!strData[17].equals(""))
			{
				try
				{
					// An empty or invalid display order becomes -1.
					container.m_displayOrder = Integer.parseInt(strData[17]);

				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_displayOrder = -1;
				}
			}
			else
			{
				container.m_displayOrder = -1;
			}

			// スケールMIN
			if (!strData[18].equals(""))
			{
				try
				{
					// Scale minimum defaults to 0.0 for every type.
					container.m_scaleMin = Double.parseDouble(strData[18]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_scaleMin = 0.0;
				}
			}
			else
			{
				container.m_scaleMin = 0.0;
			}

			// スケールMAX
			if (!strData[19].equals(""))
			{
				try
				{
					// Scale maximum defaults from the chain below, for example 21 gives 50.0 and
					// 511 gives 1000.0; an invalid number or an unlisted type gives 0.0.
					container.m_scaleMax = Double.parseDouble(strData[19]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_scaleMax = 0.0;
				}
			}
			else if (21 == typeDetail)		container.m_scaleMax = 50.0;
			else if (22 == typeDetail)		container.m_scaleMax = 100.0;
			else if (1 == typeDetail)		container.m_scaleMax = 500.0;
			else if (20 == typeDetail)		container.m_scaleMax = 100.0;
			else if (110 == typeDetail)		container.m_scaleMax = 500.0;
			else if (210 == typeDetail)		container.m_scaleMax = 50.0;
			else if (211 == typeDetail)		container.m_scaleMax = 100.0;
			else if (310 == typeDetail)		container.m_scaleMax = 500.0;
			else if (410 == typeDetail)		container.m_scaleMax = 500.0;
			else if (418 == typeDetail)		container.m_scaleMax = 500.0;
			else if (IxneNoContainer.isMewtocolVsensor(typeDetail)) container.m_scaleMax = 200.0;
			else if (IxneNoContainer.isMewtocolCsensor(typeDetail)) container.m_scaleMax = 50.0;
			else if (120 == typeDetail)		container.m_scaleMax = 100.0;
			else if (212 == typeDetail)		container.m_scaleMax = 500.0;
			else if (213 == typeDetail)		container.m_scaleMax = 100.0;
			else if (411 == typeDetail)		container.m_scaleMax = 500.0;
			else if (412 == typeDetail)		container.m_scaleMax = 500.0;
			else if (413 == typeDetail)		container.m_scaleMax = 100.0;
			else if (414 == typeDetail)		container.m_scaleMax = 50.0;
			else if (415 == typeDetail)		container.m_scaleMax = 200.0;
			else if (416 == typeDetail)		container.m_scaleMax = 100.0;
			else if (417 == typeDetail)		container.m_scaleMax = 50.0;
			else if (311 == typeDetail)		container.m_scaleMax = 500.0;
			else if (312 == typeDetail)		container.m_scaleMax = 100.0;
			else if (IxneNoContainer.isKK1Vsensor(typeDetail))	container.m_scaleMax = 200.0;
			else if (IxneNoContainer.isKK1Csensor(typeDetail))	container.m_scaleMax = 50.0;
			else if (511 == typeDetail)		container.m_scaleMax = 1000.0;
			else if (119 == typeDetail)		container.m_scaleMax = 500.0;
			else if (121 == typeDetail)		container.m_scaleMax = 500.0;
			else if (612 == typeDetail)		container.m_scaleMax = 100.0;
			else if (613 == typeDetail)		container.m_scaleMax = 500.0;
			else if (711 == typeDetail)		container.m_scaleMax = 50.0;
			else	container.m_scaleMax = 0.0;

			// 受電と別系統
			if (!strData[20].equals(""))
			{
				try
				{
					// Same "1 means true" parse as the valid flag; with an empty column only
					// detail type 511 defaults to true.
					if (Integer.parseInt(strData[20]) == 1)	container.m_isOtherLine = true;
					else																		container.m_isOtherLine = false;
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_isOtherLine = false;
				}
			}
			else if (511 == typeDetail)		container.m_isOtherLine = true;
			else	container.m_isOtherLine = false;

			// デマンド監視対象
			if (!strData[21].equals(""))
			{
				try
				{
					// Demand monitor defaults to false when empty or invalid.
					if (Integer.parseInt(strData[21]) == 1)	container.m_isDemandMonitor = true;
					else																		container.m_isDemandMonitor = false;
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_isDemandMonitor = false;
				}
			}
			else
			{
				container.m_isDemandMonitor = false;
			}

			// 制御対象か
			if (!strData[22].equals(""))
			{
				try
				{
					// Control defaults to 0 when empty or invalid.
					container.m_control = Integer.parseInt(strData[22]);
				}
				catch (NumberFormatException e)
				{
					m_systemLogManager.addErrorLog(this.getClass().getName(),
						"convertToContainer", e);
					m_trace.out(3, this.getClass().getName(), e.getMessage()
						+ " 数値の形式が正しくありません。");
					container.m_control = 0;
				}
			}
			else
			{
				container.m_control = 0;
			}
			// TCP/IPの場合のデフォルト値に対応 -----
			// センサのアドレス
			if (!strData[38].equals(""))
			{
				// An explicit address always wins; otherwise the default comes from the sensor
				// family tests, in this order.
				container.m_sensorAddress = strData[38];
			}
			else if (IxneNoContainer.isMicroTurtle(typeDetail))
			{
				container.m_sensorAddress = "192.168.0.4"; // MicroTurtle
			}
			else if (IxneNoContainer.isKK1(typeDetail))
			{
				container.m_sensorAddress = ""; // ＫＫ１センサ
			}
			else if (IxneNoContainer.isPlugwise(typeDetail))
			{
				container.m_sensorAddress = "192.168.0.4";
			}
			else if (IxneNoContainer.isMudic(typeDetail))
			{
				container.m_sensorAddress = "192.168.2.17:6001";
			}
			else
			{
				container.m_sensorAddress = "";
			}

			// 通信ドライバのアドレス
			if (!strData[39].equals(""))
			{
				container.m_commDrvAddress = strData[39];
			}
			else if (IxneNoContainer.isMicroTurtle(typeDetail))
			{
				container.m_commDrvAddress = "127.0.0.1"; // MicroTurtle
			}
			else if (IxneNoContainer.isKK1(typeDetail))
			{
				container.m_commDrvAddress = "127.0.0.1"; // ＫＫ１センサ
			}
			else if (IxneNoContainer.isPlugwise(typeDetail))
			{
				container.m_commDrvAddress = "127.0.0.1";
			}
			else if (IxneNoContainer.isMudic(typeDetail))
			{
				container.m_commDrvAddress = "127.0.0.1";
			}
			else if(IxneNoContainer.isGreen(typeDetail)){
				container.m_commDrvAddress = "127.0.0.1";
			}
			else
			{
				container.m_commDrvAddress = "";
			}
			//---------------------------------------

		}
		catch (Exception e)
		{
			// Fields assigned before the failure keep their parsed values and the rest keep the
			// constructor defaults; the container is still returned and stored by readFile.
			m_systemLogManager.addErrorLog(this.getClass().getName(), "convertToContainer", e);
			m_trace.out(3, this.getClass().getName(), e.getMessage());
		}

		return container;
	}


	/**
	 * デバッグ用
	 * @param container
	 */
	private void traceStrData(IxneNoContainer container) {
		// Dumps 22 container fields at trace level 1; control and both addresses are not printed.
		m_trace.out(1, this.getClass().getName(), "m_microLANIDCh.m_microLANID = " + container.m_microLANIDCh.m_microLANID);
		m_trace.out(1, this.getClass().getName(),	"m_microLANIDCh.m_channel = " + container.m_microLANIDCh.m_channel);
		m_trace.out(1, this.getClass().getName(), "m_dataID = " + container.m_dataID);
		m_trace.out(1, this.getClass().getName(), "m_name = " + container.m_name);
		m_trace.out(1, this.getClass().getName(), "m_isValid = " + container.m_isValid);
		m_trace.out(1, this.getClass().getName(), "m_multiplyingFactor = " + Double.toString(container.m_multiplyingFactor));
		m_trace.out(1, this.getClass().getName(), "m_measurementNameA = " + container.m_measurementNameA);
		m_trace.out(1, this.getClass().getName(), "m_measurementNameB = " + container.m_measurementNameB);
		m_trace.out(1, this.getClass().getName(), "m_unitName1 = " + container.m_unitName1);
		m_trace.out(1, this.getClass().getName(), "m_unitName2 = " + container.m_unitName2);
		m_trace.out(1, this.getClass().getName(), "m_inputMode = " + container.m_inputMode);
		m_trace.out(1, this.getClass().getName(), "m_100PercentVal = " + container.m_100PercentVal);
		m_trace.out(1, this.getClass().getName(), "m_0PercentVal = " + container.m_0PercentVal);
		m_trace.out(1, this.getClass().getName(), "m_thresholdA = " + container.m_thresholdA);
		m_trace.out(1, this.getClass().getName(), "m_thresholdB = " + container.m_thresholdB);
		m_trace.out(1, this.getClass().getName(), "m_OnDisplay = " + container.m_OnDisplay);
		m_trace.out(1, this.getClass().getName(), "m_OffDisplay = " + container.m_OffDisplay);
		m_trace.out(1, this.getClass().getName(), "m_displayOrder = " + container.m_displayOrder);
		m_trace.out(1, this.getClass().getName(), "m_scaleMin = " + container.m_scaleMin);
		m_trace.out(1, this.getClass().getName(), "m_scaleMax = " + container.m_scaleMax);
		m_trace.out(1, this.getClass().getName(), "m_isOtherLine = " + container.m_isOtherLine);
		m_trace.out(1, this.getClass().getName(), "m_isDemandMonitor = " + container.m_isDemandMonitor);
	}

	/**
	 * デバッグ用
	 * @param strData
	 */
	private void traceStrData(String[] strData) {
		// Prints columns 0..21 under the same labels as the container dump, so a raw row can be
		// compared with its converted container.
		m_trace.out(1, this.getClass().getName(), "m_microLANIDCh.m_microLANID = " + strData[0]);
		m_trace.out(1, this.getClass().getName(), "m_microLANIDCh.m_channel = " + strData[1]);
		m_trace.out(1, this.getClass().getName(), "m_dataID = " + strData[2]);
		m_trace.out(1, this.getClass().getName(), "m_name = " + strData[3]);
		m_trace.out(1, this.getClass().getName(), "m_isValid = " + strData[4]);
		m_trace.out(1, this.getClass().getName(), "m_multiplyingFactor = " + strData[5]);
		m_trace.out(1, this.getClass().getName(), "m_measurementNameA = " + strData[6]);
		m_trace.out(1, this.getClass().getName(), "m_measurementNameB = " + strData[7]);
		m_trace.out(1, this.getClass().getName(), "m_unitName1 = " + strData[8]);
		m_trace.out(1, this.getClass().getName(), "m_unitName2 = " + strData[9]);
		m_trace.out(1, this.getClass().getName(), "m_inputMode = " + strData[10]);
		m_trace.out(1, this.getClass().getName(), "m_100PercentVal = " + strData[11]);
		m_trace.out(1, this.getClass().getName(), "m_0PercentVal = " + strData[12]);
		m_trace.out(1, this.getClass().getName(), "m_thresholdA = " + strData[13]);
		m_trace.out(1, this.getClass().getName(), "m_thresholdB = " + strData[14]);
		m_trace.out(1, this.getClass().getName(), "m_OnDisplay = " + strData[15]);
		m_trace.out(1, this.getClass().getName(), "m_OffDisplay = " + strData[16]);
		m_trace.out(1, this.getClass().getName(), "m_displayOrder = " + strData[17]);
		m_trace.out(1, this.getClass().getName(), "m_scaleMin = " + strData[18]);
		m_trace.out(1, this.getClass().getName(), "m_scaleMax = " + strData[19]);
		m_trace.out(1, this.getClass().getName(), "m_isOtherLine = " + strData[20]);
		m_trace.out(1, this.getClass().getName(), "m_isDemandMonitor = " + strData[21]);
	}

}
