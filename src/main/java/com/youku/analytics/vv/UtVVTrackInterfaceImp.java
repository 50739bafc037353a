/*
 * A plain holder implementing UtVVTrackInterface. Six string values, each starting as "", are
 * stored and returned unchanged by matching setter and getter pairs, with no checks, so null can
 * be stored. setLastControlArgsMap takes a map but keeps nothing from it.
 */
package com.youku.analytics.vv;

import com.youku.analytics.UtVVTrackInterface;

import java.util.HashMap;

public class UtVVTrackInterfaceImp implements UtVVTrackInterface {

  /**
   * The fields are public, so other code can read or write them directly without the accessors.
   */
  public String spm_urlForVV = "";
  public String track_info_urlForVV = "";
  public String vvlink = "";
  public String scgid = "";
  public String scm = "";
  public String utParamUrl = "";

  public UtVVTrackInterfaceImp() {
  }

  @Override
  public String getScgid() {
    return this.scgid;
  }

  @Override
  public void setScgid(final String scgid) {
    this.scgid = scgid;
  }

  @Override
  public String getScm() {
    return this.scm;
  }

  @Override
  public void setScm(final String scm) {
    this.scm = scm;
  }

  @Override
  public String getSpm_urlForVV() {
    return this.spm_urlForVV;
  }

  @Override
  public void setSpm_urlForVV(final String spm_urlForVV) {
    this.spm_urlForVV = spm_urlForVV;
  }

  @Override
  public String getTrack_info_urlForVV() {
    return this.track_info_urlForVV;
  }

  @Override
  public void setTrack_info_urlForVV(final String track_info_urlForVV) {
    this.track_info_urlForVV = track_info_urlForVV;
  }

  @Override
  public String getVvlink() {
    return this.vvlink;
  }

  @Override
  public void setVvlink(final String vvlink) {
    this.vvlink = vvlink;
  }

  /**
   * The map argument is discarded; no field holds it.
   */
  @Override
  public void setLastControlArgsMap(final HashMap<String, String> map) {
  }

  @Override
  public String getUtParamUrl() {
    return this.utParamUrl;
  }

  @Override
  public void setUtParamUrl(final String utParamUrl) {
    this.utParamUrl = utParamUrl;
  }
}
