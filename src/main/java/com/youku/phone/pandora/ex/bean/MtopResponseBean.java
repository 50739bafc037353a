/*
 * Serializable record of four public strings: request parameters, response, time and API name.
 */
package com.youku.phone.pandora.ex.bean;

import java.io.Serializable;

public class MtopResponseBean implements Serializable {
  public String requestParams;
  public String response;
  public String time;
  public String apiName;
}
