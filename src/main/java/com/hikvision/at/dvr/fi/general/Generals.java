/*
 * Builds, once at class load, a map from every Brand constant to its series list in enum
 * declaration order; the class cannot be instantiated.
 */
package com.hikvision.at.dvr.fi.general;

import android.support.annotation.NonNull;

import com.hikvision.at.dvr.fi.vehicle.idea.Brand;
import com.hikvision.at.dvr.fi.vehicle.idea.Series;
import com.hikvision.lang.UnsupportedInstantiationException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行车记录仪相关数据（品牌与车系映射）
 */
public abstract class Generals {

    @NonNull
    static final Map<Brand, List<Series>> BRAND_SERIES_MAP;

    static {
        LinkedHashMap<Brand, List<Series>> map = new LinkedHashMap<>();
        for (Brand brand : Brand.values()) {
            // Arrays.asList gives a fixed-size view backed by the array from series().
            map.put(brand, Arrays.asList(brand.series()));
        }
        BRAND_SERIES_MAP = map;
    }

    private Generals() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }
}
