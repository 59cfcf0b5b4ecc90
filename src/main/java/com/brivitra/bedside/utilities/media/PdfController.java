/*
 * Adds PDF controls to MediaController: inflateLayout inflates the PDF control layout into this
 * view and binds it to itself, and the full-screen action hands the descriptor's URI to the
 * hosting BedsideActivity.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.view.View;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

/**
 * Basic media controller for PDFs.
 */

public class PdfController extends MediaController {

    public PdfController(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(MediaDescriptor descriptor) {
        ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.utils_pdfviewer_controls, this);
        ViewBinder.bindView(this, null, this, null);
    }

    @Override
    public void onFullScreen(View view) {
        MediaDescriptor descriptor = this.getDescriptor();
        // Nothing happens without a descriptor, or when the context is not a BedsideActivity.
        if (descriptor == null) { return; }
        Context context = getContext();
        if (context instanceof BedsideActivity) {
            ((BedsideActivity)context).openPdf(descriptor.getUri());
        }
    }
}
