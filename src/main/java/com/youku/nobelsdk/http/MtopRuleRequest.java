/*
 * Request object for a rules-match API call, carrying a rule id list plus a property string read
 * from the NobelManager singleton's tools.
 */
package com.youku.nobelsdk.http;

import com.youku.nobelsdk.NobelManager;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRuleRequest implements IMTOPDataObject {
  public String API_NAME = "mtop.youku.rules.match.json";
  public String VERSION = "1.0";
  public String ruleIdList;

  /**
   * 请求所带的参数
   */
  public Map<String, String> buildRequestParams() {
    Map<String, String> params = new HashMap<String, String>(1);
    params.put("ruleIdList", this.ruleIdList);
    // The property string is read at call time, so each call reflects the system info current at
    // that moment.
    params.put("propertyStr", NobelManager.getInstance().getNobelTools().getSystemInfo());
    return params;
  }
}
