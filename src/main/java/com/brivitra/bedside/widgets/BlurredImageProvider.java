/*
 * Produces blurred copies of a source image view for overlay views placed over it. It captures the
 * source as a bitmap, builds a darkened and a lightened blurred copy only for the tint modes its
 * registered overlays use, and gives each overlay the matching bitmap translated to line up with
 * the source. Any image change or layout change of the source discards both copies and rebuilds
 * them for every overlay. A RenderScript is taken from the context when the context provides one,
 * and is otherwise created.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.RenderScript;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.bedside.interfaces.types.RenderScriptProvider;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.ImageUtils.TintMode;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class BlurredImageProvider implements StorableImageImageView.ImageChangeListener
{
    private final RenderScript renderScript;
    private final StorableImageImageView source;

    /**
     * Created on the first addOverlay; the build and refresh paths rely on it being non-null,
     * which refresh checks and every other path into buildBlurredBitmaps already ensures.
     */
    private Set<BlurredImageOverlayView> overlays = null;
    private Bitmap darkBitmap = null;
    private Bitmap lightBitmap = null;

    private float blurRadius = 20.0f;

    public BlurredImageProvider(StorableImageImageView source, Context context)
    {
        this.source = source;
        source.addImageChangeListener(this);

        source.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                BlurredImageProvider.this.refresh();
            }
        });

        if (context instanceof RenderScriptProvider)
        {
            this.renderScript = ((RenderScriptProvider) context).getRenderScript();
        }
        else
        {
            this.renderScript = RenderScript.create(context);
        }
    }

    private void buildBlurredBitmaps()
    {
        Bitmap sourceBitmap = ViewUtils.captureViewBitmap(this.source);
        if (sourceBitmap == null)
        {
            // No bitmap of the source view is available, so there is nothing to blur
            return;
        }

        if (this.hasDarkenOverlay())
        {
            // A mutable copy is needed because darkening and blurring change the bitmap in place;
            // the capture itself is recycled once the copies exist.
            this.darkBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            ImageUtils.darkenBitmap(this.darkBitmap);
            ImageUtils.blurBitmap(this.darkBitmap, this.renderScript, this.blurRadius);
        }

        if (this.hasLightenOverlay())
        {
            this.lightBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            ImageUtils.lightenBitmap(this.lightBitmap);
            ImageUtils.blurBitmap(lightBitmap, this.renderScript, this.blurRadius);
        }

        sourceBitmap.recycle();
    }

    private boolean hasDarkenOverlay()
    {
        for (BlurredImageOverlayView overlay : this.overlays)
        {
            if (overlay.getTintMode() == TintMode.DARKEN)
            {
                return true;
            }
        }

        return false;
    }

    private boolean hasLightenOverlay()
    {
        for (BlurredImageOverlayView overlay : this.overlays)
        {
            if (overlay.getTintMode() == TintMode.LIGHTEN)
            {
                return true;
            }
        }

        return false;
    }

    private void refreshOverlays()
    {
        for (BlurredImageOverlayView overlay : this.overlays)
        {
            this.applyOverlay(overlay);
        }
    }

    private void applyOverlay(BlurredImageOverlayView overlay)
    {
        // Any mode other than DARKEN gets the light bitmap. A missing bitmap triggers a build, and
        // if the capture fails the bitmap stays null and the overlay's image is cleared.
        if (overlay.getTintMode() == TintMode.DARKEN)
        {
            if (this.darkBitmap == null)
            {
                this.buildBlurredBitmaps();
            }

            overlay.setImageBitmap(this.darkBitmap);
        }
        else
        {
            if (this.lightBitmap == null)
            {
                this.buildBlurredBitmaps();
            }

            overlay.setImageBitmap(this.lightBitmap);
        }

        overlay.setCropToPadding(true);
        // Matrix scaling lets the translation from alignOverlay position the full-size blurred
        // image without the view rescaling it.
        overlay.setScaleType(ImageView.ScaleType.MATRIX);
        this.alignOverlay(overlay);
    }

    /**
     * Translates the overlay so that it is drawn over the blurred source in the correct location.
     *
     * @param overlay the overlay that is currently being drawn
     */
    private void alignOverlay(BlurredImageOverlayView overlay)
    {
        int[] originLocation = new int[2];
        overlay.getLocationInWindow(originLocation);

        int[] currentLocation = new int[2];
        this.source.getLocationInWindow(currentLocation);

        // Example: a source at (0, 100) and an overlay at (20, 300) in the window give (-20,
        // -200), shifting the image up and left so the overlay shows the part of the source
        // beneath it.
        int deltaX = currentLocation[0] - originLocation[0];
        int deltaY = currentLocation[1] - originLocation[1];

        Matrix matrix = new Matrix();
        matrix.setTranslate(deltaX, deltaY);

        overlay.setImageMatrix(matrix);
    }

    @Override
    public void onImageChanged(StorableImageImageView view)
    {
        this.refresh();
    }

    public void addOverlay(BlurredImageOverlayView overlay)
    {
        if (this.overlays == null)
        {
            this.overlays = new HashSet<BlurredImageOverlayView>();
        }

        // The set ignores duplicates, but the overlay's image is applied again on each call.
        this.overlays.add(overlay);
        this.applyOverlay(overlay);
    }

    public void refresh()
    {
        if (this.overlays == null)
        {
            // No overlay has been added yet, so there is nothing to build.
            return;
        }

        if (this.darkBitmap != null)
        {
            // The old bitmaps are recycled and cleared so the build starts fresh for the current
            // source image and tint modes.
            this.darkBitmap.recycle();
            this.darkBitmap = null;
        }

        if (this.lightBitmap != null)
        {
            this.lightBitmap.recycle();
            this.lightBitmap = null;
        }

        this.buildBlurredBitmaps();
        this.refreshOverlays();
    }

    public void removeOverlay(BlurredImageOverlayView overlay)
    {
        if (this.overlays != null)
        {
            // Only stops future updates; the overlay keeps whatever bitmap it was last given.
            this.overlays.remove(overlay);
        }
    }

    public void onTintModeChanged(BlurredImageOverlayView overlay)
    {
        // Unregistered overlays are ignored, so a tint change only takes effect after addOverlay.
        if (this.overlays != null && this.overlays.contains(overlay))
        {
            this.applyOverlay(overlay);
        }
    }

    public void onOverlayLayoutChanged(BlurredImageOverlayView overlay)
    {
        if (this.overlays != null && this.overlays.contains(overlay))
        {
            this.alignOverlay(overlay);
        }
    }
}
