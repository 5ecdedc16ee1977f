/*
 * Holds two Calendar lists, one named for months and one for years, set through the constructor
 * and read through public fields.
 */
package com.draveto.jizhang.main.repository.model;

import java.util.Calendar;
import java.util.List;

public class HomeStatisticsDateRange {
    public List<Calendar> mMonthCalendarList;
    public List<Calendar> mYearCalendarList;

    public HomeStatisticsDateRange(List<Calendar> mMonthCalendarList, List<Calendar> mYearCalendarList) {
        this.mMonthCalendarList = mMonthCalendarList;
        this.mYearCalendarList = mYearCalendarList;
    }
}
