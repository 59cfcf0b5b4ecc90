package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.images.ComparableImageKey;
import com.brivitra.patientengagement.core.images.ImageKey;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * An ImageView which uses ImageLoader for image loading.
 */
public class ImageLoaderImageView extends RelativeLayout implements ImageLoadCallback {

    /**
     * The image and the progress bar both fill this layout, and the bar is stacked on top.
     */
    private final ImageView imageView = new ImageView(getContext());
    private final android.widget.ProgressBar progressBar = new android.widget.ProgressBar(getContext());
    /**
     * The key of the most recent request. Callbacks carrying any other key are ignored, so a stale
     * load cannot overwrite a newer one.
     */
    private ImageKey requestedKey;
    private BitmapTransformer transformer;
    private Drawable placeholder;
    private int maxWidth;
    private boolean hasImage;

    /**
     * Listener type accepted by setLoadingListener; it declares no callbacks.
     */
    public interface LoadingListener  {
    }

    public ImageLoaderImageView(Context context) {
        super(context);
        init();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageLoaderImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    private void init() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        addView(progressBar);
        // The progress bar stays hidden until a load asks for it.
        progressBar.setVisibility(INVISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    private void updateImageSize() {
        if (maxWidth > 0) {
            Drawable d = imageView.getDrawable();
            if (d != null) {
                // A 400x200 image with maxWidth 300 gives ratio 2 and height 150. A non-positive
                // ratio, such as from an image with no intrinsic size, leaves the layout
                // unchanged.
                float ratio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
                if (ratio > 0)
                {
                    float height = maxWidth / ratio;
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(maxWidth, (int) height));
                }
            }
        }
    }

    @Override
    public void onLoadFailed(ImageKey request) {
        if (requestedKey != request)
            return;
        hideProgress();
        imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadComplete(BitmapDrawable image, ImageKey request) {
        if (requestedKey != request)
            return;
        hideProgress();
        Drawable resultImage = image;
        if (transformer != null)
            resultImage = transformer.transform((BitmapDrawable) image.getConstantState().newDrawable().mutate());
        imageView.setImageDrawable(resultImage);
        // Marks that a loaded image is shown, so later setMaxWidth calls resize immediately.
        hasImage = true;
        updateImageSize();
    }

    /**
     * Starts loading the given image on this ImageView
     * @param imageKey the key to the image to load into the ImageView
     * @param context the context to use for loading the image, or null to use the default context
     * @param placeholder the Drawable to display while the image is loading
     * @param defaultDrawable the Drawable to display while getting the image information
     * @param transformer an optional BitmapTransformer to be run on each bitmap to add elements to it
     */
    public void load(ImageKey imageKey, PatientContext context, Drawable placeholder, Drawable defaultDrawable,
                     BitmapTransformer transformer) {
        // Always shows the progress indicator.
        loadImage(imageKey, context, placeholder, defaultDrawable, transformer, true);
    }

    /**
     * Starts loading the given image on this ImageView
     * @param imageKey the key to the image to load into the ImageView
     * @param context the context to use for loading the image, or null to use the default context
     * @param placeholder the Drawable to display while the image is loading
     * @param defaultDrawable the Drawable to display while getting the image information
     * @param transformer an optional BitmapTransformer to be run on each bitmap to add elements to it
     * @param shouldShowProgressIndicator should we show progress indicator while loading image
     */
    public void loadImage(ImageKey imageKey, PatientContext context, Drawable placeholder, Drawable defaultDrawable,
                          BitmapTransformer transformer, boolean shouldShowProgressIndicator) {
        // A reload is skipped only when both keys are comparable, something is already displayed,
        // and the keys name the same image.
        if (requestedKey != null && requestedKey instanceof ComparableImageKey && imageKey instanceof ComparableImageKey) {
            if (imageView.getDrawable() != null) {
                if (((ComparableImageKey) requestedKey).isSameImage((ComparableImageKey) imageKey)) {
                    return;
                }
            }
        }

        imageView.setImageDrawable(defaultDrawable);
        // The key is recorded before the load starts, so callbacks for this request pass the key
        // check.
        requestedKey = imageKey;
        this.placeholder = placeholder;
        this.transformer = transformer;

        if (imageKey != null) {
            if (shouldShowProgressIndicator) {
                showProgress();
            }
            ImageLoader.loadImage(getContext(), imageKey, this, context);
        }
        else
            onLoadFailed(imageKey);
    }

    public void setLoadingListener(LoadingListener listener) {
    }

    /**
     * @return the Drawable that is currently being displayed in this ImageView
     */
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    public Drawable getImage() {
        return imageView.getDrawable();
    }

    /**
     * Sets the Drawable to be displayed in this ImageView
     * @param drawable the Drawable to display
     */
    public void setImage(Drawable drawable) {
        // Leaves the current key in place, so a pending load for that key can still replace this
        // drawable.
        imageView.setImageDrawable(drawable);
        hideProgress();
    }

    /**
     * Sets the maximum width of the ImageView. The maximum height will be adjusted in order to preserve
     * this ImageView's ideal width/height ratio.
     * @param width the maximum width of this ImageView
     */
    public void setMaxWidth(int width) {
        maxWidth = width;
        // Without a loaded image, the width is applied when the next load completes.
        if (hasImage) {
            updateImageSize();
        }
    }

    /**
     * Sets the scale type for this ImageView
     * @param scaleType - scale class for viewport and view bounds
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * Interface for applying a transformation to each bitmap when it is loaded
     */
    public interface BitmapTransformer {

        /**
         * Transforms a bitmap before appearing in the ImageView; can either mutate in place or return a different object
         * @param image the Drawable to transform
         * @return the transformed Drawable
         */
        public Drawable transform(BitmapDrawable image);
    }
}
