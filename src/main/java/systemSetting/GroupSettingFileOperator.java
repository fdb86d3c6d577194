/*
 * Saves and loads the group list as a CSV file of 23 columns per row, which starts with a title
 * line. writeFile writes every group that has a valid ID to a file in the temporary directory,
 * then renames that file over the settings file. If writing fails, the settings file already there
 * is left as it was. readFile starts from default containers, fills one from each row it reads, up
 * to the maximum group count, and then always calls writeFile, so the file is rewritten in the
 * normal format after every load. convertToCSV and convertToContainer map container fields to
 * fixed column positions, with the sensor IDs starting at column 15.
 */
package systemSetting;

import common.CSVFileOperator;
import common.StringConverter;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.text.DecimalFormat;

/**
* <p>
* グループ設定ファイル（GroupSettingContainerのコンテナクラス）を管理するクラス
* </p>
* *
* <p>
* フォーマットを含むCSVファイルの作成、編集、読み込みを行う。
* </p>
*/
public class GroupSettingFileOperator {

	/** CSVファイルのパラメータ項目の個数 */
	private static final int CSV_PARAMETER_LENGTH = 23;

	/** センサデータの書き込み開始位置 */
	private static final int START_POSITION_SENSOR = 15;

	/** グループ設定ファイルの名称 */
	private static final String m_fileName = "grouplist.csv";

	/**
	 * <p>
	 * CSVファイルのフォーマット(タイトル行)を定義したメンバ
	 * </p>
	 */
	private static final String m_fileTitle = ";グループ番号,名称,スケールMAX,スケールMIN,単位1,単位2,DI,見せる化,予備,予備,予備,予備,予備,予備,予備,センサ1,センサ2,センサ3,センサ4,センサ5,センサ6,センサ7,センサ8";

	/** システムの基本情報を管理するクラスのインスタンス */
	private SystemBehavior m_systemBehavior = SystemBehavior.getInstance();

	/** CSVファイルを管理するクラスのインスタンス */
	private CSVFileOperator m_csvFileOperator;

	/** コンソールログクラスのインスタンス */
	private Trace m_trace = Trace.getInstance();

	/** システムログ管理クラスのインスタンス */
	private SystemLogManager m_systemLogManager;

	/**
	 * <p>
	 * CSVファイルとしてデータを管理するディレクトリ
	 * </p>
	 */
	private String m_directory;

	/**
	 * Keeps at least one decimal place and drops trailing zeros beyond it. For example 100 is
	 * written as "100.0", 12.5 as "12.5" and 0.25 as "0.25".
	 */
	DecimalFormat dmFormat = new DecimalFormat("0.0###################");

	/**
	 * <p>
	 * 構築
	 * </p>
	 */
	public GroupSettingFileOperator() {

		m_csvFileOperator = new CSVFileOperator();
		m_systemLogManager = SystemLogManager.getInstance();
		m_directory = "";

		m_directory = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
	}

	/**
	 * <p>
	 * 引数で渡されたグループ設定をCSVファイルへ格納する
	 * </p>
	 * @param container
	 *            GroupSettingContainerを指定
	 */
	public void writeFile(GroupSettingContainer[] container) {

		// Writing to a temporary file first means a failure partway through cannot leave a
		// half-written settings file.
		File tmpFile = new File(m_systemBehavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY) + m_fileName); // 一時ファイル

		try {

			boolean isRead = false;
			UtilityFacade.createDirectory(tmpFile.getParent());
			//カレントフォルダを作成しておく

			m_csvFileOperator.open(tmpFile.getPath(), isRead); // 書き込みモードで開く
			m_csvFileOperator.addLine(m_fileTitle); // ヘッダーの追加

			for (int i = 0; i < SystemBehavior.getInstance().getMaxGroupCount(); i++) {

				// Slots still holding INVALID_GROUP_ID (-1) are skipped, so empty groups produce
				// no row.
				if (-1 != container[i].m_ID) { // 有効なグループだけを設定する。その他は無視する。
					m_csvFileOperator.addLine(convertToCSV(container[i])); // 各行の格納
				}
			}

		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "writeFile", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
			// The finally block still closes the CSV file before this return. Returning here skips
			// the rename, so the old settings file stays in place.
			return; // 書き込みに失敗した場合は既存のファイルを残す

		} finally {
			m_csvFileOperator.close();
		}

