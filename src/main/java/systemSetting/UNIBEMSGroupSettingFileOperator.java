/*
 * Reads and writes the group settings CSV file, one row per group. Each row holds an ID, a name,
 * three threshold and control-target column pairs, and then sensor IDs. readFile parses rows
 * through convertContainer, which calls setThresholdSetting once for each pair. writeFile turns
 * containers back into rows with convertToCSV, writes them to a temporary directory and then
 * renames the file into the setting directory. Both public methods share m_csvFileOperator,
 * opening it themselves and closing it in a finally block.
 */
package systemSetting;

import common.CSVFileOperator;
import common.SystemBehavior;
import common.SystemLogManager;
import common.Trace;
import common.UtilityFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * UNBIEMS向け監視グループ設定CSVファイルの読み書きを行うクラス
 */
public class UNIBEMSGroupSettingFileOperator {

    /**
     * 40 columns: ID and name (2), three threshold/target pairs (6) and 32 sensor columns,
     * matching the headings in m_title.
     */
    private static final int    GROUP_CSV_LENGTH 			= 40;
    /**
     * convertContainer returns null for arrays shorter than this; readFile always passes a
     * 40-element buffer, so the check only rejects other callers.
     */
    private static final int    GROUP_CSV_ESSENTIAL_LENGTH 	= 9; // 必須項目が含まれている場合に有効
	private static final String m_fileName 		= "unibems_group.csv";
	/**
	 * Written by writeFile as the first line of every output file.
	 */
	private static final String m_title 		= ";グループID,グループ名,閾値H,制御対象[H],閾値HH,制御対象[HH],閾値HHH,制御対象[HHH],センサ1,センサ2,センサ3,センサ4,センサ5,センサ6,センサ7,センサ8,センサ9,センサ10,センサ11,センサ12,センサ13,センサ14,センサ15,センサ16,センサ17,センサ18,センサ19,センサ20,センサ21,センサ22,センサ23,センサ24,センサ25,センサ26,センサ27,センサ28,センサ29,センサ30,センサ31,センサ32";
	
    private SystemBehavior m_systemBehavior;
    private CSVFileOperator m_csvFileOperator;
    private Trace m_trace;
    private SystemLogManager m_systemLogManager;
    
	/** グループ設定CSVファイルが保存されているフォルダ */
    private String m_directory;

    /**
     * デフォルトのコンストラクタ
     */
    public UNIBEMSGroupSettingFileOperator(){
    	m_directory				= "";
    	m_systemBehavior		= SystemBehavior.getInstance();
    	m_csvFileOperator		= new CSVFileOperator();
    	m_trace					= Trace.getInstance(); 
    	m_systemLogManager		= SystemLogManager.getInstance();
    	// Directory of the live file; writeFile stages the file in getDirectory(SystemBehavior.TMP_FILE_DIRECTORY) first and then
    	// renames it into this directory.
    	m_directory = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
    }

    /**
     * グループ設定CSVファイルを読み込む
     * 
     * @return List UNIBEMSGroupSettingContainer クラスのリスト
     */
    public List readFile(){
    	m_trace.out(1, getClass().getName(), "UNBIEMS向け監視グループ設定ファイル読み出し開始");
    	
        // Reading stops after 19 rows even if the file holds more.
        final int           groupNum 	= 19;
        final boolean		isRead 		= true;
        
        File				file		= null;
		UNIBEMSGroupSettingContainer  group		= null;
        List<UNIBEMSGroupSettingContainer> groupSettings	= new ArrayList<>();
        // A single buffer is reused for every row and blanked before each read, so a short row
        // cannot inherit columns from the previous one.
        String[]			strData		= new String[GROUP_CSV_LENGTH];

        try	{
            String filePath = new StringBuffer(String.valueOf(m_directory)).append(m_fileName).toString();
			file = new File(filePath);
        	
        	if(file.exists()){
        		m_csvFileOperator.open(file.getPath(), isRead);
        		
        		for(int i = 0; (i < groupNum) && m_csvFileOperator.hasNext(); i++){
                    for(int j = 0; j < strData.length; j++){
                        strData[j] = "";
                    }
                    
                    // 一行読み込む
                    int column = m_csvFileOperator.readLine(strData);
                    
                    // A row with zero columns is skipped, but i still advances, so blank lines
                    // count toward the 19-row limit.
                    if(column != 0){
        				// 文字列をコンテナに変換する
        				group	= convertContainer(strData);

                        if(group != null){
                            // Rows are expected in ID order starting at 1 (row index 0 holds ID
                            // 1); a mismatch is only traced and the group is still added.
                            if(i != group.m_ID - 1){
                            	// CSVファイルの記述順とIDに相違あり
                            	m_trace.out(2, getClass().getName(), 
                            			new StringBuffer("グループCSVファイルの記述順とIDに相違あり > 記述順：")
                                .append(i+1).append("groupID：").append(group.m_ID).toString());
                            }
                            groupSettings.add(group);
                            group = null;
                        }
                    }
        		}

        	} else {
        		// グループ設定ファイルが存在しない
        		m_trace.out(2, new StringBuffer(getClass().getName()).append("/readFile").toString(), "グループ設定ファイルが存在しません。");
        	}
        } catch(Exception e)	{
        	// On any exception, the groups parsed so far are still returned.
        	m_systemLogManager.addErrorLog(getClass().getName(), "readFile", e);
        	m_trace.out(3, getClass().getName(), e.getMessage());
        } finally {
        	// Runs even when the file was missing and open was never called.
        	m_csvFileOperator.close();
        }
        
        // Never null; the list is empty when the file is absent.
        return groupSettings;
    }

