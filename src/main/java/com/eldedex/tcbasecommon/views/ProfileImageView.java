/*
 * Draws a profile picture clipped to a rotated rounded rectangle, then optionally tints that
 * shape, strokes its outline and overlays a room-owner badge or an online dot in the bottom-right
 * corner. onSizeChanged fixes the layer and shape rectangles and clears the cached corner radii
 * and rotation matrix. onDraw then rebuilds the paths from them every frame. Inside an offscreen
 * layer it erases everything outside the rotated shape before adding the overlays. Paints are
 * created lazily on first use. The border setters drop the cached border paint so it is rebuilt
 * with the new values on the next draw.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.utils.UIUtils;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class ProfileImageView extends TUrlImageView {

  private static final String TAG = "ProfileImageView";
  /**
   * Caps the width used for sizing at 0.93 of the view height, so wide views still get a shape
   * sized from their height.
   */
  private static final float IMAGE_VIEW_SUGGEST_WIDTH_HEIGHT_RATIO = 0.93F;

  /**
   * The shape is taller than wide: its height is its width divided by 0.81.
   */
  private static final float IMAGE_WIDTH_HEIGHT_RATIO = 0.81F;
  private static final float IMAGE_WIDTH_RATIO = 0.89F;

  private static final float IMAGE_MARGIN_RATIO = (1F - IMAGE_WIDTH_RATIO) / 2F;
  private Paint mBorderPaint;
  private int mBorderColor = AppInfoProviderProxy.getAppContext().getResources().getColor(R.color.tc_grey_ee);
  private int mBorderWidth = UIUtils.dpToPxDefault(0.5F);
  private Paint mStatusPaint;

  private boolean mIsOnline;
  private boolean mIsRoomOwner;
  private int mImgAlpha = 255;

  private RectF mSrcRectF;
  private Path mSrcPath;
  private Matrix mRotateMatrix;
  private RectF mDstRectF;
  private Path mDstOriginalPath;
  private Path mDstRotatePath;
  private float[] mDstRadii;

  private Paint mMaskPaint;
  private int mMaskColor;

  private Paint mPaint;

  public ProfileImageView(Context context) {
    this(context, null);
  }

  public ProfileImageView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public ProfileImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Without attributes the field initialisers stay in force: a 0.5dp grey border, no mask
    // (colour 0), full alpha and no status overlay.
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.attrIdsSecond);
      mBorderWidth =
          array.getDimensionPixelOffset(R.styleable.attrIdsSecond_piv_border_width, UIUtils.dpToPxDefault(0.5F));
      mBorderColor = array.getColor(R.styleable.attrIdsSecond_piv_border_color, getResources().getColor(R.color.tc_grey_ee));
      mMaskColor = array.getColor(R.styleable.attrIdsSecond_piv_mask_color, 0);
      mIsOnline = array.getBoolean(R.styleable.attrIdsSecond_piv_show_online, false);
      mIsRoomOwner = array.getBoolean(R.styleable.attrIdsSecond_piv_show_room_owner, false);
      mImgAlpha = array.getInteger(R.styleable.attrIdsSecond_piv_img_alpha, 255);
      array.recycle();
    }
    // Center-crop fills the whole view with the image before the cutout is applied, so no empty
    // bands show inside the shape.
    setScaleType(ImageView.ScaleType.CENTER_CROP);

    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.FILL);
    // DST_OUT clears the pixels already in the layer wherever this paint fills, which is how the
    // area outside the shape is erased.
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    mSrcRectF = new RectF();
    mSrcPath = new Path();

    mDstRectF = new RectF();
    mDstOriginalPath = new Path();
    mDstRotatePath = new Path();

    // A failed load is only logged with the event's result code, and the listener returns true.
    failListener(new IPhenixListener<FailPhenixEvent>() {
      @Override
      public boolean onHappen(FailPhenixEvent event) {
        try {
          Log.e(TAG, "load profile fail resultCode = " + event.c);
        } catch (Exception e){
          e.printStackTrace();
        }

        return  true;
      }
    });
  }

  private void drawBorder(Canvas canvas) {
    if (mBorderWidth > 0) {
      canvas.drawPath(mDstRotatePath, getBorderPaint());
    }
  }

  private void drawMask(Canvas canvas) {
    if (mMaskColor != 0) {
      getMaskPaint().setColor(mMaskColor);
      canvas.drawPath(mDstRotatePath, getMaskPaint());
    }
  }

  private void drawStatus(Canvas canvas) {
    if (mIsRoomOwner) {
      Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_master);
      // The badge is a square one third of the view width, anchored bottom-right; with width 90 it
      // occupies (60, h-30) to (90, h). The bitmap is decoded again on every draw.
      int badgeSize = getWidth() / 3;
      Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      Rect dstRect =
          new Rect(getWidth() * 2 / 3, getHeight() - badgeSize, getWidth(), getHeight());
      canvas.drawBitmap(bitmap, srcRect, dstRect, getStatusPaint());
    } else if (mIsOnline) {
      int badgeSize = getWidth() / 3;
      Paint paint = getStatusPaint();
      // A dark disc is drawn first, then a lime disc 2px smaller in radius on the same centre,
      // leaving a 2px dark ring around the dot.
      paint.setColor(0xFF222222);
      canvas.drawCircle(getWidth() - badgeSize / 2, getHeight() - badgeSize / 2, badgeSize / 2, paint);
      paint.setColor(0xFFC5FF10);
      canvas
          .drawCircle(getWidth() - badgeSize / 2, getHeight() - badgeSize / 2, badgeSize / 2 - 2, paint);
    }
  }

  private Paint getBorderPaint() {
    if (mBorderPaint == null) {
      mBorderPaint = new Paint();
      mBorderPaint.setAntiAlias(true);
      mBorderPaint.setColor(mBorderColor);
      // The stroke is centred on the path, so half the border width falls outside the shape edge.
      mBorderPaint.setStrokeWidth(mBorderWidth);
      mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    return mBorderPaint;
  }

  private float[] getDstRadii() {
    if (mDstRadii == null) {
      // Example: width 100 gives r=44.5 for all eight corner values. Computed from the width
      // at first call after each size change.
      float r = getWidth() * IMAGE_WIDTH_RATIO / 2F;

      mDstRadii =
          new float[]{r, r, r, r, r, r, r, r};
    }


    return mDstRadii;
  }

  private Paint getMaskPaint() {
    if (mMaskPaint == null) {
      mMaskPaint = new Paint();
      mMaskPaint.setAntiAlias(true);
      mMaskPaint.setStyle(Paint.Style.FILL);
    }

    return mMaskPaint;
  }

  private Matrix getRotateMatrix() {
    if (mRotateMatrix == null) {
      mRotateMatrix = new Matrix();
      // Rotates 30 degrees about the view centre as measured on first call after each size change.
      mRotateMatrix.setRotate(30F, (float) (getWidth() / 2), (float) (getHeight() / 2));
    }

    return mRotateMatrix;
  }

  private Paint getStatusPaint() {
    if (mStatusPaint == null) {
      mStatusPaint = new Paint();
      mStatusPaint.setAntiAlias(true);
      mStatusPaint.setStyle(Paint.Style.FILL);
    }

    return mStatusPaint;
  }

  private void updateDstRectF() {
    float imageViewRatio = (float) getWidth() / getHeight();
    float imgViewUsefulWidth = getWidth();
    // Example: a 100x100 view has ratio 1.0 > 0.93, giving a usable width of 93. The shape is then
    // 82.77 wide and 102.19 tall. A 1px border shrinks it to 81.77 x 101.19, centred at left 9.115
    // and top -0.59.
    if (imageViewRatio > IMAGE_VIEW_SUGGEST_WIDTH_HEIGHT_RATIO) {
      imgViewUsefulWidth = getHeight() * IMAGE_VIEW_SUGGEST_WIDTH_HEIGHT_RATIO;
    }

    float targetRealWidth = imgViewUsefulWidth * IMAGE_WIDTH_RATIO;
    float targetRealHeight = targetRealWidth / IMAGE_WIDTH_HEIGHT_RATIO;

    if (mBorderWidth > 0) {
      targetRealWidth -= mBorderWidth;
      targetRealHeight -= mBorderWidth;
    }

    float marginStart = (getWidth() - targetRealWidth) / 2F;
    float marginTop = (getHeight() - targetRealHeight) / 2F;

    mDstRectF.set(marginStart, marginTop, marginStart + targetRealWidth,
        marginTop + targetRealHeight);
  }

  private void updateSrcRectF() {
    // The rectangle reaches one pixel past each view edge, so the erase also covers the outermost
    // pixels.
    mSrcRectF.set(-1, -1, getWidth() + 1, getHeight() + 1);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The offscreen layer keeps the DST_OUT erase confined to this view's own drawing; restore at
    // the end composites the result onto the window.
    canvas.saveLayer(mSrcRectF, null, Canvas.ALL_SAVE_FLAG);

    if (getDrawable() != null && mImgAlpha < 255) {
      getDrawable().setAlpha(mImgAlpha);
    }

    super.onDraw(canvas);

    mSrcPath.reset();
    mDstOriginalPath.reset();
    mDstRotatePath.reset();

    mDstOriginalPath.addRoundRect(mDstRectF, getDstRadii(), Path.Direction.CCW);
    mDstRotatePath.addPath(mDstOriginalPath, getRotateMatrix());
    mSrcPath.addRect(mSrcRectF, Path.Direction.CCW);
    // 求差集，只保留旋转后图形以外的区域
    mSrcPath.op(mDstRotatePath, Path.Op.DIFFERENCE);

    canvas.drawPath(mSrcPath, mPaint);

    // The overlays come after the erase so they are not cleared. The status badge therefore stays
    // visible even where it lies outside the shape.
    drawMask(canvas);
    drawBorder(canvas);
    drawStatus(canvas);

    canvas.restore();
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // These rectangles are set only here, so onDraw relies on at least one size change having
    // happened before it.
    updateSrcRectF();
    updateDstRectF();
    // Clearing the caches makes the lazy getters recompute the radii and rotation centre from the
    // new size.
    mDstRadii = null;
    mRotateMatrix = null;
  }

  public void setBorderColor(@ColorInt int borderColor) {
    mBorderColor = borderColor;
    // Nulling the cached paint forces getBorderPaint to rebuild it with the new colour.
    mBorderPaint = null;
  }

  public void setBorderWidth(int borderWidth) {
    mBorderWidth = borderWidth;
    mBorderPaint = null;
  }

  public void setIsOnline(boolean isOnline) {
    // No redraw is requested here; the new state shows on the next draw.
    mIsOnline = isOnline;
  }

  public void setIsRoomOwner(boolean isRoomOwner) {
    mIsRoomOwner = isRoomOwner;
  }

  public void setMaskColor(@ColorInt int maskColor) {
    mMaskColor = maskColor;
  }
}
