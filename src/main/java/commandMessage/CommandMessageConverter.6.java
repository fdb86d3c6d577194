package commandMessage;

import common.INIFileOperator;
import common.StringConvertUtility;
import common.StringConverter;
import common.TargetValuesSettingManager;
import common.Trace;
import systemSetting.NetworkPatliteSettingContainer;
import systemSetting.TargetValueContainer;
import systemSetting.TargetValuesSettingContainer;

/**
 * コマンド電文を渡されたら、その内容と用途に応じたリクエストパラメータコンテナに変換する。
 *
 */

public class CommandMessageConverter {

    /** トレース */
    private Trace m_trace = Trace.getInstance();

    StringConvertUtility stringConvet = new StringConvertUtility();
    /** 文字列操作ユーティリティ */
    private StringConverter m_stringConverter = new StringConverter();

    /**
     * 引数の情報を基に、コマンド実施要求に渡すパラメータを作成する。
     * @param commandParameter コマンドパラメータ
     * @param keyAndVal 任意キーと値を入れるコンテナ
     *
     */

    private void setCommandParameterSetPhnCmd(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal) throws Exception {

        // Fails with ClassCastException if the request parameter is of another type. Each call
        // handles one key, so at most one control command entry changes, and keys other than n1-w3
        // are ignored. An empty value takes the entry at the same index of DEFAULT_COMMAND. A
        // non-integer throws NumberFormatException to the caller.
        SetPhnCmdReqParamContainer setPhnCmdReqParam = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;
        // キー n1～w3 を制御コマンド配列の0～11に設定する(値なしは既定値)
        if (keyAndVal.m_key.equals("n1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[0];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[0] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("n2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[1];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[1] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("n3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[2];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[2] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[3];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[3] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[4];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[4] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("d3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[5];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[5] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[6];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[6] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[7];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[7] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("s3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[8];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[8] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w1")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[9];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] < 0 || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[9] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w2")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[10];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] < 0
                        || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[10] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
        if (keyAndVal.m_key.equals("w3")) {
            if (keyAndVal.m_val.length() == 0) {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] = NetworkPatliteSettingContainer.DEFAULT_COMMAND[11];
            } else {
                setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] = Integer.parseInt(keyAndVal.m_val);
                if (setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] < 0
                        || setPhnCmdReqParam.m_phnCmdParam.m_controlCommand[11] > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                }
            }
        }
    }

    /**
     * Unlike the n1-w3 handler, every failure here (a bad number or a too-short key) is written to
     * the trace at level 3 and not reported to the caller, so a bad value just leaves that entry
     * unchanged. Values are not range-checked here.
     */
    private void setCommandParameterSetPhnRCmd(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        SetPhnCmdReqParamContainer setPhnCmdReqParam = (SetPhnCmdReqParamContainer) commandParameter.m_requestParam;
        try {
            if (keyAndVal.m_key.startsWith("lv")) {
                // lvN : レベルNの制御コマンド
                int level = -1;
                try {
                    // Only the third character is read, so "lv3x" gives level 3. "lv" alone throws
                    // StringIndexOutOfBoundsException, which the outer catch traces. Levels
                    // outside 0-6 are ignored.
                    level = Integer.parseInt(keyAndVal.m_key.substring(2, 3));
                } catch (NumberFormatException nfe) {
                    // 何もしない
                }
                if (level > -1 && level < 7) {
                    setPhnCmdReqParam.m_phnRCmdParam.m_controlCommand[level] = Integer.parseInt(keyAndVal.m_val);
                }

            } else if (keyAndVal.m_key.equals("over")) {
                setPhnCmdReqParam.m_phnRCmdParam.m_controlCommandOver = Integer.parseInt(keyAndVal.m_val);
            } else if (keyAndVal.m_key.equals("error")) {
                setPhnCmdReqParam.m_phnRCmdParam.m_controlCommandError = Integer.parseInt(keyAndVal.m_val);
            }
        } catch (Exception e) {
            m_trace.out(3, this.getClass().getName(), "keyAndVal.m_key = " + keyAndVal.m_key);
            m_trace.out(3, this.getClass().getName(), e);
        }
    }

    /**
     * Returns the index of the target value entry that later keys should fill, so the caller has
     * to pass the returned value into the next call. -1 means no "num" key has been seen yet; keys
     * then go into a new TargetValueContainer that is not stored anywhere.
     */
    private int setCommandParameterSetTargetvaluesCmd(CommandParameterContainer commandParameter,
            KeyAndValContainer keyAndVal, int subParamCount) throws Exception {
        int num = -1;// 数値のキーの為取り出した数値
        SetTargetValuesReqParamContainer setTargetValuesReqParam = (SetTargetValuesReqParamContainer) commandParameter.m_requestParam;
        TargetValuesSettingContainer targetValuesSetting = TargetValuesSettingManager.getInstance()
                .getTargetValuesSetting();
        // val(連想配列)用変数定義
        TargetValueContainer cont = null;
        // 処理中の目標値コンテナを取得
        if (subParamCount > -1) {
            cont = setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[subParamCount];
        } else {
            cont = new TargetValueContainer();
        }

        // m_numが数値の場合それをindexとして利用する それ以外なら動的パラメータ
        if (keyAndVal.m_key.equals("num")) {
            // 数値のキーを取り出す
            num = Integer.valueOf(keyAndVal.m_val).intValue() - 1;
            // numが存在するなら
            if (num > -1) {
                // "num" is 1-based: "num=1" selects index 0. "num=0" or a negative number leaves
                // num below 0, so nothing changes and subParamCount is returned as passed. A value
                // past the array length throws ArrayIndexOutOfBoundsException, and a non-integer
                // throws NumberFormatException.
                cont = setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[num];
                subParamCount = num;
                // 一度cont初期化
                cont = targetValuesSetting.m_targetValues[num];
            }
        } else if (keyAndVal.m_key.equals("group")) {
            // A non-integer "group", "total" or "icon" value throws NumberFormatException to the
            // caller, unlike the "D" keys, which swallow it.
            cont.m_groupNo = Integer.valueOf(keyAndVal.m_val);
        } else if (keyAndVal.m_key.equals("total")) {
            // Total設定で設定する目標値の数
            cont.m_targetTotal = Integer.valueOf(keyAndVal.m_val).intValue();
        } else if (keyAndVal.m_key.equals("icon")) {
            cont.m_iconNo = Integer.valueOf(keyAndVal.m_val);
        } else if (keyAndVal.m_key.equals("D9999")) {
            // D9999 writes the same value into every time slot. A non-numeric value fails on the
            // first slot, so no slot changes.
            for (int i = 0; i < TargetValueContainer.Timekey.length; i++) {
                try {
                    cont.m_targetvalue[i] = Double.valueOf(keyAndVal.m_val);
                } catch (NumberFormatException ex) {
                    // 実際の数値以外が入ってくることがある
                    break;
                }
            }
        } else if (keyAndVal.m_key.startsWith("D")) {
            // Other "D" keys must equal one of TargetValueContainer.Timekey. Unmatched keys are
            // ignored, and a non-numeric value leaves the slot as it was.
            for (int i = 0; i < TargetValueContainer.Timekey.length; i++) {
                if (keyAndVal.m_key.equals(TargetValueContainer.Timekey[i])) {
                    try {
                        cont.m_targetvalue[i] = Double.valueOf(keyAndVal.m_val);
                        break;
                    } catch (NumberFormatException ex) {
                        // 実際の数値以外が入ってくることがある
                        break;
                    }
                }
            }
        }
        // Only a "num" key writes back. The entry taken from TargetValuesSettingManager for that
        // index replaces the one in the request array. Other keys write into cont, which for
        // subParamCount > -1 is already that array element.
        if (num > -1) {
            setTargetValuesReqParam.m_targetValuesSetting.m_targetValues[num] = cont;
        }
        return subParamCount;
    }

    private void setCommandParameterSetTime(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        SetTimeReqParamContainer setTimeReqParam = (SetTimeReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("val") && keyAndVal.m_val.length() > 0) {
            setTimeReqParam.m_needParamExist = true;
            setTimeReqParam.m_date = stringConvet.convertStrToDate(keyAndVal.m_val);
            // The length check runs after convertStrToDate, so whatever that call does with a
            // malformed value happens first. The value must have the same length as the
            // 15-character pattern. An empty value is skipped and leaves m_needParamExist as it
            // was.
            if (keyAndVal.m_val.length() != "YYYYMMDD_HHNNSS".length()) {
                throw new IllegalArgumentException("日付の形式:" + "YYYYMMDD_HHNNSS");
            }
        }

    }

    private void setCommandParameterSetTimeout(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        SetTimeoutReqParamContainer setTimeoutReqParam = (SetTimeoutReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("connecttimeout")) {
            m_trace.out(1, this.getClass().getName() + " " + "setCommandParameterSetTimeout",
                    "key = connecttimeout val = " + keyAndVal.m_val);
            // An empty value falls back to 10000 here and to 5000 for readtimeout. Given values
            // must lie in 1-99999, and a non-integer throws NumberFormatException. Both keys are
            // traced at level 1 before checking.
            if (keyAndVal.m_val.length() == 0) {
                setTimeoutReqParam.m_connectTimeout = 10000;
            } else {
                setTimeoutReqParam.m_connectTimeout = Integer.parseInt(keyAndVal.m_val);
                if (setTimeoutReqParam.m_connectTimeout < 1 || setTimeoutReqParam.m_connectTimeout > 99999) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
        if (keyAndVal.m_key.equals("readtimeout")) {
            m_trace.out(1, this.getClass().getName() + " " + "setCommandParameterSetTimeout",
                    "key = readtimeout val = " + keyAndVal.m_val);
            if (keyAndVal.m_val.length() == 0) {
                setTimeoutReqParam.m_readTimeout = 5000;
            } else {
                setTimeoutReqParam.m_readTimeout = Integer.parseInt(keyAndVal.m_val);
                if (setTimeoutReqParam.m_readTimeout < 1 || setTimeoutReqParam.m_readTimeout > 99999) {
                    throw new IllegalArgumentException("値の制限:1-99999");
                }
            }
        }
    }

    private void setCommandParameterSetStartIni(CommandParameterContainer commandParameter,
            KeyAndValContainer keyAndVal) throws Exception {
        SetStartIniReqParamContainer setStartIniReqParam = (SetStartIniReqParamContainer) commandParameter.m_requestParam;
        m_trace.out(1, this.getClass().getName(),
                "setCommandParameterSetStartIni " + keyAndVal.m_key + "=" + keyAndVal.m_val);
        // Entries with an empty key or an empty value are dropped without a trace. All others are
        // added with an empty section name.
        if (keyAndVal.m_key.equals("") || keyAndVal.m_val.equals("")) {
            // keyまたは値が未入力の場合は無視
        } else {
            setStartIniReqParam.addProperty(new INIFileOperator.IniProperty("", keyAndVal.m_key, keyAndVal.m_val));
        }
    }

    private void setCommandParameterTestDo(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestDoReqParamContainer testDoReqParam = (TestDoReqParamContainer) commandParameter.m_requestParam;
        // searchString holds "1" to "4", the DO numbers accepted.
        int endNo = 4;
        String searchString[] = new String[endNo];
        for (int i = 0; i < endNo; i++) {
            searchString[i] = Integer.toString(i + 1);
        }
        if ((m_stringConverter.includeString(keyAndVal.m_key, "do")
                && m_stringConverter.includesString(keyAndVal.m_key, searchString))) {
            //数値のキーを取り出す
            int doNum = Integer.parseInt(keyAndVal.m_key.substring(2,3));
            // The number is read from the third character, which assumes the key begins with "do":
            // "do3" gives doNum 3 and sets m_do[2]. An empty value leaves that DO as it was.
            if(keyAndVal.m_val.equals("")){
                m_trace.out(1, this.getClass().getName(), "値指定なしのため、DO" + doNum + "は制御しない");
            } else {
                testDoReqParam.m_do[doNum-1] = Integer.parseInt(keyAndVal.m_val);
                if (testDoReqParam.m_do[doNum-1] < 0 || testDoReqParam.m_do[doNum-1] > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                }
            }
        }
    }

    private void setCommandParameterTestSeg(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestSegReqParamContainer testSegReqParam = (TestSegReqParamContainer) commandParameter.m_requestParam;
        // ip and deviceid are stored as given, including empty strings.
        if (keyAndVal.m_key.equals("ip")) {
            testSegReqParam.m_ip = keyAndVal.m_val;
        } else if (keyAndVal.m_key.equals("deviceid")) {
            testSegReqParam.m_deviceID = keyAndVal.m_val;
        } else if (keyAndVal.m_key.equals("control")) {
            // The range check throws a plain IllegalArgumentException, which this catch for
            // NumberFormatException does not take, so it reaches the caller with the 0-1 message.
            // Only a non-integer gets the integer message.
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                if (tmpctrl < 0 || tmpctrl > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                } else {
                    testSegReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-1)");
            }
        }
    }

    private void setCommandParameterTestPhnr(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        TestPhnrReqParamContainer testPhnrReqParam = (TestPhnrReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("control")) {
            // As in the segment test, the range error passes through and only a non-integer is
            // rewrapped.
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                if (tmpctrl < 0 || tmpctrl > 1) {
                    throw new IllegalArgumentException("値の制限:0-1");
                } else {
                    testPhnrReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-1)");
            }
        }
    }


    private void setCommandParameterExternalPhnr(CommandParameterContainer commandParameter, KeyAndValContainer keyAndVal)
            throws Exception {
        ExternalPhnrReqParamContainer externalPhnrReqParam = (ExternalPhnrReqParamContainer) commandParameter.m_requestParam;
        if (keyAndVal.m_key.equals("val")) {
            // As above, the 0-255 range error passes through unchanged and only a non-integer is
            // rewrapped.
            try {
                int tmpctrl = Integer.parseInt(keyAndVal.m_val);
                if (tmpctrl < 0 || tmpctrl > 255) {
                    throw new IllegalArgumentException("値の制限:0-255");
                } else {
                    externalPhnrReqParam.m_Control = tmpctrl;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("値の制限:整数(0-255)");
            }
        }
    }
}
