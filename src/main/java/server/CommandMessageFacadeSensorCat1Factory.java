/*
 * Supplies the handler used to delete sensor settings. createAndCast ignores its argument and
 * returns one shared default handler, so callers never get null. That handler's setNeedParamExist
 * marks a request complete only when both the ID flag and the channel flag are set. Its delSensor
 * turns the request's ID and channel text into a lookup key, asks IxneNoManager to delete the
 * matching entries, and throws when none match.
 */
package server;

import commandMessage.CommandParameterContainer;
import commandMessage.DelSensorReqParamContainer;
import commandMessage.KeyAndValContainer;
import common.IxneNoManager;
import common.Trace;
import ixneNo.MicroLANContainer;

/**
 * CommandMessageFacadeSensorCat1 を取得するファクトリ。
 * どのセンサ種別にも（MicroLANID が未設定でも）null を返さず、既定の処理を返す。
 */
public class CommandMessageFacadeSensorCat1Factory
{
    /**
     * Eager singleton built when the class loads. The shared handler below keeps only a trace
     * reference and no per-request data, so one instance serves every caller.
     */
    private static CommandMessageFacadeSensorCat1Factory m_instance = new CommandMessageFacadeSensorCat1Factory();

    /** 既定の処理（状態を持たないので共用する） */
    private final CommandMessageFacadeSensorCat1 m_sensorCatDefault = new CmfSensorCat1Default();

    private CommandMessageFacadeSensorCat1Factory()
    {
    }

    /**
     * インスタンス取得
     * @return CommandMessageFacadeSensorCat1Factory
     */
    public static CommandMessageFacadeSensorCat1Factory getInstance()
    {
        return m_instance;
    }

    /**
     * センサ種別に応じた処理を返す。
     * @param microLAN MicroLANID_CH（未設定でもよい）
     * @return 処理（null にはならない）
     */
    public CommandMessageFacadeSensorCat1 createAndCast(MicroLANContainer microLAN)
    {
        // The argument is never inspected, so a null or unset MicroLANContainer still yields the
        // default handler.
        return m_sensorCatDefault;
    }

    /**
     * 既定の処理。
     * DEL_SENSOR は val（MicroLANID）と ch の両方を必須とし、ch が空なら
     * そのMicroLANIDの全チャンネル、指定があればそのチャンネルのセンサ設定を削除する。
     */
    protected static class CmfSensorCat1Default implements CommandMessageFacadeSensorCat1
    {
        private Trace m_trace = Trace.getInstance();

        public void delSensor(CommandParameterContainer commandParameter) throws Exception
        {
            DelSensorReqParamContainer req = (DelSensorReqParamContainer) commandParameter.m_requestParam;
            String microLANID = req.m_microLAN.m_microLANID;
            // A null or empty channel string leaves channel at 0, and 0 is what gets passed for
            // the whole-ID case described above.
            int channel = 0;
            if (req.m_strChannel != null && req.m_strChannel.length() > 0) {
                // The channel text is parsed in the radix given by
                // MicroLANContainer.SENSORID_CH_RADIX. Malformed text makes parseInt throw
                // NumberFormatException here, before the ID check below, and that exception
                // reaches the caller.
                channel = Integer.parseInt(req.m_strChannel, MicroLANContainer.SENSORID_CH_RADIX);
            }
            if (microLANID == null || microLANID.length() == 0) {
                throw new IllegalArgumentException("MicroLANIDが指定されていません。");
            }

            MicroLANContainer target = new MicroLANContainer();
            target.m_microLANID = microLANID;
            target.m_channel = channel;
            // A fresh container carries only the ID and the channel into the delete, so the
            // request object itself is not changed. The returned count is the number of entries
            // removed.
            int count = IxneNoManager.getInstance().deleteIxneNo(target);
            // Zero deletions is treated as an error, so deleting a sensor that is already gone
            // fails instead of reporting success.
            if (count == 0) {
                throw new RuntimeException("該当するセンサが存在しません。 " + microLANID + "_" + req.m_strChannel);
            }
            m_trace.out(1, getClass().getName(), "delSensor " + microLANID + " ch=" + req.m_strChannel + " 削除数=" + count);
        }

        public void setCommandParameterDelSensor(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception
        {
            // 種別固有の追加パラメータはない
        }

        public void setNeedParamExist(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
        {
            DelSensorReqParamContainer req = (DelSensorReqParamContainer) commandParameter.m_requestParam;
            // Overwrites m_needParamExist with the AND of the ID and channel flags, so a request
            // missing either key counts as incomplete. keyAndVal is not used.
            req.m_needParamExist = req.m_needParamExist_SensorId && req.m_needParamExist_Ch;
        }
    }
}
