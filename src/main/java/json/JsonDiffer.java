/*
 * Deep equality test for two JSONObjects. isUnchanged first returns false when either is null, and
 * then valuesEqual recurses. Objects must have the same key count, and each key of the first must
 * be present in the second with an equal value. Arrays must match element by element in order, and
 * all other values are compared with equals.
 */
package json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** Deep comparison of two JSON states. */
public final class JsonDiffer {

    /** True when {@code newData} holds the same keys and values as {@code oldData}; false when either is null. */
    public static boolean isUnchanged(JSONObject newData, JSONObject oldData) {
        if (newData == null || oldData == null) {
            return false;
        }
        return valuesEqual(newData, oldData);
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject first = (JSONObject) a;
            JSONObject second = (JSONObject) b;
            // Equal key counts together with every key of the first present in the second mean the
            // key sets are the same, so no reverse check is needed.
            if (first.length() != second.length()) {
                return false;
            }
            Iterator<String> keys = first.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!second.has(key) || !valuesEqual(first.opt(key), second.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray first = (JSONArray) a;
            JSONArray second = (JSONArray) b;
            // Order matters: [1,2] and [2,1] have equal lengths but fail at index 0.
            if (first.length() != second.length()) {
                return false;
            }
            for (int i = 0; i < first.length(); i++) {
                if (!valuesEqual(first.opt(i), second.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Leaf values are compared with equals, so Integer 1 and Long 1 compare unequal, and two
        // nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    private JsonDiffer() {
    }
}
