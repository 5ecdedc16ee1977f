/*
 * Holds attendance statistics read from a JSON object: days attended, late, early-leave and
 * abnormal counts, average grade and working hours.
 */
package com.draveto.jizhang.main.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendStat {

    public int attend_days;//出勤天数
    public int late_times;//迟到次数
    public int early_leave_times;//早退次数
    public int abnormal_times;//异常次数
    public double average_grade;//平均评分
    public double working_hours;//工作时长

    public void readFromJson(JSONObject entryJSON) throws JSONException {
        // getInt and getDouble throw JSONException for a missing or non-numeric key; fields read
        // before the failing key keep their new values.
        attend_days = entryJSON.getInt("attend_days");
        late_times = entryJSON.getInt("late_times");
        early_leave_times = entryJSON.getInt("early_leave_times");
        abnormal_times = entryJSON.getInt("abnormal_times");
        average_grade = entryJSON.getDouble("average_grade");
        working_hours = entryJSON.getDouble("working_hours");
    }

}
