package com.p_v.flexiblecalendar.view;

import com.p_v.flexiblecalendar.FlexibleCalendarView;

/**
 * Implemented by drawers that need a reference to the calendar view they render for.
 */
public interface ICellViewDrawer {

    /**
     * @param calendarView: the calendar view this drawer works with
     */
    void setCalendarView(FlexibleCalendarView.ICalendarView calendarView);

}
