// Stand-in for the Phenix animated-image drawable type (not served). This stand-in decodes only still frames, so it
// never creates one; the type exists for callers' instanceof checks.
package com.taobao.phenix.animate;

import android.graphics.drawable.Drawable;

public abstract class AnimatedImageDrawable extends Drawable {
}
