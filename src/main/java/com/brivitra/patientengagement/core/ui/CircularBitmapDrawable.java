/*
 * Draws a round avatar sized to the drawable's bounds. It fills a circle, then draws either the
 * bitmap clipped to that circle or a single white bold letter, then an optional ring on the same
 * radius. The constructors fix the bitmap, letter and colors once. setAlpha changes all four
 * paints, while setColorFilter changes only the bitmap paint, so fill, ring and letter keep their
 * colors under a filter.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A circle filled with one color that shows a bitmap cropped to the circle or, without a bitmap,
 * one letter, and is ringed by a stroke. A space as the letter draws no letter.
 */
public class CircularBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final String letter;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The stroke takes the fill color.
     */
    public CircularBitmapDrawable(Context context, Bitmap bitmap, char letter, int fillColor, float strokeWidth) {
        this(context, bitmap, letter, fillColor, fillColor, strokeWidth);
    }

    public CircularBitmapDrawable(Context context, Bitmap bitmap, char letter, int fillColor, int strokeColor, float strokeWidth) {
        this.bitmap = bitmap;
        // The char becomes a string that is trimmed and upper-cased, so a space turns into an
        // empty string and the letter branch in draw is skipped.
        this.letter = String.valueOf(letter).trim().toUpperCase();
        fillPaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Half the stroke is taken off so the ring, which straddles the circle's edge, stays
        // inside the bounds; for example, 100x80 bounds with a 4px stroke give radius 40 - 2 = 38.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - strokePaint.getStrokeWidth() / 2f;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (bitmap != null) {
            // Center crop: the shorter side of the bitmap spans the circle.
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Example: a 200x100 bitmap in a radius-38 circle scales by 76/100 = 0.76, giving a
            // 152x76 rectangle centered on the circle; the clip cuts away the parts outside it.
            float halfWidth = bitmap.getWidth() * scale / 2f;
            float halfHeight = bitmap.getHeight() * scale / 2f;
            Path circle = new Path();
            circle.addCircle(cx, cy, radius, Path.Direction.CW);
            // save and restore keep the clip limited to the bitmap, so the ring drawn afterwards
            // is not clipped.
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawBitmap(bitmap, null, new RectF(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight), bitmapPaint);
            canvas.restore();
        } else if (!letter.isEmpty()) {
            letterPaint.setTextSize(radius);
            // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyph is centered vertically on cy.
            canvas.drawText(letter, cx, cy - (letterPaint.descent() + letterPaint.ascent()) / 2f, letterPaint);
        }
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Without a bitmap there is no natural size; -1 lets the drawable take whatever bounds it
        // is given.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
