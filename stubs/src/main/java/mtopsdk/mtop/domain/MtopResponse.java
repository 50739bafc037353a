// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.domain;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONObject;

/**
 * Result of one call. bytedata is the whole JSON envelope ({"api","v","ret":["CODE::msg"],"data"});
 * dataJsonObject is its "data" object. Build one with MtopGateway.respond(..).
 */
public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields = Collections.emptyMap();
    private MtopStatistics mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }
    public MtopStatistics getMtopStat() { return mtopStat; }
    public void setMtopStat(MtopStatistics mtopStat) { this.mtopStat = mtopStat; }
    public void setDataJsonObject(JSONObject data) { this.dataJsonObject = data; }

    /** The "data" object; read from bytedata when not set directly. Null when there is none. */
    public JSONObject getDataJsonObject() {
        if (dataJsonObject == null && bytedata != null) {
            try {
                dataJsonObject = new JSONObject(new String(bytedata, StandardCharsets.UTF_8)).optJSONObject("data");
            } catch (Exception e) {
                return null;
            }
        }
        return dataJsonObject;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    public boolean isNetworkError() {
        return "ANDROID_SYS_NETWORK_ERROR".equals(retCode) || "ANDROID_SYS_NO_NETWORK".equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode);
    }

    public boolean isSystemError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(retCode);
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode <= 419;
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(retCode);
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }

    @Override
    public String toString() {
        return "MtopResponse{api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", headerFields=" + headerFields
                + ", bytedata=" + (bytedata == null ? null : new String(bytedata, StandardCharsets.UTF_8)) + "}";
    }
}
