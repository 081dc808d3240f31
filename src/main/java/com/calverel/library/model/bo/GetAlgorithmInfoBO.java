/*
 * Reads the version strings of the device's analysis algorithms from the response's "param"
 * object, one per upper-case key such as "DSP", "ADAS" or "PLATE". The class only parses;
 * toJSONString is inherited and returns an empty string.
 */
package com.calverel.library.model.bo;

import org.json.JSONObject;

public class GetAlgorithmInfoBO extends BaseBO {

    private String mDSP; // DSP算法版本号
    private String mDBA; // DBA算法版本号
    private String mBSD; // BSD算法版本号
    private String mMOD; // MOD算法版本号
    private String mADAS; // ADAS算法版本号
    private String mFACE; // 人脸侦测算法版本号
    private String mWHD; // WHD算法版本号
    private String mPDC; // PDC算法版本号
    private String mPLATE; // 车牌侦测算法版本号

    public String getDSP() {
        return mDSP;
    }

    public String getDBA() {
        return mDBA;
    }

    public String getBSD() {
        return mBSD;
    }

    public String getMOD() {
        return mMOD;
    }

    public String getADAS() {
        return mADAS;
    }

    public String getFACE() {
        return mFACE;
    }

    public String getWHD() {
        return mWHD;
    }

    public String getPDC() {
        return mPDC;
    }

    public String getPLATE() {
        return mPLATE;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        // Every field is set on each call that has a param object, and a missing key yields an
        // empty string rather than null. The getters return null only if resolve never ran or the
        // response had no param object.
        if (params != null) {
            this.mDSP = params.optString("DSP");
            this.mDBA = params.optString("DBA");
            this.mBSD = params.optString("BSD");
            this.mMOD = params.optString("MOD");
            this.mADAS = params.optString("ADAS");
            this.mFACE = params.optString("FACE");
            this.mWHD = params.optString("WHD");
            this.mPDC = params.optString("PDC");
            this.mPLATE = params.optString("PLATE");
        }
    }
}
