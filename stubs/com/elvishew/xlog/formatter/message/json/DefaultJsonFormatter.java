// Stand-in for the xLog library's DefaultJsonFormatter, written from this project's callers.
package com.elvishew.xlog.formatter.message.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Indents a JSON object or array by four spaces; other text is returned as it is.
 */
public class DefaultJsonFormatter implements JsonFormatter {
    private static final int INDENT = 4;

    @Override
    public String format(String json) {
        if (json == null) {
            return "";
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(INDENT);
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
