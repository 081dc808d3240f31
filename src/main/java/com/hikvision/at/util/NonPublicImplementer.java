package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Package-private, so only this package can implement it. Neither parameter type can be
 * instantiated, so only null can be passed. A bare null matches both overloads and needs a cast.
 */
interface NonPublicImplementer {
    /**
     * 无效的 API.
     * @param ambiguous Don't use this param.
     * @return {@code never null}
     * @throws NoSuchMethodError 已被重写, while is public class.
     * */
    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous ambiguous) throws NoSuchMethodError;

    /**
     * 无效的 API.
     * @param nonPublic Don't use this param.
     * @return {@code never null}
     * @throws NoSuchMethodError 已被重写, while is public class.
     * */
    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic nonPublic) throws NoSuchMethodError;
}
