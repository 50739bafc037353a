/*
 * Bridges a native subtitle engine to Android views. Public control calls go to native methods
 * only after InitOPRSubtitleModule has run, and native code reports back through two static
 * callbacks that hold a weak reference to the module. Events are queued on an EventHandler bound
 * to the main looper. For the SDK render type, that handler turns each batch of subtitle lines
 * into OPRSubtitleView children of a FrameLayout, placing them either by normalized rectangles
 * from Layout or by stacked bottom margins. SetOPRSubtitle validates params, initializes on first
 * use and hands params to native, and StopOPRSubtitle clears the init flag so the next
 * SetOPRSubtitle initializes again.
 */
package com.youku.android.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.youku.android.subtitle.utils.OPRRectNormalized;
import com.youku.android.subtitle.utils.OPRSubtitlePosition;
import com.youku.android.subtitle.view.OPRSubtitleView;
import com.youku.android.utils.ApsConfigUtils;
import com.youku.android.utils.OPRSoLoader;
import com.youku.android.utils.OPRSubtitleFontUtils;
import com.youku.android.utils.OPRUtils;
import com.youku.android.utils.OprLogUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

@Keep
public class OPRSubtitleModule extends AbsOPRSubtitle {
    private static final String TAG = "OPR_v3_SubtitleModule";
    /**
     * Codes passed to OPRSubtitleCallback.OnSubtitleMsg by SetOPRSubtitle: the first for missing
     * or inconsistent params, the second when the standard font path is empty under the old font
     * strategy.
     */
    private static final int    OPR_SUBTITLE_INVALID_PARAMS   = 2451;
    private static final int    OPR_SUBTITLE_FONT_NOT_READY   = 2452;
    /**
     * Last colour given to SetBackgroundColor, in Android ARGB; the SDK renderer uses it as the
     * box colour of an outlined line whose outlineColor is -1.
     */
    private              int    mCurBackgroundColor;
    /**
     * Library name given to ClassLoader.findLibrary, and used to build lib<name>.so under
     * nativeLibraryDir when params carry no usable mSoPath.
     */
    private String auroraSoName = "aurora";
    private OPRSubtitleCallback mCallback            = null;
    private EventHandler       mEventHandler        = null;
    /**
     * Gate for the event handler, which drops every message while this is zero; DestroyOPRSubtitle
     * resets it to zero, and the Java code here only ever resets it.
     */
    private long                mNativeContext       = 0;
    private View                mSubtitleContainer   = null;
    private OPRSubtitleParams   mOPRSubtitleParams   = null;
    private Context             mContext             = null;
    private String              mCurUrl              = null;
    /**
     * mHasInited is set by InitOPRSubtitleModule and cleared by Stop and Destroy; every native
     * call other than init and set checks it first. mHasSetSubtitle becomes true only after
     * NativeSetOPRSubtitle returns 0.
     */
    private boolean             mHasInited           = false;
    private boolean             mHasSetSubtitle      = false;
    /**
     * Turned on by remote config in InitOPRSubtitleModule and never turned off here; when on,
     * SetOPRSubtitle substitutes the standard font path and may refuse to start without one.
     */
    private boolean             mEnableStandardFont  = false;
    /**
     * Running edge per alignment, indexed by alignmentMode, that DoLayoutByAlignment uses to stack
     * successive lines of the same mode; a value not above 0.001 means no line placed yet, and
     * handleMessage zeroes it for each new batch.
     */
    public  float[]             mVPosMap = new float[OPRSubtitleLayoutAlignment.Max_Pos.getAlignmentValue()];

    static {
        // Runs once when the class loads; SetOPRSubtitle refuses to proceed while
        // OPRSoLoader.loaded is false.
        OPRSoLoader.loadOprLibrary(true);
    }

