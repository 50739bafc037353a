/*
 * Base class for a subtitle engine whose operations all have do-nothing defaults. Methods
 * returning int return 0, GetSubtitleContainer returns null, GetRenderInfo returns an empty
 * string, and void methods ignore their arguments. Subclasses override only what they support. The
 * nested enum maps layout alignments to fixed integer codes.
 */
package com.youku.android.subtitle;

import android.view.View;

import java.util.Map;

public abstract class AbsOPRSubtitle {
    private static final String TAG = "AbsOPRSubtitle";

    public int StartOPRSubtitle() {
        return 0;
    }

    public int StopOPRSubtitle() {
        return 0;
    }

    public void DestroyOPRSubtitle() {
    }

    public int SetOPRSubtitle(OPRSubtitleParams param) {
        return 0;
    }

    public int SwitchOPRSubtitle(String url) {
        return 0;
    }

    public void SetOPRSubtitleCallback(OPRSubtitleCallback callback) {
    }

    public int PauseOPRSubtitle() {
        return 0;
    }

    public int ResumeOPRSubtitle() {
        return 0;
    }

    public int SetOPRSubtitleParams(Map<String, String> map) {
        return 0;
    }

    public View GetSubtitleContainer() {
        return null;
    }

    public void SetEnableSubtitle(boolean enabled) {
    }

    public void SetPlaySpeed(float speed) {
    }

    public void SetFps(int fps) {
    }

    /**
     * Takes a boxed Boolean, so null can be passed; the default ignores it either way.
     */
    public void SetEnableAnimation(Boolean enabled) {
    }

    public void SetHandleUncommonWords(Boolean enabled) {
    }

    public String GetRenderInfo() {
        return "";
    }

    public void SetOPRMinSetTimeRange(String timeRangeStr) {
    }

    public void SetOPRExclusiveTimeRange(String timeRangeStr) {
    }

    public void SetOPREffect(OPRSubtitleEffect effect) {
    }

    public int SetOPRSubtitleFontSize(int fontSize, int secondFontSize) {
        return 0;
    }

    public void SetSubtitlePosition(OPRSubtitleLayoutAlignment alignmentMode, int marginL, int marginR, int marginV) {
    }

    public void SetBackgroundColor(int bgColor) {
    }

    /**
     * The codes are not contiguous: 4, 8 and 12 through 15 have no constant, and Fixed_Pos and
     * Max_Pos sit at 16 and 17.
     */
    public enum OPRSubtitleLayoutAlignment {
        Auto(0),
        Left_Bottom(1),
        Center_Bottom(2),
        Right_Bottom(3),
        Left_Top(5),
        Center_Top(6),
        Right_Top(7),
        Left_Center(9),
        Center_Center(10),
        Right_Center(11),
        Fixed_Pos(16),
        Max_Pos(17);
        
        private final int alignmentValue;

        private OPRSubtitleLayoutAlignment(int value) {
            this.alignmentValue = value;
        }

        /**
         * Scans values() in order; an unmatched code such as 4 returns null rather than Auto, so
         * callers must check the result.
         */
        public static OPRSubtitleLayoutAlignment fromValue(int value) {
            for (OPRSubtitleLayoutAlignment lo : values()) {
                if (lo.getAlignmentValue() == value) {
                    return lo;
                }
            }
            return null;
        }

        public int getAlignmentValue() {
            return this.alignmentValue;
        }
    }
}
