// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.domain;

/** One API call: name, version and the data as a JSON object string. */
public class MtopRequest {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public boolean isNeedEcode() { return needEcode; }
    public void setNeedEcode(boolean needEcode) { this.needEcode = needEcode; }
    public boolean isNeedSession() { return needSession; }
    public void setNeedSession(boolean needSession) { this.needSession = needSession; }

    @Override
    public String toString() {
        return "MtopRequest{api=" + apiName + ", v=" + version + ", data=" + data + "}";
    }
}
