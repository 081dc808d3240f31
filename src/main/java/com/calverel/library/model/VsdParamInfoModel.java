package com.calverel.library.model;

/**
 * VSD参数信息；SetVsdSettingDTO只持有它，不发送其内容
 */
public class VsdParamInfoModel {
}
