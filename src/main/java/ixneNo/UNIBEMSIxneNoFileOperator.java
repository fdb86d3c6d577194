/*
 * Reads the sensor settings CSV from the settings directory into a fixed array of 32
 * UNIBEMSIxneNoContainer slots. readFile opens the file only if it exists and reads up to 32 rows.
 * convertToContainer turns each row's first three fields into chID, dataID and name, and slots
 * with no row keep empty strings. A missing file or any exception is only written to the trace, so
 * callers always get the full 32-element array.
 */
package ixneNo;

import common.CSVFileOperator;
import common.SystemBehavior;
import common.Trace;

import java.io.File;

/**
 *
 * センサの名称を管理するファイルから
 * センサの名称を読み込むクラス
 *
 */
public class UNIBEMSIxneNoFileOperator
{
  /**
   * システム動作クラス
   */
  private SystemBehavior m_systemBehavior = null;
  /**
   * CSVファイル操作クラス
   */
  private CSVFileOperator                     m_csvFileOperator = null;
  /**
   * トレースクラス
   */
  private Trace               m_trace  = null;
  /**
   * センサ設定ファイル名
   */
  private final static String IXNENO_FILENAME  = "unibems_sensor.csv";

  /**
   * センサ設定ファイルの項目数
   */
  private final static int    CSV_PARAMETER_LENGTH    = 3;
  /**
   * 初期時のファイルディレクトリ
   */
  private String              m_directory       = "";

  /**
   * コンストラクタ
   */
  public UNIBEMSIxneNoFileOperator()
  {
    m_systemBehavior = SystemBehavior.getInstance();
    m_csvFileOperator = new CSVFileOperator();
    m_trace = Trace.getInstance();

    // Fixed at construction; readFile joins it directly to the file name with no separator added,
    // so it must already end with one.
    m_directory = m_systemBehavior.getDirectory(SystemBehavior.SETTING_FILE_DIRECTORY);
  }

  /**
   * センサ設定ファイルを読み込み、
   * センサ設定情報(センサの名称)を返却するメソッド
   * @return センサ設定情報(センサの名称)
   */
  public UNIBEMSIxneNoContainer[] readFile()
  {
    UNIBEMSIxneNoContainer[] container
    = new UNIBEMSIxneNoContainer[32];

    for (int iLoop = 0; iLoop < container.length; iLoop++)
    {
      container[iLoop] = new UNIBEMSIxneNoContainer();
    }

    String[] strData = new String[CSV_PARAMETER_LENGTH];

    boolean isRead = true;
    StringBuffer filepath = new StringBuffer(String.valueOf(m_directory));
    filepath.append(IXNENO_FILENAME);
    try
    {
      File file = new File(filepath.toString());
      if(file.exists())
      {
        m_csvFileOperator.open(file.getPath(),isRead);
        int iLoop = 0;
        // Stops after 32 stored rows even if the file has more.
        while(iLoop < 32
                && m_csvFileOperator.hasNext())
        {
          for (int iLoop2 = 0; iLoop2 < strData.length; iLoop2++)
          {
            // Cleared for each row so any field a row leaves unset is empty rather than left over
            // from the previous row.
            strData[iLoop2] = "";
          }
          
          if (0 == m_csvFileOperator.readLine(strData))
          {
            // A zero result skips the row without using up a slot.
            continue;
          }
          container[iLoop++].set(convertToContainer(strData));
        }
      }
      else
      {
        m_trace.out(2,this.getClass().getName()+"/readFile"
          ,"センサ設定ファイルが存在しません。");
      }
    }
    catch (Exception e)
    {
      // Rows stored before the failure stay in the returned array.
      m_trace.out(3,this.getClass().getName(),e.getMessage());
    }
    finally
    {
      m_csvFileOperator.close();
    }

    return container;
  }

  /**
   * CSVの1行分の項目をセンサ設定情報に変換する
   * @param strData CSVの1行分の項目
   * @return センサ設定情報（項目が不足する時はnull）
   */
  private UNIBEMSIxneNoContainer convertToContainer(String[] strData)
  {
    UNIBEMSIxneNoContainer container
      = new UNIBEMSIxneNoContainer();

    // Reached only for a null or short array; readFile always passes three elements.
    if ((null == strData) || (strData.length < CSV_PARAMETER_LENGTH))
    {
      m_trace.out(2,this.getClass().getName(),
                  "文字列情報不正");
      return null;
    }

    int iLoop = 0;
    container.m_chID    = strData[iLoop++];
    container.m_dataID  = strData[iLoop++];
    container.m_name          = strData[iLoop];

    return container;
  }
}
