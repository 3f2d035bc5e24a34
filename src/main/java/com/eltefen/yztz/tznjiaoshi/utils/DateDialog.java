/*
 * Shows a calendar picker in an AlertDialog and passes the day the user taps to a
 * DateDialogListner. All of the work happens in the constructor. It shows the dialog and swaps in
 * the dialog_date layout. Then it sets the calendar's title format and its allowed date range, and
 * registers a selection callback. That callback closes the dialog and forwards the chosen date.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.eltefen.yztz.tznjiaoshi.R;

import java.util.Calendar;

public class DateDialog {
    Context context;
    DateDialogListner dateDialogListner;
    AlertDialog ad;
    MaterialCalendarView calendarView1;
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;

    /**
     * start and end are the years used for the earliest and latest selectable dates.
     */
    public DateDialog(Context context, DateDialogListner dateDialogListner, int start, int end) {
        this.context = context;
        this.dateDialogListner = dateDialogListner;
        ad = new AlertDialog.Builder(context).create();
        // Showing first lets AlertDialog set up its own window content, which setContentView then
        // replaces with dialog_date, so the calendar can be found in that window.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_date);
        calendarView1 = (MaterialCalendarView) window.findViewById(R.id.calendarView1);
        calendarView1.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay date) {
                // Titles read as year, the nian string, month plus one, then the yue string,
                // because CalendarDay months are counted from zero here.
                return (date.getYear() + context.getResources().getString(R.string.nian) + (date.getMonth() + 1) + context.getResources().getString(R.string.yue));
            }
        });
        // Weeks start on Monday and the range is bounded by the caller's start and end years; none
        // of these settings apply until commit().
        calendarView1.state().edit()
                .setFirstDayOfWeek(Calendar.MONDAY)
                .setMinimumDate(CalendarDay.from(start, 7, 3))
                .setMaximumDate(CalendarDay.from(end, 7, 12))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendarView1.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Both branches dismiss the dialog, but only a non-null date reaches the listener.
                if (date == null) {
                    ad.dismiss();
                } else {
                    ad.dismiss();
                    DateDialog.this.dateDialogListner.DateSelectListner(date);
                }
            }
        });

    }
}