    /**
     * Fills rectN with edges normalized to 0..1. Text width and height are divided by pageW and
     * pageH, while offsets and margins are divided by windowW and windowH. A bottom-anchored line
     * starts pos.margin above the bottom and stores its top in mVPosMap, so the next line of that
     * mode sits directly above it; top modes store their bottom and grow downward. Example:
     * Center_Bottom, windowH = pageH = 1080, margin 54, h 54 gives bottom 0.95 and top 0.90, and
     * the next line gets bottom 0.90 and top 0.85.
     */
    private void DoLayoutByAlignment(int windowW, int windowH, int pageW, int pageH,
                                     int w, int h, OPRSubtitlePosition pos, OPRRectNormalized rectN) {
        OPRSubtitleLayoutAlignment alignment = OPRSubtitleLayoutAlignment.fromValue(pos.alignmentMode);
        switch (alignment) {
            case Auto:
            case Center_Bottom: {
                // Centers horizontally: with w / pageW = 0.5, left is 0.25 and right is 0.75.
                rectN.left = (1.0f - ((float) w / pageW)) / 2;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f
                    ? mVPosMap[pos.alignmentMode]
                    : (1.0f - (float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            case Left_Bottom: {
                // The left edge comes from pos.offsetX, which handleMessage fills from the line's
                // marginL, in script units.
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f
                        ? mVPosMap[pos.alignmentMode]
                        : 1 - ((float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            case Right_Bottom: {
                // Right-anchored modes take their inset from pos.offsetY, which handleMessage
                // fills from the line's marginR.
                rectN.right = (1.0f - (float) pos.offsetY / windowW);
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f
                    ? mVPosMap[pos.alignmentMode]
                    : (1 - (float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            case Left_Top: {
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float) w / pageW);
                // Top modes stack downward: the first line starts pos.margin below the top and
                // stores its bottom edge for the next one.
                rectN.top = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.bottom;
                break;
            }
            case Center_Top: {
                rectN.left = (1.0f - ((float)w / pageW)) / 2;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.top = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.bottom;
                break;
            }
            case Right_Top: {
                rectN.right = (1.0f - (float) pos.offsetY / windowW);
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.top = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.bottom;
                break;
            }
            case Center_Center: {
                rectN.left = (1.0f - ((float)w / pageW)) / 2;
                rectN.right = rectN.left + ((float)w / pageW);
                // Without a stored edge the box is centered vertically. For h / pageH = 0.1,
                // bottom is 0.55 and top is 0.45, and later center lines stack upward from there.
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : (1.0f + ((float) h / pageH)) / 2;
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            case Left_Center: {
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : (1.0f + ((float) h / pageH)) / 2;
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            case Right_Center: {
                rectN.right = (1.0f - (float) pos.offsetY / windowW);
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.bottom = mVPosMap[pos.alignmentMode] > 0.001f ? mVPosMap[pos.alignmentMode] : (1.0f + ((float) h / pageH)) / 2;
                rectN.top = rectN.bottom - ((float)h / pageH);
                mVPosMap[pos.alignmentMode] = rectN.top;
                break;
            }
            default:
                // An unknown mode leaves rectN untouched, so Layout returns it with only clamping
                // applied.
                Log.e(TAG, "[error]:invalid alignment: " + pos.alignmentMode);
                break;
        }
    }

    /**
     * Places a line at an absolute anchor instead of stacking it. pos.offsetX is the anchor x and
     * pos.margin the anchor y, both divided by windowW or windowH, and the box extends from that
     * anchor by w / pageW and h / pageH according to the mode. mVPosMap is neither read nor
     * written, so fixed lines never push each other. Example: Center_Bottom with offsetX 192 of
     * windowW 384 and w / pageW 0.2 gives left 0.4 and right 0.6.
     */
    private void DoLayoutByFixPos(int windowW, int windowH, int pageW, int pageH,
                                  int w, int h, OPRSubtitlePosition pos, OPRRectNormalized rectN) {
        OPRSubtitleLayoutAlignment alignment = OPRSubtitleLayoutAlignment.fromValue(pos.alignmentMode);
        switch (alignment) {
            case Auto:
            case Center_Bottom: {
                // Center modes center the box on the anchor x by subtracting half its normalized
                // width.
                rectN.left = ((float) pos.offsetX / windowW) - (((float)w / pageW) / 2);
                rectN.right = rectN.left + ((float)w / pageW);
                // Bottom modes use pos.margin as the bottom edge measured from the top, not as a
                // distance up from the bottom.
                rectN.bottom = ((float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            case Left_Bottom: {
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.bottom = ((float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            case Right_Bottom: {
                // Right modes use offsetX as the box's right edge.
                rectN.right = (float) pos.offsetX / windowW;
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.bottom = ((float) pos.margin / windowH);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            case Left_Top: {
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.top = ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);
                break;
            }
            case Center_Top: {
                rectN.left = ((float) pos.offsetX / windowW) - (((float)w / pageW) / 2);
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.top = ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);
                break;
            }
            case Right_Top: {
                rectN.right = (float) pos.offsetX / windowW;
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.top = ((float) pos.margin / windowH);
                rectN.bottom = rectN.top + ((float)h / pageH);

                break;
            }
            case Center_Center: {
                rectN.left = ((float) pos.offsetX / windowW) - (((float)w / pageW) / 2);
                rectN.right = rectN.left + ((float)w / pageW);
                // Center modes put the anchor y at the vertical middle of the box.
                rectN.bottom = ((float) pos.margin / windowH) + (((float)h/ pageH) / 2);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            case Left_Center: {
                rectN.left = (float) pos.offsetX / windowW;
                rectN.right = rectN.left + ((float)w / pageW);
                rectN.bottom = ((float) pos.margin / windowH) + (((float)h/ pageH) / 2);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            case Right_Center: {
                rectN.right = (float) pos.offsetX / windowW;
                rectN.left = rectN.right - ((float)w / pageW);
                rectN.bottom = ((float) pos.margin / windowH) + (((float)h/ pageH) / 2);
                rectN.top = rectN.bottom - ((float)h / pageH);
                break;
            }
            default:
                Log.e(TAG, "[error]:invalid alignment:%d" + pos.alignmentMode);
                break;
        }
    }

    /**
     * Runs on the main looper and does all the on-screen work, turning native messages into
     * callback calls or subtitle views.
     */
    public class EventHandler extends Handler {
        /**
         * Back-reference passed in by InitOPRSubtitleModule; it is read only to check
         * mNativeContext before a message is handled.
         */
        public OPRSubtitleModule subtitleModule = null;

        public EventHandler(OPRSubtitleModule module, Looper looper) {
            super(looper);
            subtitleModule = module;
        }

        public int lineCount = 1;
        public int lineHeight = 0;
        public int lineGap    = 0;
        public int offsetY    = 0;

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after DestroyOPRSubtitle, or while no callback is set, are
            // discarded, including line-display messages.
            if (subtitleModule == null || subtitleModule.mNativeContext == 0) {
                Objects.toString(mCallback);
                return;
            }
            if (mCallback == null) {
                Objects.toString(mCallback);
                return;
            }
            String evtDetail = "";
            int event = msg.what;
            switch (event) {
                case 950: { // subtitle event reported by native
                    // mCurUrl is the URL most recently passed to SetOPRSubtitle or
                    // SwitchOPRSubtitle; the native event code arrives in arg1 and is forwarded
                    // unchanged.
                    evtDetail = "URL=" + mCurUrl;
                    Log.e(TAG, "[opr_subtitle_info]OPR_SUBTITLE_EVENT: " + msg.arg1 + ", detail: " + evtDetail);
                    OprLogUtils.TLogPrint(TAG, "[opr_subtitle_info]OPR_SUBTITLE_EVENT: " + msg.arg1 + ", detail: " + evtDetail);
                    if (mCallback != null)
                        mCallback.OnSubtitleMsg(msg.arg1, evtDetail);
                    break;
                }
                case 1001: { // new subtitle lines to display
                    try {
                        if (mOPRSubtitleParams == null) {
                            Log.e(TAG, "mOPRSubtitleParams is null, just return");
                            return;
                        }
                        // msg.obj is the obj argument that native passed to
                        // PostOPRSubtitleEventFromNative.
                        OPRSubtitleData subtitleData = (OPRSubtitleData)msg.obj;
                        if (mOPRSubtitleParams.mRenderType ==
                                OPRSubtitleParams.OPR_SUBTITLE_RENDER_TYPE.RENDER_OPR.ordinal()) {
                            // The native renderer draws these lines itself, so nothing is added to
                            // the container.
                            Log.e(TAG, "mRenderType is RENDER_OPR, should not be here");
                        } else if (mOPRSubtitleParams.mRenderType ==
                                OPRSubtitleParams.OPR_SUBTITLE_RENDER_TYPE.RENDER_SDK.ordinal()) {
                            ((FrameLayout)mSubtitleContainer).removeAllViews();
                            // The container has just been emptied, so a null or empty batch only
                            // clears the screen; otherwise mVPosMap and the line metrics are reset
                            // so this batch starts again from the margins.
                            if (subtitleData != null && subtitleData.numLines > 0) {
                                for (int i = 0; i < mVPosMap.length; ++i) {
                                    mVPosMap[i] = 0.0f;
                                }
                                lineCount = 1; lineHeight = 0; lineGap = 0; offsetY = 0;
                                Stack<View> stack = new Stack<View>();
                                // display from bottom to top
                                for (int i = subtitleData.numLines - 1; i >= 0; --i) {
                                    if (subtitleData.lines[i] != null) {
                                        // The line's own size and colour apply only when style
                                        // parsing or V4 style is on and the value is positive.
                                        // Otherwise the params font size (set by
                                        // SetOPRSubtitleFontSize) and white apply, and a size of 0
                                        // leaves the view's default text size.
                                        int fontSize = (subtitleData.lines[i].fontSize > 0 && (mOPRSubtitleParams.mbParseTextStyle || mOPRSubtitleParams.mbApplyV4Style))
                                            ? subtitleData.lines[i].fontSize : mOPRSubtitleParams.mFontSize;
                                        int fontColor = (subtitleData.lines[i].startColor > 0 && (mOPRSubtitleParams.mbParseTextStyle || mOPRSubtitleParams.mbApplyV4Style))
                                            ? subtitleData.lines[i].startColor : Color.WHITE;
                                        String textStr = subtitleData.lines[i].text;
                                        OPRSubtitleView sView = new OPRSubtitleView(mContext);
                                        sView.setText(textStr);
                                        if (!TextUtils.isEmpty(subtitleData.lines[i].font)) {
                                            // A non-empty font field is loaded as a typeface from
                                            // that file path.
                                            sView.setTypeface(Typeface.createFromFile(subtitleData.lines[i].font));
                                        }
                                        sView.setTextColor(fontColor);
                                        if (fontSize > 0) {
                                            sView.setTextSize(fontSize);
                                        }
                                        Rect textRect = new Rect();
                                        TextPaint tPaint = sView.getPaint();
                                        // Measures the tight bounds of the whole text as one
                                        // unwrapped line; both layout branches size the view from
                                        // this rectangle.
                                        tPaint.getTextBounds(textStr, 0, textStr.length(), textRect);
                                        // Styled branch: the line's own alignment and margins are
                                        // copied into an OPRSubtitlePosition and placed through
                                        // Layout in normalized coordinates.
                                        if (mOPRSubtitleParams.mbParseTextStyle || mOPRSubtitleParams.mbApplyV4Style) {
                                            int vTextHeight = textRect.height();
                                            // Vertical padding of 8 dp, times the
                                            // container height divided by 1080 and cut to an
                                            // integer. Example: a 2160 px container adds two
                                            // paddings; a 720 px one adds none.
                                            int verticalPadding = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics()));
                                            vTextHeight += verticalPadding * (int)(mSubtitleContainer.getHeight() / 1080f);
                                            int vTextWidth = textRect.width();
                                            OPRSubtitlePosition subtitlePosition = new OPRSubtitlePosition();
                                            subtitlePosition.alignmentMode = subtitleData.lines[i].alignment;
                                            subtitlePosition.offsetX = subtitleData.lines[i].marginL;
                                            // The right margin travels in offsetY, which the
                                            // right-anchored alignment cases read as their right
                                            // inset.
                                            subtitlePosition.offsetY = subtitleData.lines[i].marginR;
                                            subtitlePosition.margin  = subtitleData.lines[i].marginV;
                                            // Layout uses the script resolution playResX and
                                            // playResY when positive, and the container size
                                            // otherwise.
                                            OPRRectNormalized pRect = Layout(vTextWidth, vTextHeight, subtitlePosition,
                                                    subtitleData.lines[i].bCustom, subtitleData.lines[i].bFixPos,
                                                    subtitleData.lines[i].playResX, subtitleData.lines[i].playResY,
                                                    mSubtitleContainer.getWidth(), mSubtitleContainer.getHeight());

                                            // The normalized left and top are scaled back to
                                            // container pixels for the view's margins.
                                            sView.setMargin(0, (int)(pRect.left * mSubtitleContainer.getWidth()),
                                                    (int)(pRect.top * mSubtitleContainer.getHeight()), 0, 0);

                                            boolean bCustom = subtitleData.lines[i].bCustom;
                                            boolean bFixPos = subtitleData.lines[i].bFixPos;
                                            int playResX = subtitleData.lines[i].playResX;
                                            int playResY = subtitleData.lines[i].playResY;
                                            int widthWindow = mSubtitleContainer.getWidth();
                                            int heightWindow = mSubtitleContainer.getHeight();
                                            String backgroundColorHexStr = Integer.toHexString(subtitleData.lines[i].outlineColor);
                                            String baseS = subtitleData.lines[i].text;
                                            // Lines without an outline get a transparent box.
                                            // Outlined lines get their own outlineColor or, when
                                            // it is -1, the colour last given to
                                            // SetBackgroundColor.
                                            if (subtitleData.lines[i].shouldHasOutline == false) { // 无需outline
                                                sView.setBackgroundColor(Color.TRANSPARENT);
                                            } else {
                                                int colorVal =mCurBackgroundColor ;
                                                if (subtitleData.lines[i].outlineColor != -1) {
                                                    // RGBA with inverted alpha -> Android ARGB
                                                    int srcValue = subtitleData.lines[i].outlineColor;
                                                    // Example: 0x11223380 gives alpha 255 - 0x80 = 0x7F
                                                    // and RGB 0x112233, so colorVal is 0x7F112233. The
                                                    // unsigned shift keeps the sign bit out of the RGB
                                                    // part, and adding equals OR because the two parts
                                                    // share no bits.
                                                    int invertedAlpha = srcValue & 0xff;
                                                    int alpha = 255 - invertedAlpha;
                                                    int alphaValue = alpha << 24;
                                                    int rgbBits = srcValue & 0xffffff00;
                                                    int rgbValue = rgbBits >>> 8;
                                                    colorVal = alphaValue + rgbValue;
                                                }
                                                sView.setBackgroundColor(colorVal);
                                            }
                                        } else {
                                            // Plain branch: lines are centered at the bottom and
                                            // stacked through bottom margins rather than placed
                                            // through Layout.
                                            int sideInset;
                                            // Fonts of 25 or less get a 2 dp side inset and also
                                            // overwrite the params' mMarginV with 3 until a later
                                            // SetSubtitlePosition replaces it; larger fonts get a
                                            // 14 dp inset.
                                            if (fontSize <= 25) {
                                                mOPRSubtitleParams.mMarginV = 3;
                                                sideInset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()));
                                            } else {
                                                sideInset = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()));
                                            }
                                            int widthWindow = mSubtitleContainer.getWidth();
                                            // Wrap width for StaticLayout is the full container
                                            // width when it exceeds both insets, else 600 minus
                                            // both insets, for example 572 with a 14 px inset.
                                            int maxTextWidth = widthWindow > 2 * sideInset ? mSubtitleContainer.getWidth() : (600 - 2 * sideInset);
                                            if (i == 0) {
                                                mSubtitleContainer.getWidth();
                                                int vTextHeight2 = textRect.height();
                                                int vTextWidth2 = textRect.width();
                                                StaticLayout layout = new StaticLayout(textStr, tPaint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                                int replyRealLineCount = layout.getLineCount();
                                                int bottomMarginV = offsetY + (lineHeight + lineGap) * (lineCount - 1) + textRect.height() + textRect.height() / 6;
                                                int dp1 = textRect.height();

                                                sView.setMargin(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, sideInset, 0, sideInset, bottomMarginV);
                                            } else {
                                                StaticLayout layout = new StaticLayout(textStr, tPaint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                                lineCount = layout.getLineCount();
                                                lineHeight = textRect.height();
                                                lineGap = textRect.height() / 6;
                                                offsetY = mOPRSubtitleParams.mMarginV + (lineHeight + lineGap) * (subtitleData.numLines - i - 1);
                                                sView.setMargin(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, sideInset, 0, sideInset, offsetY);
                                            }
                                        }
                                        stack.push(sView);
                                    }
                                }
                                for (int i = 0; i < subtitleData.numLines; ++i) {
                                    ((FrameLayout)mSubtitleContainer).addView(stack.pop());
                                }
                            }
                        } else {
                            Log.e(TAG, "Unsupported render type: " + mOPRSubtitleParams.mRenderType);
                        }
                    } catch (Throwable e) {
                        // Any failure while building views is printed and swallowed, leaving the
                        // container as far as it got.
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Picks the coordinate spaces for one line and clamps the result. windowW and windowH become
     * the script resolution (playRes, or the container size when playRes is 0 or less), and pageW
     * and pageH become the larger of script and container size. Example: playResX 384 in a 1920 px
     * container gives windowW 384 for offsets and pageW 1920 for text, so marginL 38 maps to left
     * 0.099 and a 192 px text spans 0.1. Custom lines without a fixed position use the container
     * size for both.
     */
    private OPRRectNormalized Layout(int w, int h, OPRSubtitlePosition pos, boolean bCustom, boolean bFixPos,
                                     int playResX, int playResY, int windowWidth, int windowHeight) {
        OPRRectNormalized rectN = new OPRRectNormalized();
        int pageW = playResX;
        int pageH = playResY;
        if (pageW <= 0) {
            pageW = windowWidth;
        }
        if (pageH <= 0) {
            pageH = windowHeight;
        }
        int windowW = pageW;
        int windowH = pageH;
        pageW = pageW > windowWidth ? pageW : windowWidth;
        pageH = pageH > windowHeight ? pageH : windowHeight;
        if (bCustom && !bFixPos) { // custom lines without a fixed position use the window size only
            pageW = windowWidth;
            pageH = windowHeight;
            windowW = windowWidth;
            windowH = windowHeight;
        }
        if (!bFixPos) {
            DoLayoutByAlignment(windowW, windowH, pageW, pageH, w, h, pos, rectN);
        } else {
            DoLayoutByFixPos(windowW, windowH, pageW, pageH, w, h, pos, rectN);
        }
        // Each edge is clamped separately to 0..1, so a box pushed past a border is squashed
        // against it rather than moved back whole.
        if (rectN.left < 0) {
            rectN.left = 0;
        } else if (rectN.left > 1) {
            rectN.left = 1;
        }
        if (rectN.right < 0) {
            rectN.right = 0;
        } else if (rectN.right > 1) {
            rectN.right = 1;
        }
        if (rectN.top < 0) {
            rectN.top = 0;
        } else if (rectN.top > 1) {
            rectN.top = 1;
        }
        if (rectN.bottom < 0) {
            rectN.bottom = 0;
        } else if (rectN.bottom > 1) {
            rectN.bottom = 1;
        }
        return rectN;
    }

    /*
     * SO call-backs
     */
    private static void PostOPRSubtitleEventFromNative(Object subtitleModuleRef, int event, int arg1,
                                                        int arg2, Object obj) {
        // Called from native with the WeakReference given to NativeInitOPRSubtitle. The event is
        // dropped when the module has been collected or has no handler; otherwise it is queued on
        // the main-looper handler with event as the message code.
        OPRSubtitleModule subtitleModule = (OPRSubtitleModule)((WeakReference)subtitleModuleRef).get();
        if (subtitleModule == null) {
        Log.e(TAG, "PostOPRSubtitleEventFromNative ref is null");
            return;
        }
        if (subtitleModule.mEventHandler != null) {
            Message msg = subtitleModule.mEventHandler.obtainMessage(event, arg1, arg2, obj);
            subtitleModule.mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Lets native pull the playback position from the callback; returns -1 when the module is gone
     * or no callback is set.
     */
    private static int GetCurrentPosition(Object subtitleModuleRef) {
        OPRSubtitleModule subtitleModule = (OPRSubtitleModule)((WeakReference)subtitleModuleRef).get();
        if (subtitleModule == null) {
            Log.e(TAG, "GetCurrentPosition ref is null");
            return -1;
        }
        if (subtitleModule.mCallback != null) {
            return subtitleModule.mCallback.GetCurrentPosition();
        }
        return -1;
    }

    /**
     * Asks the class loader to resolve the library file. It returns an empty string when the
     * loader is not a BaseDexClassLoader, and whatever findLibrary returns otherwise.
     */
    private String GetDefaultLibV1() {
        String nativeLibPath = "";
        ClassLoader classLoader = this.getClass().getClassLoader();
        int ver = Build.VERSION.SDK_INT;
        if (classLoader instanceof BaseDexClassLoader) {
            nativeLibPath = ((BaseDexClassLoader)classLoader).findLibrary(auroraSoName);
        }
        OprLogUtils.TLogPrintWithLogcat(TAG, "GetDefaultLibV1 path: " + nativeLibPath + ", Build.VERSION.SDK_INT: " + ver);
        return nativeLibPath;
    }

    /**
     * Falls back to lib<name>.so under the app's nativeLibraryDir when the loader path is empty or
     * fails the existence check; without a context the loader result is returned as is.
     */
    private String GetDefaultLibV2() {
        String nativeLibPath = GetDefaultLibV1();
        if (TextUtils.isEmpty(nativeLibPath) || !com.alipay.camera.open.a_2.fileExists(nativeLibPath)) {
            Context context = OPRUtils.getContext();
            if (context != null) {
                String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
                nativeLibPath = nativeLibraryDir + "/lib" + auroraSoName + ".so";
                OprLogUtils.TLogPrintWithLogcat(TAG, "GetDefaultLibV2 path: " + nativeLibPath + ", Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
            }
        }
        return nativeLibPath;
    }

    /**
     * Native entry points; every one except init and set is called only while mHasInited is true.
     */
    private native int NativeInitOPRSubtitle(Object weakThiz);
    private native int NativeSetOPREffect(Object obj);
    private native int NativeStartOPRSubtitle();
    private native int NativeStopOPRSubtitle();
    private native int NativePauseOPRSubtitle();
    private native int NativeResumeOPRSubtitle();
    private native int NativeSwitchOPRSubtitle(String url);
    private native void NativeSetFps(int fps);
    private native void NativeSetPlaySpeed(float speed);
    private native void NativeSetEnableAnimation(boolean bEnable);
    private native void NativeSetEnableSubtitle(boolean enabled);
    private native int NativeSetOPRSubtitle(Object params);
    private native int NativeSetOPRSubtitleFontSize(int iFontSize, int iSecondFontSize);
    private native void NativeSetBackgroundColor(int bgColor);
    private native void NativeSetSubtitlePosition(int alignmentMode, int marginL, int marginR, int marginV);
    private native void NativeSetADPosition(String skipList);
    private native void NativeSetSkipTimeRange(String skipTimeRange);
    private native String NativeGetRenderInfo();
    private native int NativeSetHandleUncommonWords(boolean bHandle, String fontFaceName, String fontPath);

    /**
     * Start, pause and resume return 0 without calling native before init.
     */
    @Override
    public int StartOPRSubtitle() {
        OprLogUtils.TLogPrintWithLogcat(TAG, "StartOPRSubtitle, mHasInited: " + mHasInited);
        int ret = 0;
        if (mHasInited) {
            ret = NativeStartOPRSubtitle();
        }
        return ret;
    }

    /**
     * Clears both flags even when not initialized, so the next SetOPRSubtitle runs
     * InitOPRSubtitleModule again.
     */
    @Override
    public int StopOPRSubtitle() {
        int ret = 0;
        if (mHasInited) {
            mHasInited = false;
            ret = NativeStopOPRSubtitle();
        }
        mHasSetSubtitle = false;
        return ret;
    }

    @Override
    public int PauseOPRSubtitle() {
        int ret = 0;
        if (mHasInited) {
            ret = NativePauseOPRSubtitle();
        }
        return ret;
    }

    @Override
    public int ResumeOPRSubtitle() {
        int ret = 0;
        if (mHasInited) {
            ret = NativeResumeOPRSubtitle();
        }
        return ret;
    }

    /**
     * The URL is stored even before init, so later event details and the same-URL check in
     * SetOPRSubtitle see it.
     */
    @Override
    public int SwitchOPRSubtitle(String url) {
        int ret = 0;
        mCurUrl = url;
        if (mHasInited) {
            ret = NativeSwitchOPRSubtitle(url);
        }
        return ret;
    }

    @Override
    public void SetFps(int fps) {
        if (mHasInited) {
            NativeSetFps(fps);
        }
    }

    @Override
    public void SetPlaySpeed(float speed) {
        if (mHasInited) {
            NativeSetPlaySpeed(speed);
        }
    }

    @Override
    public void SetEnableAnimation(Boolean enableAnimation) {
        if (mHasInited) {
            NativeSetEnableAnimation(enableAnimation);
        }
    }

    /**
     * Forwards the rare-character font only when the font helper reports its fonts ready;
     * otherwise the request is dropped.
     */
    @Override
    public void SetHandleUncommonWords(Boolean enableReplace) {
        if (mHasInited && OPRSubtitleFontUtils.getInstance().isSubtitleFontReady()) {
            NativeSetHandleUncommonWords(enableReplace, OPRSubtitleFontUtils.getInstance().rareFontName,
                    OPRSubtitleFontUtils.getInstance().rareFontFilePath);
        }
    }

    @Override
    public void SetEnableSubtitle(boolean enabled) {
        if (mHasInited) {
            NativeSetEnableSubtitle(enabled);
        }
    }

    @Override
    public void SetOPREffect(OPRSubtitleEffect effect) {
        if (mHasInited) {
            NativeSetOPREffect(effect);
        }
    }

    /**
     * Accepts the map but does nothing with it and reports success.
     */
    @Override
    public int SetOPRSubtitleParams(Map<String, String> params) {
        Log.e(TAG, "SetOPRSubtitleParams, unimplemented");
        return 0;
    }

    /**
     * Validates params, initializes on first use, resolves the library path and font, then hands
     * params to native. The do/while(false) works as a breakable block: each failed check reports
     * a code through the callback, sets -1 and jumps to the return. mCurUrl and mOPRSubtitleParams
     * are stored before the render checks, so they stay set even when a later check fails.
     */
    @Override
    public int SetOPRSubtitle(OPRSubtitleParams params) {
        int ret = 0;
        do {
            if (!OPRSoLoader.loaded || params == null || TextUtils.isEmpty(params.mUrl)) {
                OprLogUtils.TLogPrint(TAG, "params is null, invalid params");
                if (mCallback != null) {
                    mCallback.OnSubtitleMsg(OPR_SUBTITLE_INVALID_PARAMS, "URL=" + (params != null ? params.mUrl : null));
                }
                ret = -1;
                break;
            }
            // With the remote switch on (default "1"), setting the same URL again stops native
            // first; because StopOPRSubtitle clears mHasInited, the init below then runs again.
            String supportMultiUrlSwitch = ApsConfigUtils.getInstance().getConfig("ns_opr3_subtitle", "key_support_set_multi_url", "1");
            if (!TextUtils.isEmpty(supportMultiUrlSwitch) && supportMultiUrlSwitch.equals("1")) {
                if (mHasSetSubtitle && mCurUrl.equals(params.mUrl)) {
                    StopOPRSubtitle();
                    OprLogUtils.TLogPrintWithLogcat(TAG, "mHasSetSubtitle url: " + params.mUrl);
                }
            }
            if (!mHasInited) {
                InitOPRSubtitleModule();
            }
            mCurUrl = params.mUrl;
            // A missing or nonexistent mSoPath is replaced with a default path; the remote switch
            // chooses the V2 lookup, which has the nativeLibraryDir fallback.
            if (TextUtils.isEmpty(params.mSoPath) || !new File(params.mSoPath).exists()) {
                String defaultLibV2Switch = ApsConfigUtils.getInstance().getConfig("ns_opr3_subtitle", "key_get_default_lib_v2", "1");
                if (!TextUtils.isEmpty(defaultLibV2Switch) && defaultLibV2Switch.equals("1")) {
                    params.mSoPath = GetDefaultLibV2();
                } else {
                    params.mSoPath = GetDefaultLibV1();
                }
            }
            OprLogUtils.TLogPrintWithLogcat(TAG, "SetOPRSubtitle url: " + params.mUrl
                    + ", mSoPath: " + params.mSoPath + ", renderType: " + params.mRenderType
                    + ", renderId: " + params.mVideoRenderId + ", sourceType: " + params.mSourceType
                    + ", enableAnimation: " + params.mbEnableAnimation);
            mOPRSubtitleParams = params;
            // The SDK renderer needs a Context to create the FrameLayout container, which is built
            // once and reused across calls.
            if (mOPRSubtitleParams.mRenderType == OPRSubtitleParams.OPR_SUBTITLE_RENDER_TYPE.RENDER_SDK.ordinal()) {
                if (params.mContext == null) {
                    OprLogUtils.TLogPrint(TAG, "params.mContext is null, illegal params");
                    if (mCallback != null) {
                        mCallback.OnSubtitleMsg(OPR_SUBTITLE_INVALID_PARAMS, "URL=" + params.mUrl);
                    }
                    ret = -1;
                    break;
                }
                mContext = params.mContext;
                if (mSubtitleContainer == null) {
                    mSubtitleContainer = new FrameLayout(params.mContext);
                }
            } else {
                // Other render types need an mVideoRenderId of exactly three parts separated by
                // underscores, such as "a_b_c"; an empty id or any other count is rejected.
                boolean bIllegalParam = false;
                if (!TextUtils.isEmpty(params.mVideoRenderId)) {
                    String[] renderIdParts = params.mVideoRenderId.split("_");
                    if (renderIdParts != null && renderIdParts.length == 3) {
                        // OK
                    } else {
                        bIllegalParam = true;
                    }
                } else {
                    bIllegalParam = true;
                }
                if (bIllegalParam) {
                    if (mCallback != null) {
                        mCallback.OnSubtitleMsg(OPR_SUBTITLE_INVALID_PARAMS, "URL=" + params.mUrl);
                    }
                    ret = -1;
                    break;
                }
            }
            // When the standard font is enabled and ready, its path overrides any font path given
            // in params.
            if (mEnableStandardFont && OPRSubtitleFontUtils.getInstance().isSubtitleFontReady()) {
                params.mFontPath = OPRSubtitleFontUtils.getInstance().standardFontFilePath;
            }
            // A missing standard font is fatal only under the old font strategy, and the callback
            // then receives the font-not-ready code.
            if ((OPRSubtitleFontUtils.getInstance().isNewFontStrategyEnabled() == false) && mEnableStandardFont && TextUtils.isEmpty(params.mFontPath)) {
                if (mCallback != null) {
                    OprLogUtils.TLogPrintWithLogcat(TAG, "OPR_SUBTITLE_FONT_NOT_READY standard font file is not ready: " + params.mFontPath);
                    mCallback.OnSubtitleMsg(OPR_SUBTITLE_FONT_NOT_READY, "URL=" + params.mUrl);
                }
                ret = -1;
                break;
            }
            // A non-zero native result is forwarded as the message code, and the call returns -1.
            ret = NativeSetOPRSubtitle(params);
            if (ret != 0) {
                if (mCallback != null) {
                    OprLogUtils.TLogPrintWithLogcat(TAG, "NativeSetOPRSubtitle returns error: " + ret);
                    mCallback.OnSubtitleMsg(ret, "URL=" + params.mUrl);
                }
                ret = -1;
                break;
            }
            mHasSetSubtitle = true;
        } while (false);
        return ret;
    }

    @Override
    public void SetOPRSubtitleCallback(OPRSubtitleCallback callback) {
        // Replaces any earlier callback; a null callback stops event delivery, since the handler
        // drops messages while none is set.
        Objects.toString(callback);
        mCallback = callback;
    }

    @Override
    public int SetOPRSubtitleFontSize(int iFontSize, int iSecondFontSize) {
        OprLogUtils.TLogPrintWithLogcat(TAG, "SetOPRSubtitleFontSize, mHasInited: " + mHasInited +
                ", iFontSize: " + iFontSize + ", iSecondFontSize: " + iSecondFontSize);
        int ret = 0;
        // The size is also stored in params, where the SDK renderer uses it as the fallback text
        // size.
        if (mOPRSubtitleParams != null) {
            mOPRSubtitleParams.mFontSize = iFontSize;
        }
        if (mHasInited) {
            ret = NativeSetOPRSubtitleFontSize(iFontSize, iSecondFontSize);
        }
        return ret;
    }

    @Override
    public String GetRenderInfo() {
        String renderInfo = "";
        if (mHasInited) {
            renderInfo = NativeGetRenderInfo();
        }
        return renderInfo;
    }

    /**
     * The colour is always kept for the SDK renderer's outlined lines; under SDK rendering, or
     * before any params are set, nothing is sent to native.
     */
    @Override
    public void SetBackgroundColor(int bgColor) {
        mCurBackgroundColor = bgColor;
        if (mOPRSubtitleParams == null || mOPRSubtitleParams.mRenderType ==
                OPRSubtitleParams.OPR_SUBTITLE_RENDER_TYPE.RENDER_SDK.ordinal()) {
            return;
        }
        // Android ARGB -> RGBA with inverted alpha for the native renderer
        int alpha = 255 - ((bgColor >> 24) & 0xff);
        // Example: 0x80FF0000 gives alpha 255 - 0x80 = 0x7F and red 0xFF, so native receives
        // 0xFF00007F. Masking with 0xff removes the sign extension of the arithmetic shift.
        int red = (bgColor >> 16) & 0xff;
        int green = (bgColor >> 8) & 0xff;
        int blue = (bgColor >> 0) & 0xff;
        int finalBgColor = (red << 24) | (green << 16) | (blue << 8) | alpha;
        Integer.toHexString(bgColor);
        Integer.toHexString(finalBgColor);
        if (mHasInited) {
            NativeSetBackgroundColor(finalBgColor);
        }
    }

    /**
     * Ignored when params are unset or when the line styles carry their own positions. For the SDK
     * renderer with a context, marginV is divided by densityDpi / 160 before it is stored, so 90
     * at 480 dpi becomes 30, but native still receives the raw marginV.
     */
    @Override
    public void SetSubtitlePosition(OPRSubtitleLayoutAlignment alignmentMode, int marginL, int marginR, int marginV) {
        Log.e(TAG, "SetSubtitlePosition alignment: " + alignmentMode + ", marginL: " + marginL + ", marginR: " + marginR + ", marginV: " + marginV);
        if (mOPRSubtitleParams == null || mOPRSubtitleParams.mbApplyV4Style || mOPRSubtitleParams.mbParseTextStyle) {
            Log.e(TAG, "SetSubtitlePosition just return, mOPRSubtitleParams: " + mOPRSubtitleParams);
            return;
        }
        mOPRSubtitleParams.mMarginV = marginV;
        if (mOPRSubtitleParams.mRenderType == OPRSubtitleParams.OPR_SUBTITLE_RENDER_TYPE.RENDER_SDK.ordinal()
                && mContext != null) {
            float densityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
            float densityDpiScale = densityDpi / (float)DisplayMetrics.DENSITY_MEDIUM;
            mOPRSubtitleParams.mMarginV = (int)(marginV / densityDpiScale);
        }
        if (mHasInited) {
            NativeSetSubtitlePosition(alignmentMode.getAlignmentValue(), marginL, marginR, marginV);
        }
    }

    /**
     * Both time-range setters pass the string to native unchanged and drop it before init.
     */
    @Override
    public void SetOPRExclusiveTimeRange(String timeRangeStr) {
        Log.e(TAG, "SetOPRExclusiveTimeRange timeRangeStr: " + timeRangeStr + ", mHasInited: " + mHasInited);
        if (mHasInited) {
            NativeSetADPosition(timeRangeStr);
        }
    }

    @Override
    public void SetOPRMinSetTimeRange(String timeRangeStr) {
        if (mHasInited) {
            NativeSetSkipTimeRange(timeRangeStr);
        }
    }

    /**
     * Non-null only after SetOPRSubtitle has passed the context check for the SDK render type, and
     * null again after DestroyOPRSubtitle.
     */
    @Override
    public View GetSubtitleContainer() {
        return mSubtitleContainer;
    }

    /**
     * Creates the main-looper handler once, reads the standard-font switch and initializes fonts.
     * It then registers a weak reference with native, which the static callbacks unwrap, and marks
     * the module initialized.
     */
    private void InitOPRSubtitleModule() {
        if (mEventHandler == null) {
            mEventHandler = new EventHandler(this, Looper.getMainLooper());
        }
        String ifEnableStandardFont = ApsConfigUtils.getInstance().getConfig("ns_opr2_subtitle_standard", "enable_standard_font", "1");
        if (!TextUtils.isEmpty(ifEnableStandardFont) && ifEnableStandardFont.equals("1")) {
            mEnableStandardFont = true;
        }
        OPRSubtitleFontUtils.getInstance().initFonts(OPRUtils.getContext());
        NativeInitOPRSubtitle(new WeakReference<OPRSubtitleModule>(this));
        mHasInited = true;
    }

    /**
     * Drops Java references and flags without calling native stop. Nulling the handler makes new
     * native events drop, and zeroing mNativeContext makes already queued messages be discarded.
     */
    @Override
    public void DestroyOPRSubtitle() {
        mSubtitleContainer = null;
        mCallback = null;
        mEventHandler = null;
        mNativeContext = 0;
        mHasInited = false;
        mHasSetSubtitle = false;
    }
}