    /**
     * グループ設定CSVファイルを書き出す
     * 
     * @param settingList
     *            監視情報のリスト
     */
    public void writeFile(List settingList) {
    	// The staging path is built in the temporary directory with the same file name as the live
    	// file.
    	File		tmpFile	= new File(new StringBuffer(String.valueOf(m_systemBehavior.getDirectory(SystemBehavior.TMP_FILE_DIRECTORY))).append(m_fileName).toString());
    	
        // A null list leaves both the temporary file and the live file untouched.
        if (settingList == null) {
			m_trace.out(2, getClass().getName(), "writeThresholdFile()", "settingList is null");
			return;
		} 
		
		try {
			// 一時ファイルに書き出していく
			UtilityFacade.createDirectory(tmpFile.getParent());
			// false opens the file for writing, the opposite of isRead in readFile.
			m_csvFileOperator.open(tmpFile.getPath(), false);
			
			// タイトル行の追加
			m_csvFileOperator.addLine(m_title);

			String[] 		csvStr 		= null;
 			UNIBEMSGroupSettingContainer 	setting		= null;
			for (int i = 0; i < settingList.size(); i++) {
				setting		= (UNIBEMSGroupSettingContainer)settingList.get(i);
				csvStr		= convertToCSV(setting);
				// Rows that convertToCSV could not build are left out instead of aborting the
				// whole write.
				if(csvStr != null){
					m_csvFileOperator.addLine(csvStr);
				}
			}
		
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "writeFile", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
			// Returning here skips the rename, so the live file keeps its previous contents.
			return;
		} finally {
			m_csvFileOperator.close();
		}

		// 一時ファイルから本来のファイルにリネーム
		File 		target 		= new File(new StringBuffer(String.valueOf(m_directory)).append(m_fileName).toString());
        UtilityFacade.createDirectory(target.getParent());
		boolean 	isRenamed 	= tmpFile.renameTo(target);
		if (isRenamed == false) {
			// File.renameTo can fail when the destination already exists, so off the target
			// machine the old file is deleted and the rename retried once.
			if(m_systemBehavior.isTargetMachine() == false){
				target.delete();
				isRenamed 	= tmpFile.renameTo(target);
			}
			if (isRenamed == false) {
				m_systemLogManager.addErrorLog(getClass().getName(), "writeFile", new Exception("リネームに失敗"));
				m_trace.out(3, getClass().getName(), "リネームに失敗");
			}
		}
    }

