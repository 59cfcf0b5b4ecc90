/*
 * Shows a blurred, tinted copy of a source image view's content, supplied by a
 * BlurredImageProvider that it registers with. Every constructor installs a layout listener, so a
 * move or resize asks the provider to realign the image. A tint change asks the provider to
 * reapply the matching bitmap, and lighten is the default tint.
 */
package com.brivitra.bedside.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.bedside.utilities.ImageUtils.TintMode;

@SuppressLint("AppCompatCustomView")
public class BlurredImageOverlayView extends ImageView
{
    private BlurredImageProvider provider = null;
    private TintMode tintMode = TintMode.LIGHTEN;

    public BlurredImageOverlayView(Context context)
    {
        super(context);
        this.initListeners();
    }

    public BlurredImageOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initListeners();
    }

    public BlurredImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initListeners();
    }

    public BlurredImageOverlayView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initListeners();
    }

    private void initListeners()
    {
        this.addOnLayoutChangeListener(new OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Until a provider is set, layout changes are ignored.
                if (BlurredImageOverlayView.this.provider != null)
                {
                    BlurredImageOverlayView.this.provider.onOverlayLayoutChanged(BlurredImageOverlayView.this);
                }
            }
        });
    }

    public BlurredImageProvider getBlurredImageProvider()
    {
        return this.provider;
    }

    public TintMode getTintMode()
    {
        return this.tintMode;
    }

    public void setBlurredImageProvider(BlurredImageProvider provider)
    {
        // Setting the same provider again does nothing, so the overlay is not added twice and its
        // image is not reapplied.
        if (provider == this.provider) { return; }

        if (this.provider != null)
        {
            // Deregisters from the old provider first so that provider stops updating this view;
            // passing null just detaches.
            this.provider.removeOverlay(this);
        }

        this.provider = provider;
        if (provider != null) { provider.addOverlay(this); }
    }

    public void setSourceView(StorableImageImageView sourceView)
    {
        // A null source leaves the current provider in place, while a source whose provider is
        // null detaches this overlay.
        if (sourceView != null)
        {
            BlurredImageProvider blurredImageProvider = sourceView.getBlurredImageProvider();
            this.setBlurredImageProvider(blurredImageProvider);
        }
    }

    public void setTintMode(TintMode tintMode)
    {
        // Stored before notifying, since the provider reads the new mode back through getTintMode.
        this.tintMode = tintMode;

        if (this.provider != null)
        {
            this.provider.onTintModeChanged(this);
        }
    }
}
