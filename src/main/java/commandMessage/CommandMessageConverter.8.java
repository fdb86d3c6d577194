package commandMessage;
import common.IxneNoManager;
import common.StringConvertUtility;
import common.Trace;
import common.UtilityFacade;

import measurementData.ResponseMeasurementData;
import ixneNo.IxneNoContainer;

/**
 * Builds the reply query strings for each command. Every reply starts "?cmd=<type>&result=<flag>";
 * on success the command's own fields follow, otherwise a single "&msg=" field carries the error
 * text.
 */
public class CommandMessageConverter {
	private IxneNoManager m_ixneNoManager;
	
	private Trace m_trace = Trace.getInstance();
	
    StringConvertUtility stringConvet = new StringConvertUtility();

	
    /**
     * Throws ClassCastException if m_responseParam is not a GetPasswordGuestResParamContainer.
     * Each builder below has the same precondition for its own container type.
     */
    private String makeMessageStrGetPasswordGuest(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPasswordGuestResParamContainer getPasswordGuestResParam = (GetPasswordGuestResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPasswordGuestResParam.m_result));
        
        if(getPasswordGuestResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPasswordGuestResParam.m_password);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPasswordGuestResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPasswordGuest",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * The fixed order of m_controlCommand is n1-n3, d1-d3, s1-s3, w1-w3. So index 0 becomes n1 and
     * index 11 becomes w3. The array needs at least 12 entries on success, or
     * ArrayIndexOutOfBoundsException reaches the caller.
     */
    private String makeMessageStrGetPhnCmd(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnCmdResParamContainer getPhnCmdResParam = (GetPhnCmdResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnCmdResParam.m_result));
        
