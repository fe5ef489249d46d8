package com.galderia.tracker.viewable.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it and dragging a corner resizes it; the frame stays inside the image. With a fixed aspect ratio
 * the frame is kept square.
 */
public class CropImageView extends View {

  /** Drag modes: 0..3 is a corner (bit 0 set for a right corner, bit 1 for a bottom one). */
  private static final int DRAG_NONE = -1;
  private static final int DRAG_MOVE = 4;

  private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint shadePaint = new Paint();
  private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path shadePath = new Path();
  /** Corners closer than this to a touch (in pixels) are grabbed. */
  private final float touchRadius;

  private Bitmap bitmap;
  /** The crop frame, in bitmap pixels. */
  private final RectF cropRect = new RectF();
  /** Where the bitmap is drawn, in view pixels. */
  private final RectF imageRect = new RectF();
  private final RectF frameRect = new RectF();
  /** View pixels per bitmap pixel. */
  private float scale;

  private boolean fixAspectRatio = false;
  private boolean showCropOverlay = true;
  private float initialPaddingRatio = 0.1f;

  private int dragMode = DRAG_NONE;
  private float lastX, lastY;

  public CropImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    touchRadius = 24 * density;
    shadePaint.setColor(0x99000000);
    shadePath.setFillType(Path.FillType.EVEN_ODD);
    framePaint.setColor(Color.WHITE);
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(2 * density);
    handlePaint.setColor(Color.WHITE);
  }

  /** Keeps the crop frame square. Takes effect with the next bitmap. */
  public void setFixedAspectRatio(boolean fixAspectRatio) {
    this.fixAspectRatio = fixAspectRatio;
  }

  /** Shows the crop frame and lets the user change it. */
  public void setShowCropOverlay(boolean showCropOverlay) {
    this.showCropOverlay = showCropOverlay;
    invalidate();
  }

  /** Gap between the image edges and the first crop frame, as a part of the image size. */
  public void setInitialCropWindowPaddingRatio(float initialPaddingRatio) {
    this.initialPaddingRatio = initialPaddingRatio;
  }

  /** Shows the bitmap and puts the crop frame at its initial place. */
  public void setImageBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
    float width = bitmap.getWidth();
    float height = bitmap.getHeight();
    cropRect.set(0, 0, width, height);
    cropRect.inset(width * initialPaddingRatio, height * initialPaddingRatio);
    if (fixAspectRatio) {
      float side = Math.min(cropRect.width(), cropRect.height());
      cropRect.inset((cropRect.width() - side) / 2, (cropRect.height() - side) / 2);
    }
    updateImageRect();
    invalidate();
  }

  /** The part of the bitmap inside the crop frame. */
  public Bitmap getCroppedImage() {
    int width = Math.round(cropRect.width());
    int height = Math.round(cropRect.height());
    int left = Math.min(Math.round(cropRect.left), bitmap.getWidth() - width);
    int top = Math.min(Math.round(cropRect.top), bitmap.getHeight() - height);
    return Bitmap.createBitmap(bitmap, left, top, width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateImageRect();
  }

  /** Fits the bitmap into the view, centred. */
  private void updateImageRect() {
    if (bitmap == null)
      return;
    float width = getWidth() - getPaddingLeft() - getPaddingRight();
    float height = getHeight() - getPaddingTop() - getPaddingBottom();
    scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
    float left = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2;
    float top = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2;
    imageRect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bitmap == null)
      return;
    canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
    if (!showCropOverlay)
      return;

    frameRect.set(imageRect.left + cropRect.left * scale, imageRect.top + cropRect.top * scale,
        imageRect.left + cropRect.right * scale, imageRect.top + cropRect.bottom * scale);
    // Even-odd filling shades the image outside the frame only.
    shadePath.reset();
    shadePath.addRect(imageRect, Path.Direction.CW);
    shadePath.addRect(frameRect, Path.Direction.CW);
    canvas.drawPath(shadePath, shadePaint);
    canvas.drawRect(frameRect, framePaint);
    for (int corner = 0; corner < 4; corner++) {
      canvas.drawCircle((corner & 1) == 0 ? frameRect.left : frameRect.right,
          (corner & 2) == 0 ? frameRect.top : frameRect.bottom, touchRadius / 4, handlePaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (bitmap == null || !showCropOverlay)
      return false;
    // The touch in bitmap pixels.
    float x = (event.getX() - imageRect.left) / scale;
    float y = (event.getY() - imageRect.top) / scale;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        dragMode = findDragMode(x, y);
        break;
      case MotionEvent.ACTION_MOVE:
        if (dragMode == DRAG_MOVE)
          moveFrame(x - lastX, y - lastY);
        else if (dragMode != DRAG_NONE)
          resizeFrame(dragMode, x, y);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragMode = DRAG_NONE;
        return true;
    }
    lastX = x;
    lastY = y;
    return dragMode != DRAG_NONE;
  }

  /** A corner near the touch, else moving when the touch is inside the frame. */
  private int findDragMode(float x, float y) {
    float radius = touchRadius / scale;
    for (int corner = 0; corner < 4; corner++) {
      float cornerX = (corner & 1) == 0 ? cropRect.left : cropRect.right;
      float cornerY = (corner & 2) == 0 ? cropRect.top : cropRect.bottom;
      if (Math.abs(x - cornerX) <= radius && Math.abs(y - cornerY) <= radius)
        return corner;
    }
    return cropRect.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
  }

  /** Moves the frame by the given distance, as far as the image edges allow. */
  private void moveFrame(float dx, float dy) {
    dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
    dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
    cropRect.offset(dx, dy);
  }

  /** Moves a corner to the touch while the opposite corner stays put. */
  private void resizeFrame(int corner, float x, float y) {
    boolean right = (corner & 1) != 0;
    boolean bottom = (corner & 2) != 0;
    float anchorX = right ? cropRect.left : cropRect.right;
    float anchorY = bottom ? cropRect.top : cropRect.bottom;
    float maxWidth = right ? bitmap.getWidth() - anchorX : anchorX;
    float maxHeight = bottom ? bitmap.getHeight() - anchorY : anchorY;
    // The frame stays at least as big as the grab area, unless the image is smaller.
    float min = Math.min(2 * touchRadius / scale, Math.min(maxWidth, maxHeight));
    float width = Math.max(min, Math.min(right ? x - anchorX : anchorX - x, maxWidth));
    float height = Math.max(min, Math.min(bottom ? y - anchorY : anchorY - y, maxHeight));
    if (fixAspectRatio)
      width = height = Math.min(Math.max(width, height), Math.min(maxWidth, maxHeight));
    cropRect.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height,
        right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
  }

  /** The outcome of a crop: where the cropped image was written. */
  public static class CropResult {

    private final Uri uri;

    CropResult(Uri uri) {
      this.uri = uri;
    }

    public Uri getUri() {
      return uri;
    }
  }
}
