/*
 * Adds one case to the sensor factory chain: the MUDIC_DI detail type gets the no-time-stamp DI
 * instance, and every other type is passed to SensorCat4Factory.create.
 */
package common;

import ixneNo.IxneNoContainer;

import measurementData.SensorMeasurementData;

public abstract class SensorCat4_2Factory extends SensorCat4Factory
 {

	public SensorCat1 create(SensorMeasurementData sensordata){
		SensorCat1 ret = null;

		switch(sensordata.m_sensorDetailType){
		case IxneNoContainer.SENSOR_DETAIL_TYPE_MUDIC_DI:
			ret = getSensorCat4DINoTimeStampInstance();
			break;
		default:
			ret = super.create(sensordata);		//	Factoryの次上位に渡す
			break;
		}
		return ret;
	}

}
