/*
 * Package-private contract for releasing the parcel that a reader or writer wraps.
 */
package com.hikvision.os;

interface IParcel {

    void recycle();

}
