/*
 * Holds one polygon border as an ordered list of PointModel points. It converts that list to and
 * from a JSON array in which each element is one point object, and BsdParamInfoModel uses it for
 * each entry of its "area" list.
 */
package com.calverel.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**边框实体类*/
public class AreaModel implements Serializable {
    private List<PointModel> mPoints;

    public List<PointModel> getPoints() {
        return mPoints;
    }

    public void setPoints(List<PointModel> points) {
        mPoints = points;
    }

    /**
     * Replaces any existing list, so an empty array gives an empty list rather than null.
     */
    public AreaModel resolve(JSONArray jsonArray) {
        mPoints = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
            mPoints.add(new PointModel().resolve(jsonArray.optJSONObject(i)));
        return this;
    }

    /**
     * mPoints must be set by resolve or setPoints first. Each point is written at its own index,
     * so the output order matches the list, and the method returns null if a put throws.
     */
    public JSONArray toJSONArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mPoints.size(); i++)
                jsonArray.put(i, mPoints.get(i).toJSONObject());
        } catch (JSONException e) {
            jsonArray = null;
        }

        return jsonArray;
    }
}
