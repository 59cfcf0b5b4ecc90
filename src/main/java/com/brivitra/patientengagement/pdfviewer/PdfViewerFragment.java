/*
 * Shows a local PDF file as a vertical stack of page images inside a scroll view built in code.
 * The file Uri comes from the arguments set by newInstance, or from reloadPdfFile. reloadPdfFile
 * also writes the Uri back to the arguments, so a recreated fragment reopens the same file.
 * refreshView opens the file, renders each page to a bitmap as wide as the scroll view, and
 * reports either success or a PdfErrorCode. A failure also shows a snackbar unless disableSnackbar
 * was called.
 */
package com.brivitra.patientengagement.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;
import com.brivitra.patientengagement.pdfviewer.pdf.PdfErrorCode;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a local PDF file one under another, drawn by Android's PdfRenderer.
 * The parent fragment, or else the activity, hears of the load through IOnPdfLoadListener and of
 * scrolling through IOnPdfScrollChangeListener.
 */
public class PdfViewerFragment extends Fragment {

    private static final String KEY_PDF_URI = "com.brivitra.patientengagement.pdfviewer.PdfViewerFragment#KEY_PDF_URI";

    private Uri pdfUri;
    private boolean snackbarEnabled = true;
    private ScrollView scrollView;
    private LinearLayout pageContainer;

    public static PdfViewerFragment newInstance(Uri uri) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PDF_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Uri is read from the arguments only when none is set yet, so one given through
        // reloadPdfFile before onCreate is kept.
        if (pdfUri == null && getArguments() != null) {
            pdfUri = getArguments().getParcelable(KEY_PDF_URI);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        pageContainer = new LinearLayout(inflater.getContext());
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageContainer);
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(scrollY));
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are drawn once the view knows its width.
        view.post(this::refreshView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these fields null, refreshView and onScrolled do nothing while the fragment has no
        // view.
        scrollView = null;
        pageContainer = null;
    }

    /**
     * Shows the given PDF file in place of the current one; the file already shown is not read again (its owner may
     * delete it once it is shown).
     */
    public void reloadPdfFile(Uri uri) {
        // uri must not be null. A repeat call with the Uri already shown changes nothing and
        // renders nothing.
        if (uri.equals(pdfUri)) {
            return;
        }
        pdfUri = uri;
        if (getArguments() != null) {
            getArguments().putParcelable(KEY_PDF_URI, uri);
        }
        // Without a view, the new Uri waits for the refresh that onViewCreated posts.
        if (scrollView != null) {
            scrollView.post(this::refreshView);
        }
    }

    /**
     * Draws the pages again at the current width, e.g. after a rotation.
     */
    public void refreshView() {
        if (pageContainer == null || pdfUri == null || pdfUri.getPath() == null) {
            return;
        }
        pageContainer.removeAllViews();
        // Before layout the scroll view's width is 0, so the screen width is used instead.
        int width = scrollView.getWidth() > 0 ? scrollView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(pdfUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The page's aspect ratio sets the height: a 612x792 page at width 1080 gives
                    // 1080*792/612 = 1397 with integer division. Both max(1, ...) guards prevent a
                    // zero-size bitmap or a division by zero.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The renderer draws page content onto the bitmap as it is, so the white fill
                    // gives transparent pages a paper background.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView pageView = new ImageView(requireContext());
                    pageView.setAdjustViewBounds(true);
                    pageView.setImageBitmap(bitmap);
                    pageContainer.addView(pageView);
                }
            }
        } catch (SecurityException e) {
            onLoadFailed(PdfErrorCode.PASSWORD_PROTECTED);
            return;
        } catch (IOException | RuntimeException e) {
            onLoadFailed(PdfErrorCode.VERSION_NOT_SUPPORTED);
            return;
        }
        IOnPdfLoadListener listener = findListener(IOnPdfLoadListener.class);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * Keeps the viewer from showing its own snackbar when a PDF cannot be opened.
     */
    public void disableSnackbar() {
        snackbarEnabled = false;
    }

    /**
     * The snackbar needs an attached view; the listener is told in either case.
     */
    private void onLoadFailed(PdfErrorCode errorCode) {
        if (snackbarEnabled && getView() != null) {
            Snackbar.make(getView(), R.string.wp_pdf_viewer_error, Snackbar.LENGTH_LONG).show();
        }
        IOnPdfLoadListener listener = findListener(IOnPdfLoadListener.class);
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    private void onScrolled(int scrollY) {
        IOnPdfScrollChangeListener listener = findListener(IOnPdfScrollChangeListener.class);
        if (listener == null || scrollView == null) {
            return;
        }
        // Example: with content 3000px tall and the view 1000px, the range is 2000, so scrollY 500
        // reports 25. Content no taller than the view reports 100 at once.
        int range = pageContainer.getHeight() - scrollView.getHeight();
        listener.onScrollChanged(range <= 0 ? 100 : Math.min(100, scrollY * 100 / range));
    }

    private <T> T findListener(Class<T> type) {
        // When both implement the interface, the parent fragment is chosen over the activity.
        if (type.isInstance(getParentFragment())) {
            return type.cast(getParentFragment());
        }
        return type.isInstance(getActivity()) ? type.cast(getActivity()) : null;
    }
}
