package com.aliyun.android.libqueen;

import androidx.annotation.Keep;

/**
 * Settings for creating a QueenEngine. Kept so native code can read the fields by name.
 */
@Keep
public class QueenConfig {
    /** Create the engine with its own GL context. */
    public boolean withContext = false;
    /** Run the engine on a GL thread of its own. */
    public boolean withNewGlThread = false;
    /** Render to the screen rather than to a texture. */
    public boolean toScreen = false;
    /** Native handle of the EGL context to share, 0 for none. */
    public long shareGlContext = 0;
    /** Cache folder for the engine; QueenEngine fills in the app cache folder when null. */
    public String cachePath = null;
}
