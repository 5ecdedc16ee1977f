/*
 * Gathers the "resultStatus", "result" and "memo" entries of a string map into fields and renders
 * them back as a JSON-style object text. A null map, or a map without one of those keys, keeps the
 * defaults: empty strings, and "{}" for result. Other keys are ignored.
 */
package com.draveto.jizhang.util;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus = "";
    private String result = "{}";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            switch (key) {
                case "resultStatus":
                    resultStatus = rawResult.get(key);
                    break;
                case "result":
                    result = rawResult.get(key);
                    // An empty or null result becomes "{}" so toString always has an object to
                    // insert.
                    if (TextUtils.isEmpty(result)) {
                        result = "{}";
                    }
                    break;
                case "memo":
                    memo = rawResult.get(key);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // result is inserted unquoted as raw object text, while memo and resultStatus are quoted;
        // none is escaped.
        return String.format("{" +
                "\"memo\":\"%s\"," +
                "\"result\":%s," +
                "\"resultStatus\":\"%s\"}", memo, result, resultStatus);
    }
}
