/*
 * Turns Maps, Lists, arrays, numbers and booleans into JSON text, quoting any other object by its
 * toString(). It also reads text back with the cursor i, which the private reader methods move
 * along the one string they share. value() chooses the reader from the first non-space character.
 * object() and array() skip stray commas and stop at their closing bracket, or at the end of the
 * text without an error.
 */
package com.galririx.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StandIn): JSON in and out, with nothing but the JDK.
 *
 * The app builds its request bodies by hand: values are not escaped, so user text may carry raw
 * quotes, and some values go in bare (numbers, arrays, "null"). parse() therefore reads leniently:
 * a quote ends a string only where the text goes on like JSON (":" "," + quote, "}" "]" or the end),
 * and a bare value runs to the next "," "}" or "]". Objects come back as Map, arrays as List,
 * numbers as Long or Double.
 */
final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        return text == null ? null : new Json(text).value();
    }

    /** An ordered map from key, value, key, value, ... */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            map.put((String) keyValues[k], keyValues[k + 1]);
        }
        return map;
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection || v instanceof Object[]) {
            Collection<?> items = v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v;
            b.append('[');
            boolean first = true;
            for (Object item : items) {
                if (!first) b.append(',');
                first = false;
                write(b, item);
            }
            b.append(']');
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String text) {
        b.append('"');
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }

    // ---- lenient reader

    private Object value() {
        ws();
        if (i >= s.length()) return null;
        char c = s.charAt(i);
        if (c == '{') return object();
        if (c == '[') return array();
        // Single-quoted strings are read too, which standard JSON does not allow; the same quote
        // character closes them.
        if (c == '"' || c == '\'') return string(c);
        return bare();
    }

    private Map<String, Object> object() {
        Map<String, Object> map = new LinkedHashMap<>();
        i++;
        while (true) {
            ws();
            if (i >= s.length()) return map;
            char c = s.charAt(i);
            if (c == '}') {
                i++;
                return map;
            }
            if (c == ',') {
                i++;
                continue;
            }
            // Keys may also be unquoted, unlike standard JSON; a bare key runs up to the next ':',
            // ',', '}' or ']'.
            String key = c == '"' || c == '\'' ? string(c) : String.valueOf(bare());
            ws();
            if (i < s.length() && s.charAt(i) == ':') i++;
            map.put(key, value());
        }
    }

    private List<Object> array() {
        List<Object> list = new ArrayList<>();
        i++;
        while (true) {
            ws();
            if (i >= s.length()) return list;
            char c = s.charAt(i);
            if (c == ']') {
                i++;
                return list;
            }
            if (c == ',') {
                i++;
                continue;
            }
            list.add(value());
        }
    }

    private String string(char q) {
        StringBuilder b = new StringBuilder();
        i++;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == '\\' && i < s.length()) {
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 <= s.length()) {
                            try {
                                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                                i += 4;
                                break;
                            } catch (NumberFormatException ignored) {
                                // not an escape after all: keep the text
                            }
                        }
                        b.append('\\').append(e);
                        break;
                    // An unknown escape such as a backslash before q yields the bare character,
                    // where a standard JSON reader would reject the text.
                    default: b.append(e);
                }
            } else if (c == q && closes()) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** Whether the text after a quote reads like the rest of a JSON document. */
    private boolean closes() {
        int j = i;
        while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
        if (j >= s.length()) return true;
        char c = s.charAt(j);
        if (c == ':' || c == '}' || c == ']') return true;
        if (c != ',') return false;
        j++;
        while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
        return j >= s.length() || s.charAt(j) == '"' || s.charAt(j) == '\'' || s.charAt(j) == '{'
                || s.charAt(j) == '[' || s.charAt(j) == '-' || Character.isDigit(s.charAt(j));
    }

    private Object bare() {
        int start = i;
        while (i < s.length() && ",}]:".indexOf(s.charAt(i)) < 0) i++;
        String text = s.substring(start, i).trim();
        if (text.equals("null")) return null;
        if (text.equals("true")) return Boolean.TRUE;
        if (text.equals("false")) return Boolean.FALSE;
        try {
            return text.contains(".") || text.contains("e") || text.contains("E") ? (Object) Double.valueOf(text) : (Object) Long.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }
}
