/*
 * Ties each brand to the enum class that lists its Series constants and to a drawable logo.
 * series() expands that class into its constants, and matched() does the reverse lookup from a
 * single Series to its Brand.
 */
package com.hikvision.at.dvr.fi.vehicle.idea;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.hikvision.at.dvr.fi.R;

public enum  Brand {
    AUDI(AudiSeries.class, R.drawable.wifi_image_logo_audi),
    MERCEDES_BENZ(MercedesBenzSeries.class, R.drawable.wifi_image_logo_mb),
    BMW(BmwSeries.class, R.drawable.wifi_image_logo_bmw),
    PORSCHE(PorscheSeries.class, R.drawable.wifi_image_logo_p),
    CADILLAC(CadillacSeries.class, R.drawable.wifi_image_logo_k),
    LAND_ROVER(LandRoverSeries.class, R.drawable.wifi_image_logo_lr),
    LEXUS(LexusSeries.class, R.drawable.wifi_image_logo_l);

    @NonNull
    private final Class<? extends Series> mSeriesClass;
    @DrawableRes
    private final int mLogoRes;

    Brand(@NonNull Class<? extends Series> seriesClass, @DrawableRes int logoRes) {
        mSeriesClass = seriesClass;
        mLogoRes = logoRes;
    }

    @DrawableRes
    public int getLogoRes() {
        return mLogoRes;
    }

    @NonNull
    public Series[] series() {
        // getEnumConstants returns the series class's constants in declaration order, e.g. BMW
        // gives X5, X3, X1, SENVEN, FIVE, THREE.
        return mSeriesClass.getEnumConstants();
    }

    @NonNull
    public static Brand matched(@NonNull Series series) {
        // Scans brands in declaration order and returns the first whose series class accepts the
        // value, so BmwSeries.X5 yields BMW; a Series from any class not listed here ends in the
        // IllegalArgumentException.
        for (final Brand brand : Brand.values()) {
            if (brand.mSeriesClass.isInstance(series)) {
                return brand;
            }
        }
        throw new IllegalArgumentException("Unknown series:" + series);
    }

}
