package com.youku.analytics;

import java.util.HashMap;

/** The strings a VV (video view) hit carries over from the page that led to the play. */
public interface UtVVTrackInterface {
    String getScgid();

    void setScgid(String scgid);

    String getScm();

    void setScm(String scm);

    String getSpm_urlForVV();

    void setSpm_urlForVV(String spm_urlForVV);

    String getTrack_info_urlForVV();

    void setTrack_info_urlForVV(String track_info_urlForVV);

    String getVvlink();

    void setVvlink(String vvlink);

    void setLastControlArgsMap(HashMap<String, String> map);

    String getUtParamUrl();

    void setUtParamUrl(String utParamUrl);
}
