package com.youku.android.barrage.utils;

import androidx.annotation.Keep;

/**
 * How the engine wants a barrage text drawn (message 3): text, font file, colours, size (in sp
 * when mUseSp), gradient fill or border, vertical layout, width limit and a wide glow.
 */
@Keep
public class OPRTextUtils {
    public String mText;
    public String mFontFile;
    public int mTextColor;
    public int mBorderColor;
    public int mTextSize;
    public boolean mIsGradualColor;
    public boolean mIsBorderGradual;
    public boolean mIsVertical;
    public int mStartColor;
    public int mEndColor;
    public boolean mUseSp;
    public int mLimitWidth;
    public boolean mUseHugeBlur;
}
