package com.youku.android.subtitle;

import android.content.Context;

/**
 * What a subtitle is set up with: its URL, the renderer library, how it is drawn (by the engine or as views on
 * the player, which then needs a context) and the text style.
 */
public class OPRSubtitleParams {

    /** Who draws the subtitle: the engine itself, or the SDK as views over the player. */
    public enum OPR_SUBTITLE_RENDER_TYPE {
        RENDER_OPR,
        RENDER_SDK
    }

    public String mUrl;
    public String mSoPath;
    public String mFontPath;
    public String mVideoRenderId;
    public int mSourceType;
    public int mRenderType = OPR_SUBTITLE_RENDER_TYPE.RENDER_OPR.ordinal();
    public int mFontSize;
    public int mMarginV;
    public boolean mbEnableAnimation;
    public boolean mbParseTextStyle;
    public boolean mbApplyV4Style;
    public Context mContext;
}
