package com.youku.android.subtitle;

/**
 * One cue as the engine hands it over for drawing as views: numLines lines, each with its text and style.
 */
public class OPRSubtitleData {

    /** One line of a cue, with its position in script coordinates (playResX by playResY). */
    public static class Line {
        public String text;
        public String font;
        public int fontSize;
        public int startColor;
        public int outlineColor = -1;
        public boolean shouldHasOutline;
        public int alignment;
        public int marginL;
        public int marginR;
        public int marginV;
        public boolean bCustom;
        public boolean bFixPos;
        public int playResX;
        public int playResY;
    }

    public int numLines;
    public Line[] lines;
}
