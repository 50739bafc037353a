// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectUtil {

    /** Map to a JSON object string; entries with a null key or value are left out. Null map gives "{}". */
    public static String convertMapToDataStr(Map<String, ?> params) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    out.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return JSON.toJSONString(out);
    }
}
