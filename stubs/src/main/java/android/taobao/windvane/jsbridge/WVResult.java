// Stand-in for the WindVane hybrid SDK (not served): the result a plugin hands back to the page,
// {"ret":"HY_SUCCESS", ...data}.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String PARAM_ERR = "HY_PARAM_ERR";

    /** RET_SUCCESS */
    public static final WVResult c = new WVResult(SUCCESS);

    /** The data object. */
    public JSONObject b = new JSONObject();
    private String ret;

    public WVResult() {
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    /** addData(key, value) for numbers, booleans and objects. */
    public void a(String key, Object value) {
        try {
            b.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
        }
    }

    /** addData(key, string) */
    public void b(String key, String value) {
        a(key, (Object) value);
    }

    /** toJsonString() */
    public String f() {
        JSONObject out = new JSONObject();
        try {
            JSONObject data = b == null ? new JSONObject() : b;
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, data.opt(k));
            }
            out.put("ret", ret == null ? SUCCESS : ret);
        } catch (JSONException ignored) {
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return f();
    }
}
