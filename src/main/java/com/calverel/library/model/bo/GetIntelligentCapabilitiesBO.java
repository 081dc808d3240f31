/*
 * Reads which groups of intelligent features a device offers. resolve takes the parameter object
 * from resolveParamObject and sets six flags, one per feature key, which the getters return. When
 * that object is null, parsing stops and the flags keep their current values.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 智能功能
 */
public class GetIntelligentCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = 5127529144590032852L;
    /**
     * “Prompt”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasPrompt;
    /**
     * “alert”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasAlert;
    /**
     * “sensor”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasSensor;
    /**
     * “ADAS”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasAdas;
    /**
     * “DBA”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasDba;
    /**
     * “BSD”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasBsd;

    /**
     * 是否有信息提示
     *
     * @return ：true有,false无
     */
    public boolean hasPrompt()
    {
        return hasPrompt;
    }

    /**
     * 是否有报警行车数据
     *
     * @return ：true有,false无
     */
    public boolean hasAlert()
    {
        return hasAlert;
    }

    /**
     * 是否有三轴数据
     *
     * @return ：true有,false无
     */
    public boolean hasSensor()
    {
        return hasSensor;
    }

    /**
     * 是否有ADAS
     *
     * @return ：true有,false无
     */
    public boolean hasAdas()
    {
        return hasAdas;
    }

    /**
     * 是否有DBA
     *
     * @return ：true有,false无
     */
    public boolean hasDba()
    {
        return hasDba;
    }

    /**
     * 是否有BSD
     *
     * @return ：true有,false无
     */
    public boolean hasBsd()
    {
        return hasBsd;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        if(paramObject == null)
        {
            return;
        }
        // Only the presence of each key counts, not its value, so {"prompt":0} sets hasPrompt to
        // true. Keys are case-sensitive: lower case for prompt, alert and sensor, upper case for
        // ADAS, DBA and BSD.
        hasPrompt = paramObject.has("prompt");
        hasAlert = paramObject.has("alert");
        hasSensor = paramObject.has("sensor");
        hasAdas = paramObject.has("ADAS");
        hasDba = paramObject.has("DBA");
        hasBsd = paramObject.has("BSD");
    }
}
