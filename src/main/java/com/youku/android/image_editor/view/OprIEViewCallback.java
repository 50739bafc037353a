package com.youku.android.image_editor.view;

import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * The surface events an image editor view gets, from a SurfaceView holder or a TextureView alike.
 */
public interface OprIEViewCallback extends SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
}
