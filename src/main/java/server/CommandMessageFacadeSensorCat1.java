package server;

import commandMessage.CommandParameterContainer;
import commandMessage.KeyAndValContainer;

/**
 * センサ種別ごとに異なるコマンド処理（DEL_SENSOR）のインタフェース。
 * CommandMessageFacadeSensorCat1Factory.createAndCast() で取得する。
 */
public interface CommandMessageFacadeSensorCat1
{
    /**
     * DEL_SENSOR：要求パラメータのセンサ設定を削除する。
     * @param commandParameter コマンドパラメータ（要求は DelSensorReqParamContainer）
     * @throws Exception 削除失敗
     */
    void delSensor(CommandParameterContainer commandParameter) throws Exception;

    /**
     * DEL_SENSOR の val キーを受けた後の、センサ種別固有のパラメータ設定。
     * @param commandParameter コマンドパラメータ
     * @param keyAndVal キーと値
     * @throws Exception 値が不正
     */
    void setCommandParameterDelSensor(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception;

    /**
     * DEL_SENSOR の必須パラメータが揃っているかを要求パラメータの m_needParamExist に設定する。
     * @param commandParameter コマンドパラメータ
     * @param keyAndVal キーと値
     */
    void setNeedParamExist(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal);
}
