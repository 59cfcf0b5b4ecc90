package com.brivitra.bedside.binding.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.uimodels.ContentResourceUIModel;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaManager;

/**
 * Generates an image from a property
 */
public class ImageBinding extends BasicBinding {

    private BindableImage image;
    /**
     * Set only by the constructor that takes a BindingTarget, and only when the property was
     * found. Without it, a null value yields no image.
     */
    private RemoteImageContext remoteContext;

    public ImageBinding(ImageSource source, String attributeValue, BindingTarget target) {
        super(source, attributeValue);

        // The property's target must be an ImageSource, or this cast throws ClassCastException.
        if (hasProperty())
            remoteContext = new RemoteImageContext((ImageSource)property.getTarget(), target);
    }

    /**
     * Instantiates a new image binding
     * @param source Source object for binding
     * @param attributeValue String specifying binding key
     */
    public ImageBinding(Object source, String attributeValue) {
        super(source, attributeValue);
    }

    /**
     * Creates an image from the property if specified; if not will be null
     */
    private BindableImage createImage()
    {
        //No binding
        if (property == null)
            return null;

        // Declared types are compared by equality, not assignability, so only the exact classes
        // listed below are accepted.
        BindableImage imageBinding = null;

        //Image is of a valid type
        if (property.getValue() != null)
        {
            //Type is an integer, string, bitmap, drawable, or content resource object; else log an error
            if ((property.getValueType() == int.class) || (property.getValueType() == Integer.class))
                imageBinding = new BindableImage(((Integer)property.getValue()).intValue());
            else if (property.getValueType() == String.class)
                imageBinding = new BindableImage((String)property.getValue());
            else if (property.getValueType() == Bitmap.class)
                imageBinding = new BindableImage((Bitmap)property.getValue());
            else if (property.getValueType() == Drawable.class)
                imageBinding = new BindableImage((Drawable)property.getValue());
            else if (property.getValueType() == BitmapDrawable.class)
                imageBinding = new BindableImage((Drawable)property.getValue());
            else if (property.getValueType() == ContentResourceUIModel.class)
                imageBinding = new BindableImage((ContentResourceUIModel)property.getValue());
            else {
                String reason = String.format("Property type was not valid (%1$s : %2$s).  Integer, Bitmap, or String type expected", property.getValueType().toString(), property.getValue().toString());
                ErrorUtils.logError(getClass(), "getImageFromProperty", reason);
            }
        }
        else //Get image from remote source
        {
            if (remoteContext != null) {
                // The label decides the source. Blank or "-" gives no image, text containing "/"
                // is used as a URL, and anything else is fetched through MediaManager.
                String valueUrl = remoteContext.remoteImage.getLabel();

                //If label is not assigned, do not return any image
                if (!StringUtils.isBlank(valueUrl) && !StringUtils.equalsNullSafe(valueUrl, "-")) {
                    //If the label is a URL, use it as the image
                    if (valueUrl.contains("/")) {
                        imageBinding = new BindableImage(valueUrl);
                    } else {
                        ImageSource item = remoteContext.remoteImage;

                        //If the media is currently downloading queue a listener; otherwise just get the resource
                        if (MediaManager.isDownloading(item)) {
                            // A repeat request during a download adds a listener instead of
                            // starting a second download.
                            MediaManager.queueListener(item, new DownloadImageFromRemoteStorageListener(), remoteContext);
                        } else {
                            // Both branches leave imageBinding null, so getImage caches nothing
                            // and its next call repeats this path. The image reaches the target
                            // later through setBoundImage in the listener below.
                            MediaManager.downloadMediaNoContext(item, new DownloadImageFromRemoteStorageListener(), remoteContext);
                        }
                    }
                }
            }
        }

        //Otherwise, returned parsed image
        return imageBinding;
    }

    /**
     * Gets the binding
     */
    public BindableImage getImage() {
        //Create image if not created
        if (image == null)
            image = createImage();

        return image;
    }

    /**
     * Context for callback methods
     * Reference to media image and the result container
     */
    private class RemoteImageContext {
        public ImageSource remoteImage;
        public BindingTarget callback;

        public RemoteImageContext(ImageSource remoteImage, BindingTarget callback)
        {
            this.remoteImage = remoteImage;
            this.callback = callback;
        }
    }

    /**
     * Callback for a download image from remote storage operation
     */
    private class DownloadImageFromRemoteStorageListener implements DataCallback
    {
        /**
         * Partial progress is ignored; only completion and error reach the target.
         */
        @Override
        public void onLoadProgress(long progress, long total, Object context) { }

        @Override
        public void onDataLoaded(Object data, Object context)
        {
            //Get context objects
            RemoteImageContext remoteContext = (RemoteImageContext)context;

            // target must be a View for the post below, or the cast throws ClassCastException.
            final BindingTarget target = remoteContext.callback;
            final ImageSource source = remoteContext.remoteImage;

            // The data argument is not used; the bitmap is read from the source once loading
            // completes.
            final BindableImage bindable = new BindableImage(source.getImageBitmap());

            //Sets the image through the view's handler to ensure it sets in the correct thread
            ((View)target).post(new Runnable() {
                @Override
                public void run() {
                    target.setBoundImage(bindable);
                }
            });
        }

        /**
         * When the download yields nothing, the target receives no call.
         */
        @Override
        public void onRequestStarted(Object context) { }

        @Override
        public void onError(String message, Object context)
        {
            ErrorUtils.logError(getClass(), "onWebServiceError", message);

            //Retrieve and run callback
            RemoteImageContext remoteContext = (RemoteImageContext)context;
            // This calls setBoundImage on whichever thread delivers the error, without going
            // through the view's post.
            remoteContext.callback.setBoundImage(null);
        }
    }
}
