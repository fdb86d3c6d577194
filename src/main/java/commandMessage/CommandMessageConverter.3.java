package commandMessage;

import common.StringConverter;
import common.Trace;
import systemSetting.HttpPostSettingContainer;

/**
 * Fills typed request-parameter containers from one key/value pair per call, using defaults for
 * empty values and throwing IllegalArgumentException on values out of range.
 */
public class CommandMessageConverter {

    private Trace m_trace = Trace.getInstance();
    private StringConverter m_stringConverter = new StringConverter();

    /**
     * Keys ending in 1 or 2 address one of two FTP upload slots; data, day_demand, day_daily and
     * demand are single values with no slot.
     */
    private void setCommandParameterSetFTPUpload(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal) throws Exception{
        String[] searchString = m_stringConverter.splitString("1-2", "-");
        SetFTPUploadReqParamContainer setFTPUploadReqParam = (SetFTPUploadReqParamContainer)commandParameter.m_requestParam;
        // strip the slot number (1 or 2) from the key to get its base name
        String tmp = "";
        tmp = m_stringConverter.replaceFirst(keyAndVal.m_key, "1", "");
        String keyStr;
        // If the key held no "1", a "2" is removed instead. keyStr is shorter than the key only
        // when a slot digit was found, e.g. "pass2" gives "pass".
        if(tmp.equals(keyAndVal.m_key)){
             keyStr = m_stringConverter.replaceFirst(tmp, "2", "");
        }
        else{
            keyStr = tmp;
        }
        // Keys with no slot digit skip this block and are matched against the flat keys below.
        if(keyAndVal.m_key.length() > keyStr.length()){
            if(keyStr.equals("ip") == true){
                // The slot digit follows the base name, so its offset equals the name's length:
                // "ip1" is read at 2 and "interval2" at 8.
                String positionStr = keyAndVal.m_key.substring(2,3);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // The value is stored before the length check, so a rejected value remains in
                    // the container when the exception is thrown.
                    setFTPUploadReqParam.m_dataUploadSetting.m_FTPAddress[Integer.parseInt(positionStr)-1] = (String)keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_FTPAddress[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("pass") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    setFTPUploadReqParam.m_dataUploadSetting.m_password[Integer.parseInt(positionStr)-1] = (String)keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_password[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("user") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    setFTPUploadReqParam.m_dataUploadSetting.m_userName[Integer.parseInt(positionStr)-1] = (String)keyAndVal.m_val;
                    if(setFTPUploadReqParam.m_dataUploadSetting.m_userName[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
                }
            }
            else if(keyStr.equals("mode") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    if(keyAndVal.m_val.length() == 0) setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] = 0;
                    else{
                        // Integer.parseInt throws NumberFormatException, a subclass of
                        // IllegalArgumentException, so non-numeric input reaches the caller the
                        // same way range errors do.
                        setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] < 0 || setFTPUploadReqParam.m_dataUploadSetting.m_FTPMode[Integer.parseInt(positionStr)-1] > 1) throw new IllegalArgumentException("値の制限:0-1");
                    }
                }
            }
            else if(keyStr.equals("day") == true){
                String positionStr = keyAndVal.m_key.substring(3,4);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // An empty day count defaults to 3; a given value must be 0-60.
                    if(keyAndVal.m_val.length() == 0) setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] = 3;
                    else{
                        setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] < 0 || setFTPUploadReqParam.m_dataUploadSetting.m_transDays[Integer.parseInt(positionStr)-1] > 60) throw new IllegalArgumentException("値の制限:0-60");
                    }
                }
            }
            else if(keyStr.equals("interval") == true){
                String positionStr = keyAndVal.m_key.substring(8,9);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // An interval is a letter plus a count: h 1-23, n 1-30, m 1-28. "t" with any
                    // suffix, and the empty string, pass unchecked. The raw string is stored, so
                    // "h6" stays "h6".
                    if(keyAndVal.m_val.startsWith("h") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 23) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("n") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 30) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("m") == true){
                        int tmpVal = Integer.parseInt(keyAndVal.m_val.substring(1));
                        if(tmpVal < 1 || tmpVal > 28) throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    }
                    else if(keyAndVal.m_val.startsWith("t") == true){
                    }
                    else if(keyAndVal.m_val.length() == 0){
                    }
                    else throw new IllegalArgumentException("値の制限:h1-23、 n1-30、m1-28");
                    setFTPUploadReqParam.m_dataUploadSetting.m_interval[Integer.parseInt(positionStr)-1] = keyAndVal.m_val;
                }
            }
            else if(keyStr.equals("time") == true){
                String positionStr = keyAndVal.m_key.substring(4,5);
                if(m_stringConverter.includesString(positionStr,searchString) == true){
                    // An empty start time defaults to 1; a given value must be 1-23.
                    if(keyAndVal.m_val.length() == 0)setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] = 1;
                    else{
                        setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] = Integer.parseInt(keyAndVal.m_val);
                        if(setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] < 1 || setFTPUploadReqParam.m_dataUploadSetting.m_startTime[Integer.parseInt(positionStr)-1] > 23) throw new IllegalArgumentException("値の制限:1-23");
                    }
                }
            }
        }
        if(keyAndVal.m_key.equals("data")==true){
            int tmp356;
            // An empty flag defaults to 1 here and for day_demand, day_daily and demand; otherwise
            // only 0 or 1 is accepted.
            if(keyAndVal.m_val.length() == 0) tmp356 = 1;
            else{
                tmp356 = Integer.parseInt(keyAndVal.m_val);
                if(tmp356 < 0 || tmp356 > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_data = tmp356;
        }
        else if(keyAndVal.m_key.equals("day_demand")==true){
            int tmp356;
            if(keyAndVal.m_val.length() == 0) tmp356 = 1;
            else{
                tmp356 = Integer.parseInt(keyAndVal.m_val);
                if(tmp356 < 0 || tmp356 > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_day_demand = tmp356;
        }
        else if(keyAndVal.m_key.equals("day_daily")==true){
            int tmp356;
            if(keyAndVal.m_val.length() == 0) tmp356 = 1;
            else{
                tmp356 = Integer.parseInt(keyAndVal.m_val);
                if(tmp356 < 0 || tmp356 > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_day_daily = tmp356;
        }
        else if(keyAndVal.m_key.equals("demand")==true){
            int tmp356;
            if(keyAndVal.m_val.length() == 0) tmp356 = 1;
            else{
                tmp356 = Integer.parseInt(keyAndVal.m_val);
                if(tmp356 < 0 || tmp356 > 1) throw new IllegalArgumentException("値の制限:0-1");
            }
            setFTPUploadReqParam.m_dataUploadSetting.m_demand = tmp356;
        }
    }

    /**
     * Returns the group index in effect after this key, advanced by one only for "num".
     */
    private int setCommandParameterSetGroup(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal , int subParamCount)throws Exception{
        // The id keys take slots "1" to "8", which map to m_dataID[0] to m_dataID[7].
        int endNo = 8;
        String[] searchString = new String[endNo];
        for(int i=0;i<endNo;i++){
            searchString[i]=Integer.toString(i+1);
        }
        SetGroupReqParamContainer setGroupReqParam = (SetGroupReqParamContainer)commandParameter.m_requestParam;
        // Each "num" key moves to the next group slot. The returned count must be passed into the
        // next call so that later keys land in that same group.
        if(keyAndVal.m_key.equals("num")==true){
            subParamCount++;
            // An empty num still advances the slot but leaves the slot's ID and m_needParamExist
            // as they were.
            if(keyAndVal.m_val.length() > 0){
                setGroupReqParam.m_needParamExist = true;
                setGroupReqParam.m_groupSetting[subParamCount].m_ID = Integer.parseInt(keyAndVal.m_val);
                if(setGroupReqParam.m_groupSetting[subParamCount].m_ID < 1 || setGroupReqParam.m_groupSetting[subParamCount].m_ID > 32) throw new IllegalArgumentException("値の制限:1-32");
            }
        }
        else if(keyAndVal.m_key.equals("name")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_name = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_name.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("max")==true){
            if(keyAndVal.m_val.length() == 0) setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax = 0.0;
            else{
                setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax = Double.parseDouble(keyAndVal.m_val);
                // The check is written as negated comparisons so that NaN, which fails both, is
                // rejected as well.
                if((!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax >=  -99999.0)) ||(!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMax <= 99999.0))) throw new IllegalArgumentException("値の制限:-99999 - 99999");
            }
        }
        else if(keyAndVal.m_key.equals("min")==true){
            if(keyAndVal.m_val.length() == 0) setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin = 0.0;
            else{
                setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin = Double.parseDouble(keyAndVal.m_val);
                if((!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin >=  -99999.0)) ||(!(setGroupReqParam.m_groupSetting[subParamCount].m_scaleMin <= 99999.0))) throw new IllegalArgumentException("値の制限:-99999 - 99999");
            }
        }
        else if(keyAndVal.m_key.equals("unit1")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_unitName1 = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_unitName1.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("unit2")==true){
            setGroupReqParam.m_groupSetting[subParamCount].m_unitName2 = keyAndVal.m_val;
            if(setGroupReqParam.m_groupSetting[subParamCount].m_unitName2.length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if((m_stringConverter.includeString(keyAndVal.m_key ,"id") == true)&&
                (m_stringConverter.includesString(keyAndVal.m_key,searchString) == true)){
            // The digit is read from the third character of the key, so "id3" fills m_dataID[2].
            if(keyAndVal.m_val.length() == 0)setGroupReqParam.m_groupSetting[subParamCount].m_dataID[Integer.parseInt(keyAndVal.m_key.substring(2,3))-1] = "";
            else setGroupReqParam.m_groupSetting[subParamCount].m_dataID[Integer.parseInt(keyAndVal.m_key.substring(2,3))-1] = keyAndVal.m_val;
        }
        else if(keyAndVal.m_key.equals("target")==true){
            // Any value other than "0", including the empty string, sets target to true.
            setGroupReqParam.m_groupSetting[subParamCount].m_target = !keyAndVal.m_val.equals("0");
        }
        return 	subParamCount;
    }

    /**
     * Fills the HTTP POST setting. Empty values get defaults before the same range check that
     * parsed values go through.
     */
    private void setCommandParameterSetHttpPost(CommandParameterContainer commandParameter , KeyAndValContainer keyAndVal) throws Exception{
        // Only slot "1" exists, so "ip1" maps to m_HTTPAddress[0].
        int endNo = 1;
        String[] searchString = new String[endNo];
        for(int i=0;i<endNo;i++){
            searchString[i]=Integer.toString(i+1);
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","searchString[" +i+ "] = "+searchString[i]);
        }
        SetHttpPostReqParamContainer setPostReqParam = (SetHttpPostReqParamContainer)commandParameter.m_requestParam;
        m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","keyAndVal.m_key = " +keyAndVal.m_key);
        if((m_stringConverter.includeString(keyAndVal.m_key ,"ip") == true)&&
                (m_stringConverter.includesString(keyAndVal.m_key,searchString) == true)){
            String positionStr = keyAndVal.m_key.substring(2,3);
            setPostReqParam.m_httpPostSetting.m_HTTPAddress[Integer.parseInt(positionStr)-1] = (String)keyAndVal.m_val;
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_HTTPAddress[" +(Integer.parseInt(positionStr)-1)+"] = "+keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_HTTPAddress[Integer.parseInt(positionStr)-1].length() > 50) throw new IllegalArgumentException("値の制限:50文字まで");
        }
        else if(keyAndVal.m_key.equals("allnow")==true){
            // An empty value stores 0, the same as for nowdemand and status; only 0 or 1 is
            // accepted.
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_postallnow = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_postallnow = Integer.parseInt(keyAndVal.m_val);
            }
            // This logs the raw value, so an empty input shows blank even though 0 was stored.
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_postallnow = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_postallnow > 1 || setPostReqParam.m_httpPostSetting.m_postallnow < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("nowdemand")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_postdemand = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_postdemand = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_postdemand = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_postdemand > 1 || setPostReqParam.m_httpPostSetting.m_postdemand < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("status")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus = 0;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus > 1 || setPostReqParam.m_httpPostSetting.m_poststatus < 0) throw new IllegalArgumentException("値の制限:0または1");
        }
        else if(keyAndVal.m_key.equals("status_hour")==true){
            // The default hour is range-checked exactly like a parsed value.
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus_hour = HttpPostSettingContainer.DEFAULT_POST_HOUR;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus_hour = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus_hour = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus_hour > 23 || setPostReqParam.m_httpPostSetting.m_poststatus_hour < 0) throw new IllegalArgumentException("値の制限:0～23");
        }
        else if(keyAndVal.m_key.equals("status_min")==true){
            if(keyAndVal.m_val.length() == 0) setPostReqParam.m_httpPostSetting.m_poststatus_min = HttpPostSettingContainer.DEFAULT_POST_MINUTE;
            else{
                setPostReqParam.m_httpPostSetting.m_poststatus_min = Integer.parseInt(keyAndVal.m_val);
            }
            m_trace.out(1,this.getClass().getName()+" "+ "setCommandParameterSetHttpPost","setPostReqParam.m_httpPostSetting.m_poststatus_min = "+ keyAndVal.m_val);
            if(setPostReqParam.m_httpPostSetting.m_poststatus_min > 59 || setPostReqParam.m_httpPostSetting.m_poststatus_min < 0) throw new IllegalArgumentException("値の制限:0～59");
        }
    }
}
