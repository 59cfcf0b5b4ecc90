/*
 * An image view that gets its picture from a URL or from an ImageSource and hands either one to
 * ImageManager together with a fallback drawable resource. onDraw picks one mode per frame: a
 * circle crop when cropCircle is set, otherwise a blurred copy when blurRadius is above zero,
 * otherwise plain ImageView drawing. Blurring needs a RenderScript, which is taken from the
 * context or created for this view and released on detach. Registered listeners hear about every
 * setImageBitmap and setImageResource call. A ticket string is kept so isValidTicket can match a
 * caller's ticket against the latest one set.
 */
package com.brivitra.bedside.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.renderscript.RenderScript;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.interfaces.types.RenderScriptProvider;
import com.brivitra.bedside.interfaces.types.TicketInput;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.util.HashSet;
import java.util.Set;

public class StorableImageImageView extends AppCompatImageView implements TicketInput {

    /**
     * Created by getBlurredImageProvider on first use and reused after that.
     */
    private BlurredImageProvider blurredImageProvider;
    /**
     * The last blurred bitmap. It is replaced on every blurred draw and dropped whenever the
     * image, blur radius or tint mode changes.
     */
    private Bitmap cachedBitmap;

    @DrawableRes
    private int fallbackResource;

    @Nullable
    private Set<ImageChangeListener> listeners;

    private float blurRadius;
    private ImageUtils.TintMode blurTintMode;

    private String imageUrl, ticket;
    private ImageSource storableImage;
    private RenderScript renderScript;

    private boolean cropCircle;

    /**
     * Built in code without attributes, so there is no fallback, no circle, no blur and no URL
     * until the setters are called.
     */
    public StorableImageImageView(Context context) {
        super(context);
    }

    public StorableImageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public StorableImageImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void drawCropped(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return;
        }

        // Space available inside the padding
        int paddingW = getWidth() - (this.getPaddingStart() + this.getPaddingEnd());
        int paddingH = getHeight() - (this.getPaddingTop() + this.getPaddingBottom());

        if (paddingW <= 0 || paddingH <= 0) {
            return;
        }

        // Circle mode works only with a BitmapDrawable; this cast throws ClassCastException for
        // any other drawable type.
        Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
        if (mBitmap == null) {
            return;
        }

        // Example: a 200x120 view with 10px padding on every side has 180x100 free. The circle is
        // then 100px across and is drawn from the top-left padding corner, not centred.
        int mDiameter = Math.min(paddingW, paddingH);
        Bitmap mRoundBitmap = makeCircleBitmap(mBitmap, mDiameter);

