/*
 * Callback that receives the day picked in a DateDialog.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DateDialogListner {
    void DateSelectListner(CalendarDay date);
}
