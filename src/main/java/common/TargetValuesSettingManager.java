/*
 * Holds the single target-values setting in memory and keeps it matched with its file.
 * initialize() loads the file, or writes the current container out when the read returns null;
 * setTargetValuesSetting copies new values in and then writes the held container back.
 */
package common;

import systemSetting.TargetValuesSettingContainer;
import systemSetting.TargetValuesSettingFileOperator;

/**
 * <p>Title: TargetValuesSettingManager</p>
 * <p>Description: 目標値設定の管理クラス</p>
 */
public class TargetValuesSettingManager{

    private static TargetValuesSettingManager m_instance = new TargetValuesSettingManager();
    private TargetValuesSettingContainer m_targetValesSetting ;
    private TargetValuesSettingFileOperator  m_targetValesFileOperator;

    private Trace m_trace;


    /**
     * コンストラクタ
     */
    private TargetValuesSettingManager(){
        m_targetValesSetting = new TargetValuesSettingContainer();
        m_targetValesFileOperator = new TargetValuesSettingFileOperator();
        m_trace=Trace.getInstance();

    }

    /**
     * インスタンス取得
     * @return TargetValuesSettingManager
     */
    public static TargetValuesSettingManager getInstance(){
        return m_instance;
    }

    /**
     * 初期化
     */
    public synchronized void initialize(){
        TargetValuesSettingContainer tempTargetValuesSettingContainer = null;

        tempTargetValuesSettingContainer = m_targetValesFileOperator.readFile();
        if( tempTargetValuesSettingContainer == null ){
            // On a null read, the container as built by the constructor is written to file instead
            // of being loaded.
            m_targetValesFileOperator.writeFile(m_targetValesSetting);

        }else{
            m_targetValesSetting.set(tempTargetValuesSettingContainer);

        }
    }

    /**
     * Not synchronized and returns the held object itself, so edits by the caller change the
     * manager's values without any file write.
     */
    public TargetValuesSettingContainer getTargetValuesSetting(){
        return m_targetValesSetting ;
    }

    public synchronized void setTargetValuesSetting(TargetValuesSettingContainer container){
        m_targetValesSetting.set(container);
        m_targetValesFileOperator.writeFile(m_targetValesSetting);
    }
}
