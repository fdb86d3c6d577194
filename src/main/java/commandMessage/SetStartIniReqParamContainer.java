/*
 * Collects the KEY=VAL entries of a SET_STARTINI request in an ordered list: addProperty()
 * appends, initialize() empties it, and set() swaps in a new list holding the same entries, which
 * clone() relies on.
 */
package commandMessage;

import java.util.ArrayList;
import java.util.List;

import common.INIFileOperator;

/**
 * SET_STARTINI コマンド要求パラメータ コンテナ
 */
public class SetStartIniReqParamContainer extends ReqParamContainer implements Cloneable
{
    /** start.ini に書き込む KEY=VAL（セクション名は ""） */
    public List<INIFileOperator.IniProperty> m_IniProperty = new ArrayList<INIFileOperator.IniProperty>();

    /**
     * コンストラクタ
     */
    public SetStartIniReqParamContainer()
    {
        initialize();
    }

    /**
     * すべての値をクリアする。（生成時、クリア時に呼ばれる）
     */
    public void initialize()
    {
        super.initialize();
        // The field initializer has already made the list before the constructor reaches this
        // call.
        m_IniProperty.clear();
    }

    /**
     * 書き込む項目を追加する。
     * @param property 項目
     */
    public void addProperty(INIFileOperator.IniProperty property)
    {
        m_IniProperty.add(property);
    }

    /**
     * 指定引数の値をこのオブジェクトに設定する。
     * @param  container   自身のクラス
     */
    public void set(SetStartIniReqParamContainer container)
    {
        super.set(container);
        // A fresh ArrayList keeps later adds or clears on one container from showing in the other,
        // though the IniProperty objects themselves are shared.
        m_IniProperty = new ArrayList<INIFileOperator.IniProperty>(container.m_IniProperty);
    }

    /**
     * このオブジェクトのコピーを新しくインスタンスを作成して返却する。
     * @return   Object             コピー
     */
    public Object clone()
    {
        try {
            SetStartIniReqParamContainer myContainer = new SetStartIniReqParamContainer();
            myContainer.set(this);
            return myContainer;
        } catch (Exception e) {
            throw new InternalError(e.getMessage());
        }
    }
}
