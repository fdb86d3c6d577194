package commandMessage;
import common.IxneNoManager;
import common.StringConvertUtility;
import ixneNo.IxneNoContainer;

public class CommandMessageConverter {
    private IxneNoManager m_ixneNoManager;
    StringConvertUtility stringConvet = new StringConvertUtility();

    /**
     * Applies one key/value pair of a set-sensor request to the entry at subParamCount and returns
     * the possibly advanced index. The caller must pass the returned value into the next call.
     * Every key other than "id" writes to the current entry, and unknown keys are ignored.
     */
    private int setCommandParameterSetSensor(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal, int subParamCount) throws Exception {
        SetSensorReqParamContainer setSensorReqParam = (SetSensorReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("id")) {
            // "id" starts a new entry, so the index advances even when the value is empty. An
            // empty id leaves that slot as it was, without a lookup.
            subParamCount++;
            if (0 < keyAndVal.m_val.length()) {
                setSensorReqParam.m_needParamExist = true;
                setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.initialize(keyAndVal.m_val);
                // Detail type 0 is rejected before the manager is consulted.
                if(setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType()==0) {
                    throw new IllegalArgumentException("MicroLANID末尾のセンサ種別が不明です。");
                }
                
                // The data ID lookup and the settings fetch share one lock, so both read the
                // manager in a single consistent state.
                synchronized(m_ixneNoManager) {
                    // ＩＤ取得
                    String id = m_ixneNoManager.getDataID(setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh);
                    // An empty data ID means no sensor matches this MicroLANID_CH.
                    if (id.equals("")) {
                        throw new RuntimeException("該当するMicroLANID_CHのセンサが存在しません。");
                    }
                    // センサ設定取得
                    setSensorReqParam.m_ixneno[subParamCount] = m_ixneNoManager.getIxneNo(id);
                }
                
                // センサ種別は指定されたMicroLANID_CHのものに変更
                setSensorReqParam.m_ixneno[subParamCount].m_sensorType = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorType();
            }
        } else if (keyAndVal.m_key.equals("num")) {
            // A non-empty "num" is only a cross-check against the data ID loaded by "id" and never
            // changes it. An empty value clears the data ID.
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_dataID = "";
            } else if (!keyAndVal.m_val.equals(setSensorReqParam.m_ixneno[subParamCount].m_dataID)) {
                throw new RuntimeException("データIDが異なります。");
            }
        } else if (keyAndVal.m_key.equals("name")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty name falls back to the MicroLANID_CH's text form instead of staying
                // empty.
                setSensorReqParam.m_ixneno[subParamCount].m_name = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.toString();
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_name = keyAndVal.m_val;
                // The length counts UTF-16 code units, so a character outside the BMP uses two of
                // the 50.
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_name.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("enable")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isValid = false;
            } else {
                // Only "0" and "1" get as far as convertStrToBoolean. Values like "true" or " 1"
                // throw.
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }

