package com.p_v.flexiblecalendar.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the view for each day cell, reusing convertView when one is passed.
 */
public interface IDateCellViewDrawer extends ICellViewDrawer {

    /**
     * @param position      : index of the day cell
     * @param convertView   : view to reuse, if any
     * @param parent        : the parent view group
     * @param isSelectedDay : selected-day flag for the cell
     * @return BaseCellView : the cell view
     */
    BaseCellView getCellView(int position, View convertView, ViewGroup parent, boolean isSelectedDay);
}
