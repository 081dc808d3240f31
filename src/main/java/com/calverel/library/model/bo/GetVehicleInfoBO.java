package com.calverel.library.model.bo;

/**
 * Reply to AE_GET_VEHICLE_INFO. Only the result code and message that BaseBO keeps are read.
 */
public class GetVehicleInfoBO extends BaseBO {
}
