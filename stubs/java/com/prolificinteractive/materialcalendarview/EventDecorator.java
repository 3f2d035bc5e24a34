// Stand-in for com.prolificinteractive.materialcalendarview.EventDecorator: the app imports it
// from the calendar library's package, but material-calendarview 1.4.3 (in the build) does not
// hold it. Written from its one caller: a DayViewDecorator that marks the given days with a disc
// of the given colour resource behind the day's number.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {
    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int colorRes, Collection<CalendarDay> dates, Context context) {
        this.color = ContextCompat.getColor(context, colorRes);
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(color);
        view.setBackgroundDrawable(disc);
    }
}
