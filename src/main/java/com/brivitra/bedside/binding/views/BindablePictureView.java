package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * This class is a BindableImageView which centers the image horizontally in the view, and adjusts
 * the scale so that the image takes up the full view (or, lacking that, as much of the view as possible).
 */
public class BindablePictureView extends BindableImageView {
  public BindablePictureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setScaleType(ScaleType.MATRIX);
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    if (this.getDrawable() != null) {
      float viewWidth = r - l - (getPaddingLeft() + getPaddingRight());
      float viewHeight = b - t - (getPaddingTop() + getPaddingBottom());
      float imageWidth = this.getDrawable().getIntrinsicWidth();
      float imageHeight = this.getDrawable().getIntrinsicHeight();

      // Worked example: with a 400x300 view and a 200x200 image, widthScale is 2 and heightScale
      // is 1.5. The image is scaled by 2 to 400x400, the horizontal offset is (400 - 400) / 2 = 0,
      // and the extra 100 pixels fall below the view.
      float widthScale = viewWidth / imageWidth;
      float heightScale = viewHeight / imageHeight;
      float scale = 1;

      // An image smaller than the view on either axis is scaled up so both axes are covered. If it
      // is larger on both axes, the larger ratio is used, which still covers both axes.
      if (viewWidth > imageWidth || viewHeight > imageHeight) {
        // scale the image so that it fills the view along both axes
        scale = Math.max(widthScale, heightScale);
      } else if (viewWidth < imageWidth && viewHeight < imageHeight) {
        // if the image is larger along both dimensions, we take the larger of the two scales.
        scale = Math.max(widthScale, heightScale);
      } else if (viewWidth < imageWidth) {
        // if the image is only larger along the X-axis, we scale it to fit the view's width.
        scale = widthScale;
      } else if (viewHeight < imageHeight) {
        // if the image is only larger along the Y-axis, we scale it to fit the view's height.
        scale = heightScale;
      }

      float scaledImageWidth = imageWidth * scale;

      Matrix imageMatrix = getImageMatrix();
      imageMatrix.setScale(scale, scale, 0, 0);
      // Only horizontal centering is applied. The image stays pinned to the top, so any vertical
      // overflow is cut off at the bottom.
      imageMatrix.postTranslate((viewWidth - scaledImageWidth) / 2, 0);
      this.setImageMatrix(imageMatrix);
    }

    return super.setFrame(l, t, r, b);
  }
}
