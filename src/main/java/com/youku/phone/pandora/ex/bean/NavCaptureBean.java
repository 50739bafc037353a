package com.youku.phone.pandora.ex.bean;

import android.os.Bundle;

/** One navigation captured by the Nav list float page. */
public class NavCaptureBean {
    public String dataString;
    public Bundle extras;
    /** The extras as JSON, filled when the row is first shown. */
    public String extrasString;
    public String time;
}
