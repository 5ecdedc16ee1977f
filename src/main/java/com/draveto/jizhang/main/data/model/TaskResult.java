/*
 * Fills inherited status fields from a task-result JSON object.
 */
package com.draveto.jizhang.main.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskResult extends AbstractBaseData {

    /**
     * 处理json解析
     */
    public void readFromJson(JSONObject entryJSON) throws JSONException {
        // Throws JSONException if status_code is absent or not numeric; desc keeps its prior value
        // when absent.
        statusCode = entryJSON.getInt("status_code");
        if (entryJSON.has("desc")) {
            desc = entryJSON.getString("desc");
        }
    }
}
