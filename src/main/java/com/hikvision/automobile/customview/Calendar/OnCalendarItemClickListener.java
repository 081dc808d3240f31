package com.hikvision.automobile.customview.Calendar;

import java.util.Date;

/**
 * Told the date of a day cell that was tapped.
 */
public interface OnCalendarItemClickListener {
    void onClick(Date date);
}
