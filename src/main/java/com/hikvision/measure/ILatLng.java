package com.hikvision.measure;

/**
 * 地理位置信息。
 */
public interface ILatLng {

    /**
     * 获取纬度。
     */
    double getLatitude();

    /**
     * 获取经度。
     */
    double getLongitude();
}