                setSensorReqParam.m_ixneno[subParamCount].m_isValid = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("rate")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor = 1.0;
            } else {
                // A non-numeric value makes parseDouble throw NumberFormatException before the
                // range check.
                setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor = Double.parseDouble(keyAndVal.m_val);
                // The value is stored before the range check, so on failure the entry already
                // holds it. The negated form also rejects NaN, because every comparison with NaN
                // is false, so "NaN" throws here.
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor >= 0.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_multiplyingFactor <= 1000.0)) {
                    throw new IllegalArgumentException("値の制限:0-1000.0");
                }
            }
        } else if (keyAndVal.m_key.equals("valname1")) {
            // There is no empty-value default here: an empty string is stored as given.
            setSensorReqParam.m_ixneno[subParamCount].m_measurementNameA = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_measurementNameA.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("valname2")) {
            setSensorReqParam.m_ixneno[subParamCount].m_measurementNameB = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_measurementNameB.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("unit1")) {
            setSensorReqParam.m_ixneno[subParamCount].m_unitName1 = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_unitName1.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("unit2")) {
            setSensorReqParam.m_ixneno[subParamCount].m_unitName2 = keyAndVal.m_val;
            if (!(setSensorReqParam.m_ixneno[subParamCount].m_unitName2.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        } else if (keyAndVal.m_key.equals("mode")) {
            if (keyAndVal.m_val.length() == 0) {
                // The empty-value default depends on m_sensorType, which "id" sets. For sensor
                // type 2 the mode becomes 3; otherwise it becomes 0.
                if( 2 == setSensorReqParam.m_ixneno[subParamCount].m_sensorType ){
                    setSensorReqParam.m_ixneno[subParamCount].m_inputMode = 3;
                }else{
                    setSensorReqParam.m_ixneno[subParamCount].m_inputMode = 0;
                }
            } else {
                // A non-integer value makes parseInt throw NumberFormatException before the range
                // check.
                setSensorReqParam.m_ixneno[subParamCount].m_inputMode = Integer.parseInt(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_inputMode >= 0
                        && setSensorReqParam.m_ixneno[subParamCount].m_inputMode <= 4)) {
                    throw new IllegalArgumentException("値の制限:0-4");
                }
            }
        } else if (keyAndVal.m_key.equals("max")) {
            if (keyAndVal.m_val.length() == 0) {
                // As with "mode", this needs "id" first. For sensor type 2 the 100% value is
                // 100.0; otherwise it is 0.0.
                if( 2 == setSensorReqParam.m_ixneno[subParamCount].m_sensorType ){
                    setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = 100.0;
                }else{
                    setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = 0.0;
                }
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal = Double.parseDouble(keyAndVal.m_val);
                // The bounds are inclusive. For example, 99999.0 is accepted and 99999.5 throws.
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_100PercentVal <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("min")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal =0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_0PercentVal <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("threshold1")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdA = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdA = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_thresholdA >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_thresholdA <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("threshold2")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdB = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_thresholdB = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_thresholdB >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_thresholdB <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("onname")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay = "ON";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_OnDisplay.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("offname")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay = "OFF";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_OffDisplay.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("sort")) {
            if (keyAndVal.m_val.length() == 0) {
                // -1 lies outside the explicit range of 1 to 99999, so it can only arise from an
                // empty value.
                setSensorReqParam.m_ixneno[subParamCount].m_displayOrder = -1;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_displayOrder = Integer.parseInt(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_displayOrder >= 1
                        && setSensorReqParam.m_ixneno[subParamCount].m_displayOrder <= 99999)) {
                    throw new IllegalArgumentException("値の制限:1 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("scalemin")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMin = 0.0;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMin = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_scaleMin >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_scaleMin <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("scalemax")) {
            if (keyAndVal.m_val.length() == 0) {
                // 既定の目盛り上限はセンサ詳細種別で決まる
                double max = 0.0;
                // Detail types 1, 20, 21 and 22 give 500, 100, 50 and 100. Any other detail type
                // leaves the maximum at 0.0.
                switch (setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType()) {
                case 1:
                    max = 500.0;
                    break;
                case 20:
                    max = 100.0;
                    break;
                case 21:
                    max = 50.0;
                    break;
                case 22:
                    max = 100.0;
                    break;
                default:
                    break;
                }
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMax = max;
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_scaleMax = Double.parseDouble(keyAndVal.m_val);
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_scaleMax >= -99999.0
                        && setSensorReqParam.m_ixneno[subParamCount].m_scaleMax <= 99999.0)) {
                    throw new IllegalArgumentException("値の制限:-99999 - 99999");
                }
            }
        } else if (keyAndVal.m_key.equals("another")) {
            // As with "enable", an empty value means false.
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isOtherLine = false;
            } else {
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
                setSensorReqParam.m_ixneno[subParamCount].m_isOtherLine = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("demand")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_isDemandMonitor = false;
            } else {
                if (!(keyAndVal.m_val.equals("0") || keyAndVal.m_val.equals("1"))) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
                setSensorReqParam.m_ixneno[subParamCount].m_isDemandMonitor = stringConvet.convertStrToBoolean(keyAndVal.m_val);
            }
        } else if (keyAndVal.m_key.equals("addr")) {
            // A sensor whose detail type has no address skips this key completely, with no default
            // and no length check.
            int typeDetail = setSensorReqParam.m_ixneno[subParamCount].m_microLANIDCh.getSensorDetailType();
            if( IxneNoContainer.hasSensorAddress(typeDetail) ){
                if (keyAndVal.m_val.length() == 0) {
                    // An empty value gets a fixed default address, but only for detail types that
                    // carry an address.
                    setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress = "192.168.0.4";
                } else {
                    setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress = keyAndVal.m_val;
                    if (!(setSensorReqParam.m_ixneno[subParamCount].m_sensorAddress.length() <= 50)) {
                        throw new IllegalArgumentException("値の制限:50文字まで");
                    }
                }
            }
        } else if (keyAndVal.m_key.equals("driverip")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty value gets a fixed default driver address.
                setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress = "127.0.0.1";
            } else {
                setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress = keyAndVal.m_val;
                if (!(setSensorReqParam.m_ixneno[subParamCount].m_commDrvAddress.length() <= 50)) {
                    throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
        } else if (keyAndVal.m_key.equals("control")) {
            if (keyAndVal.m_val.length() == 0) {
                setSensorReqParam.m_ixneno[subParamCount].m_control = 0;
            } else {
                // Only 0, 1 and 2 are accepted.
                setSensorReqParam.m_ixneno[subParamCount].m_control = Integer.parseInt(keyAndVal.m_val);
                if (!(0 <= setSensorReqParam.m_ixneno[subParamCount].m_control && setSensorReqParam.m_ixneno[subParamCount].m_control <= 2)) {
                    throw new IllegalArgumentException("値の制限:0-2");
                }
            }
        }

        return subParamCount;
    }

    /**
     * Handles the single "val" key of a set-socket request, and ignores any other key.
     */
    private void setCommandParameterSetSocket(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {
        SetSocketReqParamContainer setSocketReqParam = (SetSocketReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("val")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty value gets a fixed default. An explicit value must lie between 1 and
                // 99999 inclusive.
                setSocketReqParam.m_socket = 5963;
            } else {
                setSocketReqParam.m_socket = Integer.parseInt(keyAndVal.m_val);
                if (!(setSocketReqParam.m_socket >= 1
                        && setSocketReqParam.m_socket <= 99999)) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
    }

    /**
     * Handles one key of a set-system request. The checks are separate ifs, but the keys are
     * distinct, so at most one branch runs.
     */
    private void setCommandParameterSetSystem(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {
        SetSystemReqParamContainer setSystemReqParam = (SetSystemReqParamContainer)commandParameter.m_requestParam;

        if (keyAndVal.m_key.equals("name")) {
            // There is no default for an empty name; it is stored as is. The same holds for both
            // passwords, "ntp" and "usbkey".
            setSystemReqParam.m_name = keyAndVal.m_val;
            if (!(setSystemReqParam.m_name.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("passguest")) {
            setSystemReqParam.m_passwordSetting.m_guestPassword = keyAndVal.m_val;
            if (!(setSystemReqParam.m_passwordSetting.m_guestPassword.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("passadmin")) {
            setSystemReqParam.m_passwordSetting.m_adminPassword = keyAndVal.m_val;
            if (!(setSystemReqParam.m_passwordSetting.m_adminPassword.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("ntp")) {
            setSystemReqParam.m_ntpIpAddress = keyAndVal.m_val;
            if(!(setSystemReqParam.m_ntpIpAddress.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }

        if (keyAndVal.m_key.equals("usbday")) {
            if (keyAndVal.m_val.length() == 0) {
                // An empty value means 40 days. An explicit value must be between 1 and 60
                // inclusive.
                setSystemReqParam.m_usbTransferSetting.m_transDays = 40;
            } else {
                // The value is stored before the range check, so a rejected value remains in the
                // settings when the exception is thrown.
                setSystemReqParam.m_usbTransferSetting.m_transDays = Integer.parseInt(keyAndVal.m_val);
                if (!(setSystemReqParam.m_usbTransferSetting.m_transDays >= 1
                        && setSystemReqParam.m_usbTransferSetting.m_transDays <= 60)) {
                    throw new IllegalArgumentException("値の制限:1-60");
                }
            }
        }

        if (keyAndVal.m_key.equals("usbkey")) {
            setSystemReqParam.m_usbTransferSetting.m_authKey = keyAndVal.m_val;
            if (!(setSystemReqParam.m_usbTransferSetting.m_authKey.length() <= 50)) {
                throw new IllegalArgumentException("値の制限:50文字まで");
            }
        }
    }
}