	/**
	 * グループ設定をCSVファイルの形式に変換する
	 * @param container
	 * @return
	 */
	private String[] convertToCSV(UNIBEMSGroupSettingContainer container){
		// Columns start blank, so sensor slots beyond the container's data stay empty.
		String[] strData = new String[GROUP_CSV_LENGTH];
		
		try {
			for(int i = 0; i < strData.length; i++){
				strData[i] = "";
			}

			int pos = 0;
			strData[pos++] = Integer.toString(container.m_ID);
			strData[pos++] = container.m_name;
			
			// 閾値の追加
			int thresholdIdx = 0;
			strData[pos++] = UtilityFacade.getOutputString(container.m_threshold[thresholdIdx]);
			String target = "";
			// A control target of -1 is written as a blank column.
			if(-1 != container.m_controlTarget[thresholdIdx]){
				target = Integer.toString(container.m_controlTarget[thresholdIdx]);
			}
			strData[pos++] = target;
			
			thresholdIdx = 1;
			strData[pos++] = UtilityFacade.getOutputString(container.m_threshold[thresholdIdx]);
			target = "";
			if(-1 != container.m_controlTarget[thresholdIdx]){
				target = Integer.toString(container.m_controlTarget[thresholdIdx]);
			}
			strData[pos++] = target;
			
			thresholdIdx = 2;
			strData[pos++] = UtilityFacade.getOutputString(container.m_threshold[thresholdIdx]);
			target = "";
			if(-1 != container.m_controlTarget[thresholdIdx]){
				target = Integer.toString(container.m_controlTarget[thresholdIdx]);
			}
			strData[pos++] = target;
			
			// 所属センサの追加
			for(int i=0; (i < container.m_dataID.length) && (pos < strData.length); i++){
				strData[pos++] = container.m_dataID[i];
			}
		
		} catch (Exception e) {
			// Returning null makes writeFile skip only this group.
			m_systemLogManager.addErrorLog(getClass().getName(), "convertToCSV", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
			return null;
		}
		return strData;
	}

	/**
	 * 文字列リストをコンテナに変換する
	 * 
	 * @param strData
	 *            文字列のリスト
	 * @return UNIBEMSGroupSettingContainer 変換したコンテナ
	 */
	private UNIBEMSGroupSettingContainer convertContainer(String[] strData) {
		if (strData == null || strData.length < GROUP_CSV_ESSENTIAL_LENGTH) {
			m_trace.out(2, getClass().getName(), "読み出し文字列不正");
			return null;
		}

		UNIBEMSGroupSettingContainer	group = new UNIBEMSGroupSettingContainer();
        int pos = 0;

		try {
            // A blank ID column yields a container with default values and no null, so readFile
            // still adds it.
            if(strData[pos].length() <= 0){
                // この後全てブランク項目なので抜ける
                return group;
            }

			// IDは先頭に記述
			try{
				// pos is advanced inside the parse call, so on failure the bad text is at pos-1.
				group.m_ID = Integer.parseInt(strData[pos++]);
			} catch(NumberFormatException e) {
				m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
				m_trace.out(3, getClass().getName(), new StringBuffer(" IDの数値の形式が正しくありません：")
                .append(strData[pos-1]).toString());
                // A bad ID returns the container with only defaults and no null, so readFile still
                // adds it.
                return group;
			}
			
			// 名称を追加
			group.m_name    = strData[pos++];
			
			// 閾値設定を追加
			pos = setThresholdSetting(group, 0, pos, strData);
			pos = setThresholdSetting(group, 1, pos, strData);
			pos = setThresholdSetting(group, 2, pos, strData);
			
			// 所属センサを追加
			for(int i=0; (i < group.m_dataID.length) && (pos < strData.length); i++){
				group.m_dataID[i] = strData[pos++];
			}
		} catch (Exception e) {
			m_systemLogManager.addErrorLog(getClass().getName(), "convertToContainer", e);
			m_trace.out(3, getClass().getName(), e.getMessage());
			// Any other failure, for example a null column, discards the row.
			return null;
		}
		
		return group;
	}
	
    /**
     * 閾値設定情報から監視情報を設定する
     * @param group
     * @param thresholdNo
     * @param pos
     * @param strData
     * @return 次の閾値設定情報の先頭が格納されているstrData上でのインデックス
     */
    private int setThresholdSetting(UNIBEMSGroupSettingContainer group,
    		int thresholdNo, int pos, String[] strData){
		try{
    		// A blank or non-numeric value throws NumberFormatException; "" or "abc" both become
    		// -INF.
    		group.m_threshold[thresholdNo] = Double.parseDouble(strData[pos]);
		} catch(NumberFormatException e) {
			// 閾値が設定されない場合は、-INFを表す
			group.m_threshold[thresholdNo] = Double.NEGATIVE_INFINITY;
		}
		pos++;
		
		// A blank or non-numeric target leaves whatever value the container already holds.
		if(strData[pos].length() > 0){
			try{
				group.m_controlTarget[thresholdNo] = Integer.parseInt(strData[pos]);
			} catch(NumberFormatException e) {
				// 数値でない制御対象は設定しない
			}
		}
		pos++;
    	
    	// Returns pos + 2, the index of the next pair.
    	return pos;
    }
}