        if(getPhnCmdResParam.m_result){
            strBuff.append("&n1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[0]);
        	strBuff.append("&n2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[1]);
        	strBuff.append("&n3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[2]);
        	strBuff.append("&d1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[3]);
        	strBuff.append("&d2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[4]);
        	strBuff.append("&d3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[5]);
        	strBuff.append("&s1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[6]);
        	strBuff.append("&s2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[7]);
        	strBuff.append("&s3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[8]);
        	strBuff.append("&w1=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[9]);
        	strBuff.append("&w2=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[10]);
        	strBuff.append("&w3=");
            strBuff.append(getPhnCmdResParam.m_phnCmdParam.m_controlCommand[11]);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnCmdResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnCmd",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * This shares GetPhnCmdResParamContainer with makeMessageStrGetPhnCmd but reads m_phnRCmdParam
     * instead. Indexes 0-6 map to lv0-lv6, so at least 7 entries are needed. The over and error
     * counts come from separate fields, not the array.
     */
    private String makeMessageStrGetPhnRCmd(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnCmdResParamContainer getPhnCmdResParam = (GetPhnCmdResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnCmdResParam.m_result));
        
        if(getPhnCmdResParam.m_result){
            strBuff.append("&lv0=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[0]);
        	strBuff.append("&lv1=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[1]);
        	strBuff.append("&lv2=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[2]);
        	strBuff.append("&lv3=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[3]);
        	strBuff.append("&lv4=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[4]);
        	strBuff.append("&lv5=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[5]);
        	strBuff.append("&lv6=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommand[6]);
        	strBuff.append("&over=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommandOver);
        	strBuff.append("&error=");
            strBuff.append(getPhnCmdResParam.m_phnRCmdParam.m_controlCommandError);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnCmdResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnRCmd",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnRMask(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnrMaskResParamContainer getPhnrMaskResParam = (GetPhnrMaskResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnrMaskResParam.m_result));
        
        if(getPhnrMaskResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPhnrMaskResParam.m_phnrMask);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnrMaskResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnRMask",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetPhnROut(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetPhnrOutResParamContainer getPhnrOutResParam = (GetPhnrOutResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getPhnrOutResParam.m_result));
        
        if(getPhnrOutResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getPhnrOutResParam.m_phnrOut);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getPhnrOutResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetPhnROut",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * On success this appends the measurement block, which may be empty. A reply can therefore
     * carry only cmd and result with no msg.
     */
    private String makeMessageStrGetSensorNow(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetSensorNowResParamContainer getSensorNowResParam = (GetSensorNowResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getSensorNowResParam.m_result));
        
        if(getSensorNowResParam.m_result){
        	strBuff.append(makeMessageStrMeasurementDataRes(getSensorNowResParam.m_measurementDataRes));
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getSensorNowResParam.m_errorMessage);
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetSensorNow",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * The time uses format code 2, the same as makeMessageStrGetTime, so both replies show the
     * time in one form.
     */
    private String makeMessageStrGetStatus(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetStatusResParamContainer getStatusResParam = (GetStatusResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getStatusResParam.m_result));
        
        if(getStatusResParam.m_result){
        	strBuff.append("&time=");
        	strBuff.append(stringConvet.convertDateToStr(2 ,getStatusResParam.m_time));
        	strBuff.append("&bat=");
        	strBuff.append(getStatusResParam.m_bat);
        	strBuff.append("&demand=");
        	strBuff.append(getStatusResParam.m_demand);
        	strBuff.append("&over=");
            strBuff.append(getStatusResParam.m_over);
        	strBuff.append("&sensor=");
            strBuff.append(getStatusResParam.m_sensor);
        	strBuff.append("&phn=");
            strBuff.append(getStatusResParam.m_phn);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getStatusResParam.m_errorMessage);
        }

        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetStatus",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetTime(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetTimeResParamContainer getTimeResParam = (GetTimeResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getTimeResParam.m_result));
        
        if(getTimeResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(stringConvet.convertDateToStr(2 ,getTimeResParam.m_time));
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getTimeResParam.m_errorMessage);
        }
        
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetTime",strBuff.toString());
        
        return strBuff.toString();
    }


    private String makeMessageStrGetVoltage(CommandParameterContainer commandParameter) throws Exception{
    	
    	GetVoltageResParamContainer getVoltageResParam = (GetVoltageResParamContainer)commandParameter.m_responseParam;
        
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("?cmd=");
        strBuff.append(commandParameter.m_type);

        strBuff.append("&result=");
        strBuff.append(stringConvet.convertBooleanToStr(getVoltageResParam.m_result));
        
        if(getVoltageResParam.m_result){
            strBuff.append("&val=");
            strBuff.append(getVoltageResParam.m_voltage);
        }else{
        	strBuff.append("&msg=");
            strBuff.append(getVoltageResParam.m_errorMessage);
        }
        

        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrGetVoltage",strBuff.toString());
        
        return strBuff.toString();
    }


    /**
     * Returns an empty string when m_dataID is empty, so no num field is sent at all. The date,
     * time and value pairs after "&num=" are joined with '#', not '&'. To a query-string parser
     * they all arrive inside the num value.
     */
    private String makeMessageStrMeasurementDataRes(ResponseMeasurementData measurementDataRes) throws Exception{
    	
    	if("".equals(measurementDataRes.m_dataID)){
    		return("");
    	}
    	
        StringBuffer strBuff = new StringBuffer("&num=");
        strBuff.append(measurementDataRes.m_dataID);
        // Format code 0 fills the date keys and code 1 fills the time keys, for both the current
        // and the previous sample.
        strBuff.append("#date0=");
        strBuff.append(stringConvet.convertDateToStr(0 ,measurementDataRes.m_current.m_time));
        strBuff.append("#time0=");
        strBuff.append(stringConvet.convertDateToStr(1 ,measurementDataRes.m_current.m_time));
        // The val0 key is always written. When the sample is flagged as an error its value is left
        // empty, so the field order stays fixed.
        strBuff.append("#val0=");
        if(!measurementDataRes.m_current.m_isError){
        	strBuff.append(getMeasurementFormatValue(measurementDataRes.m_dataID, measurementDataRes.m_current.m_value));
        }
        strBuff.append("#date1=");
        strBuff.append(stringConvet.convertDateToStr(0 ,measurementDataRes.m_previous.m_time));
        strBuff.append("#time1=");
        strBuff.append(stringConvet.convertDateToStr(1 ,measurementDataRes.m_previous.m_time));
        // The same rule applies to the previous sample: an error leaves val1 empty but present.
        strBuff.append("#val1=");
        if(!measurementDataRes.m_previous.m_isError){
        	strBuff.append(getMeasurementFormatValue(measurementDataRes.m_dataID, measurementDataRes.m_previous.m_value));
        }
        
        m_trace.out(1, this.getClass().getName() + " " + "makeMessageStrMeasurementDataRes",strBuff.toString());
        
        return strBuff.toString();
	}
    /**
     * Formats one value by the sensor type of dataID. It returns an empty string for negative
     * infinity and for an unknown dataID. It also returns an empty string when the lookup or
     * formatting throws, because the append is the last step.
     */
    private String getMeasurementFormatValue(String dataID, double value){
    	StringBuffer strBuff = new StringBuffer();
    	int sensorType = -1;
    	// Negative infinity is checked first, so it never reaches the settings lookup.
    	if(Double.NEGATIVE_INFINITY == value) return "";
        try{
	      	IxneNoContainer setting = m_ixneNoManager.getIxneNo(dataID);
	      	if(setting == null){
	      		return "";
	      	}
	     	sensorType = setting.m_sensorType;
	       	switch(sensorType){
	        	// Types 1 and 2 share the UtilityFacade output format.
	        	case 1:
	        	case 2:
	        		strBuff.append(UtilityFacade.getOutputString(value));
	        	    break;
	        	case 3:
	        		// type 3 is reported as 0 or 1
	        		strBuff.append(0.0==value?0:1);
	 	          	break;
	 	        default:
	        		// Other types use Double's default text, for example 3.0 becomes "3.0" and
	        		// 1.0E-4 stays in exponent form.
	        		strBuff.append(value);
	 	           	break;
	       	}
        }catch(Exception e){
 	   		// The exception is logged at level 3 and not rethrown, so one bad value blanks only
 	   		// its own field instead of failing the whole reply.
 	   		m_trace.out(3,this.getClass().getName(),e);
        }
        return strBuff.toString();

	}


}