		File target = new File(m_directory + m_fileName);
		UtilityFacade.createDirectory(target.getParent());
		//リネームする前の時点でフォルダだけ作っておく。
		
		boolean isRenamed = tmpFile.renameTo(target);
		// File.renameTo can fail when the target already exists on some platforms. On machines
		// other than the target machine, the old file is deleted and the rename is tried again. On
		// the target machine only the failure is logged.
		if (false == isRenamed) {
			if (false == m_systemBehavior.isTargetMachine()) {
				target.delete(); // ターゲットマシン以外の場合は、削除してからリネームを再試行する。
				isRenamed = tmpFile.renameTo(target);
			}
			if (false == isRenamed) {
				m_systemLogManager.addErrorLog(getClass().getName(), "writeFile", new Exception("リネームに失敗"));
				m_trace.out(3, getClass().getName(), "リネームに失敗");
			}
		}
		return;
	}

	/**
	 * <p>
	 * CSVファイルからグループ設定情報を読み込む
	 * </p> 
	 * 
	 * <p>
	 * 読み込み後、その内容でファイルを書き直す。
	 * </p>
	 * @return 設定が格納されたGroupSettingContainerの配列
	 */
	public GroupSettingContainer[] readFile() {

		// Every slot starts as a default container with ID -1. Slots that get no row, or whose row
		// yields nothing, stay empty groups.
		GroupSettingContainer[] container = new GroupSettingContainer[SystemBehavior.getInstance().getMaxGroupCount()];
		for (int i = 0; i < container.length; i++) {
			container[i] = new GroupSettingContainer();
		}
		String[] strData = new String[CSV_PARAMETER_LENGTH];

		boolean isRead = true;

		try {
			// 設定ファイルからグループ設定内容を読み込む
			String filePath = m_directory + m_fileName;
			File file = new File(filePath);

			if (file.exists()) {
				m_csvFileOperator.open(file.getPath(), isRead);
				for (int i = 0; i < SystemBehavior.getInstance().getMaxGroupCount(); i++) {

					if (m_csvFileOperator.hasNext()) { // ファイルが終端まで読み込まれた場合以外の処理を実行
						for (int j = 0; j < strData.length; j++) { // 項目数分繰り返して値を初期化
							// The buffer is cleared before each read, so columns missing from a
							// short row read as empty and are not left over from the previous row.
							strData[j] = "";
						}
						// A readLine result of 0 leaves the default container in this slot.
						if (0 != m_csvFileOperator.readLine(strData)) {
							container[i] = convertToContainer(strData);
						}

					} else {
						break;
					}
				}

			} else {
				m_trace.out(2, getClass().getName() + "/readFile", "グループ設定ファイルが存在しません。");
			}

		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "readFile", e);
			m_trace.out(3, getClass().getName(), e.getMessage());

		} finally {
			m_csvFileOperator.close();

			// This runs even when the file is missing or reading fails, so a missing file is
			// created from the default containers. It also rewrites the file in the normal format
			// after each load.
			writeFile(container); // 読み込んだ内容でファイルを書き直す
		}
		return container; // 設定が格納されたcontainerを返す。
	}

	/**
	 * <p>
	 * グループ設定コンテナの内容をCSVファイルのフォーマットへコンバートする
	 * </p>
	 * @param container
	 *            GroupSettingContainerを指定
	 */
	private String[] convertToCSV(GroupSettingContainer container) {

		new StringConverter();
		String[] strData = new String[CSV_PARAMETER_LENGTH];

		try {
			for (int i = 0; i < strData.length; i++) {
				strData[i] = "";
			}

			// Column layout: 0 is the ID, 1 the name, 2 the scale max, 3 the scale min, 4 and 5
			// the units, and 7 the target flag. Column 6 and columns 8 to 14 are written empty.
			strData[0] = Integer.toString(container.m_ID);
			strData[1] = container.m_name;
			strData[2] = dmFormat.format(container.m_scaleMax);
			strData[3] = dmFormat.format(container.m_scaleMin);
			strData[4] = container.m_unitName1;
			strData[5] = container.m_unitName2;
			if(container.m_target){
				strData[7] = "1" ;
			} else {
				strData[7] = "0" ;
			}

			for (int i = 0; i < SystemBehavior.getInstance().getMaxBelongSensor(); i++) {
				if (!(("").equals(container.m_dataID[i]))) {
					// Sensor slot i goes to column 15 + i, so slot 0 lands in column 15 and slot 7
					// in column 22, the last of the 23 columns.
					strData[START_POSITION_SENSOR + i] = container.m_dataID[i];
				}
			}

		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "convertToCSV", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
		}

		return strData;
	}

	/**
	 * <p>
	 * グループ設定用CSVファイルの内容をコンテナにコンバートする
	 * </p>
	 * @param String
	 *            []を指定
	 */
	private GroupSettingContainer convertToContainer(String[] strData) {

		GroupSettingContainer container = new GroupSettingContainer();
		new StringConverter();

		try {
			// コンテナへのセット
			if (!(strData[0].equals(""))) {
				try{
					// If the ID is not a number, the default ID -1 is kept, and the next writeFile
					// drops this group.
					container.m_ID = Integer.parseInt(strData[0]);
				}catch(NumberFormatException e){
					m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
					m_trace.out(3, getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
				}
			}

			if (!(strData[1].equals(""))) {
				container.m_name = strData[1];
			}
			
			if (!(strData[2].equals(""))) {
				try{
					container.m_scaleMax = Double.parseDouble(strData[2]);
				}catch(NumberFormatException e){
					m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
					m_trace.out(3, getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
				}
			}

			if (!(strData[3].equals(""))) {
				try{
					container.m_scaleMin = Double.parseDouble(strData[3]);
				}catch(NumberFormatException e){
					m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
					m_trace.out(3, getClass().getName(), e.getMessage() + " 数値の形式が正しくありません。");
				}
			}
			
			if (!(strData[4].equals(""))) {
				container.m_unitName1 = strData[4];
			}

			if (!(strData[5].equals(""))) {
				container.m_unitName2 = strData[5];
			}

			{
				// Any value other than exactly "0", including an empty column, sets the target
				// flag to true.
				container.m_target = !(strData[7].equals("0")) ;
			}

			for (int i = 0; i < SystemBehavior.getInstance().getMaxBelongSensor(); i++) {

				// Empty sensor columns keep the container's default empty string.
				if (!(strData[START_POSITION_SENSOR + i].equals(""))) {
					container.m_dataID[i] = strData[START_POSITION_SENSOR + i];
				}
			}

		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
		}

		return container;
	}

	/**
	 * <p>
	 * 各項目の成否確認用(デバック用)
	 * </p> 
	 * * 
	 * <p>
	 * リリース時には書き出すべきではない
	 * </p>
	 * @param String
	 *            []を指定
	 */
	private void traceStrData(String[] strData) {
		// Prints the same columns that convertToCSV fills, reading the sensor IDs from column 15
		// onward.
		m_trace.out(1, getClass().getName(), "m_ID = " + strData[0]);
		m_trace.out(1, getClass().getName(), "m_name = " + strData[1]);
		m_trace.out(1, getClass().getName(), "m_scaleMax = " + strData[2]);
		m_trace.out(1, getClass().getName(), "m_scaleMin = " + strData[3]);
		m_trace.out(1, getClass().getName(), "m_unitName1 = " + strData[4]);
		m_trace.out(1, getClass().getName(), "m_unitName2 = " + strData[5]);
		m_trace.out(1, getClass().getName(), "m_target = " + strData[7]);


		for (int i = 0; i < SystemBehavior.getInstance().getMaxBelongSensor(); i++) {
			m_trace.out(1, getClass().getName(), "m_dataID[" + Integer.toString(i) + "] = " + strData[START_POSITION_SENSOR + i]);
		}
	}
}
