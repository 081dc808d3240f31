/*
 * Holds one record's date; compareTo orders later dates before earlier ones.
 */
package com.hikvision.automobile.customview.Calendar;

import java.util.Date;

public class MNCalendarRecordModel implements Comparable<MNCalendarRecordModel> {


    private Date mRecordDate;

    public Date getRecordDate() {
        return mRecordDate;
    }

    public void setRecordDate(Date recordDate) {
        mRecordDate = recordDate;
    }

    /**
     * Example: record A at 10:00 and B at 9:00 the same day; A.compareTo(B) returns -1, so sorting
     * puts A first. A null date throws NullPointerException.
     */
    @Override
    public int compareTo(MNCalendarRecordModel mnCalendarRecordModel) {
        if (this.getRecordDate().getTime() < mnCalendarRecordModel.getRecordDate().getTime()) {
            return 1;
        } else if (this.getRecordDate().getTime() > mnCalendarRecordModel.getRecordDate().getTime()) {
            return -1;
        }
        return 0;
    }
}