        canvas.drawBitmap(mRoundBitmap, getPaddingLeft(), getPaddingTop(), null);
    }

    private Bitmap makeCircleBitmap(Bitmap bitmap, int newSize) {
        // Extract the largest possible square in the center of the given bitmap
        // Extract uses the given width and height as dimensions of a temporary bitmap, which is then cropped according to image dimensions.
        // First we need to make sure that we have a square with the correct dimensions.
        float ratio = (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) / newSize;
        // The bitmap is scaled so its shorter side equals newSize, then the centre square is cut
        // out. Example: 400x300 with newSize 100 gives ratio 3, a 133x100 scaled copy and a
        // centred 100x100 thumbnail.
        bitmap = ThumbnailUtils.extractThumbnail(
                Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio), (int) (bitmap.getHeight() / ratio), false),
                newSize,
                newSize
        );

        Bitmap output = Bitmap.createBitmap(
                newSize,
                newSize,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, newSize, newSize);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Starts fully transparent so every pixel outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this opaque circle matters. SRC_IN below keeps each bitmap pixel only
        // where the circle was painted.
        paint.setColor(Color.parseColor("#000000"));
        // Carries the view's color filter into the paint, because this path draws the bitmap
        // itself instead of going through ImageView's drawing.
        paint.setColorFilter(getColorFilter());

        canvas.drawCircle(
                newSize / 2,
                newSize / 2,
                newSize / 2,
                paint
        );

        paint.setXfermode(
                new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        );

        // A null source rect means the whole square bitmap, drawn into the newSize square.
        canvas.drawBitmap(bitmap, null, rect, paint);

        return output;
    }

    /**
     * Lint's WrongCall check is suppressed because super.onDraw is called from this helper rather
     * than from onDraw.
     */
    @SuppressLint("WrongCall")
    private void drawBlurred(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            // The previous blurred bitmap is recycled, and a new one is made from the current
            // bitmap on every blurred draw.
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }

            cachedBitmap = ImageUtils.blurBitmap(
                    bitmapDrawable.getBitmap(),
                    getRenderScript(),
                    blurRadius,
                    blurTintMode
            );

            // Applies the same padding offset and image matrix that ImageView uses, so the blurred
            // bitmap lands where the plain image would. restoreToCount then undoes both.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (getImageMatrix() != null) {
                canvas.concat(getImageMatrix());
            }

            canvas.drawBitmap(cachedBitmap, 0, 0, null);
            canvas.restoreToCount(saveCount);
        } else {
            // Drawables that are not bitmaps are drawn unblurred.
            super.onDraw(canvas);
        }
    }

    private RenderScript getRenderScript() {
        if (renderScript == null) {
            // Shares the context's RenderScript when the context offers one; otherwise one is
            // created for this view and kept until the view is detached.
            if (getContext() instanceof RenderScriptProvider) {
                renderScript = ((RenderScriptProvider) getContext()).getRenderScript();
            } else {
                renderScript = RenderScript.create(getContext());
            }
        }
        return renderScript;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a RenderScript created for this view is destroyed; a shared one belongs to the context.
        if (renderScript != null && !(getContext() instanceof RenderScriptProvider)) {
            renderScript.destroy();
        }
        renderScript = null;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StorableImageImageView);

        // Read before setImageURL at the end, so a URL given in XML already loads with this
        // fallback.
        fallbackResource = a.getResourceId(R.styleable.StorableImageImageView_fallbackResource, 0);

        cropCircle = a.getBoolean(R.styleable.StorableImageImageView_cropCircle, false);

        // A missing blurRadius gives 0, which turns blurring off.
        setBlurRadius(a.getDimensionPixelSize(R.styleable.StorableImageImageView_blurRadius, 0));

        setImageURL(a.getString(R.styleable.StorableImageImageView_imageURL));

        a.recycle();
    }

    public void addImageChangeListener(@NonNull StorableImageImageView.ImageChangeListener listener) {
        // The set is created on first use. Adding the same listener twice keeps one entry, and the
        // order of notification is not fixed.
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.add(listener);
    }

    @Override
    public boolean isValidTicket(String ticket) {
        // Null-tolerant comparison against the ticket last passed to setTicket.
        return StringUtils.equalsNullSafe(this.ticket, ticket);
    }

    public ImageUtils.TintMode getBlurTintMode() {
        return blurTintMode;
    }

    public BlurredImageProvider getBlurredImageProvider() {
        if (blurredImageProvider == null) {
            blurredImageProvider = new BlurredImageProvider(this, getContext());
        }

        return blurredImageProvider;
    }

    public int getFallbackResource() {
        return fallbackResource;
    }

    public String getImageURL() {
        return imageUrl;
    }

    public ImageSource getStorableImage() {
        return storableImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropCircle) {
            drawCropped(canvas);
        } else if (blurRadius > 0) {
            drawBlurred(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    public void setBlurRadius(float radius) {
        // Clears the blur cache and redraws so the new radius applies. A radius of 0 or less sends
        // onDraw back to plain drawing unless circle mode is on.
        cachedBitmap = null;
        blurRadius = radius;
        invalidate();
    }

    public void setBlurTintMode(ImageUtils.TintMode blurTintMode) {
        cachedBitmap = null;
        this.blurTintMode = blurTintMode;
        invalidate();
    }

    public void setFallbackResource(int fallbackResource) {
        this.fallbackResource = fallbackResource;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Listeners are notified after the super call, so they see the new drawable.
        cachedBitmap = null;
        super.setImageBitmap(bm);
        if (listeners != null) {
            for (ImageChangeListener listener : listeners) {
                listener.onImageChanged(this);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        cachedBitmap = null;
        super.setImageResource(resId);
        if (listeners != null) {
            for (ImageChangeListener listener : listeners) {
                listener.onImageChanged(this);
            }
        }
    }

    public void setImageURL(String imageURL) {
        this.imageUrl = imageURL;
        // Uses the fallback set at this moment, so setFallbackResource must come first to affect
        // this load.
        ImageManager.loadImageInto(this, imageURL, fallbackResource);
    }

    public void setIsCircle(boolean cropCircle) {
        // Nothing is invalidated here, so the change shows on the next draw.
        this.cropCircle = cropCircle;
    }

    public void setStorableImage(ImageSource storableImage) {
        this.storableImage = storableImage;
        // As in setImageURL, the current fallbackResource goes along with the request.
        ImageManager.setImage(this, storableImage, fallbackResource);
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public interface ImageChangeListener {
        void onImageChanged(StorableImageImageView imageView);
    }
}
