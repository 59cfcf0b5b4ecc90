/*
 * Displays a PDF named by a Uri in the arguments. onCreate has PdfViewModel turn that Uri into a
 * local File, either directly for a file Uri or by downloading it, and observes the result. Each
 * File the ViewModel publishes reaches onChanged, which passes it through loadPdf to a child
 * PdfViewerFragment; the child is added once under a tag and reloaded after that. A spinner stays
 * visible until the viewer reports onLoaded, which can also delete the cached file. On errors,
 * onError either offers to save an unreadable PDF through the MyChartRef component or offers to
 * open the source URL outside the app. Scroll progress goes to the navigation host or to a
 * listening activity.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.utilities.file.ResponseHandler;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfScrollChangeListener;
import com.brivitra.patientengagement.pdfviewer.pdf.PdfErrorCode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Fragment that displays a PDF.
 */
public class PdfFragment extends Fragment implements IActionCallbackAPI,
        IOnPdfLoadListener, IOnPdfScrollChangeListener, Observer<File> {

    /**
     * Argument keys read in onCreate, onViewCreated and onLoaded; the Uri may be null when
     * newInstanceFromBytes could not make its copy.
     */
    private static final String KEY_PDF_URI = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_PDF_URI";
    private static final String KEY_TITLE = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_TITLE";
    private static final String KEY_DELETE_AFTER_DISPLAY =
            "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_DELETE_AFTER_DISPLAY";
    /**
     * Tag of the child PdfViewerFragment, so loadPdf and refreshViewer reuse an existing viewer,
     * including one the child FragmentManager restored, instead of adding a second.
     */
    private static final String TAG_PDF_VIEWER = "com.brivitra.patientengagement.core.pdf.PdfFragment#TAG_PDF_VIEWER";

    /**
     * Local Uri of the file last given to the viewer; only loadPdf sets it, so the save offer in
     * onError needs a load to have started.
     */
    private Uri pdfUri;
    private View loadingView;
    /**
     * The argument Uri as a string, shown in and opened from the download-failed dialog; null when
     * the arguments held no Uri.
     */
    @Nullable
    private String sourceUrl;

    /**
     * Creates a new PdfFragment.
     * @param context Will be used for file manipulation.
     * @param pdfBytes Contents of the PDF to display.
     * @param title Not required, may be null. Will be set as the title of the view.
     * @param deleteAfterDisplay If true, once the PDF is loaded the file will be deleted from the system.
     * @return A new PdfFragment.
     */
    public static PdfFragment newInstanceFromBytes(Context context, byte[] pdfBytes,
                                                   @Nullable String title,
                                                   boolean deleteAfterDisplay) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(pdfBytes);
        // Copies the bytes into a new PDF_ temp file in the internal cache directory; if the copy
        // fails, copyToTempFile returns null and the fragment is built with a null Uri.
        Uri copyUri = PdfViewModel.copyToTempFile(new ByteArrayInputStream(pdfBytes), FileUtil.getOrCreateDirectory(context,
                FileUtil.FileType.MYCHART_INTERNAL_CACHE));
        try {
            inputStream.close();
        } catch (IOException e) {
            // only expecting this exception if this is a file input stream
            // since it's just a byte array input stream, let's not do anything here
        }
        return newInstance(copyUri, title, deleteAfterDisplay);
    }

    /**
     * Creates a new PdfFragment.
     * @param uri Uri of the PDF to display.
     * @param title Not required, may be null. Will be set as the title of the view.
     * @param deleteAfterDisplay If true, once the PDF is loaded the file will be deleted from the system.
     * @return A new PdfFragment.
     */
    public static PdfFragment newInstance(Uri uri, @Nullable String title,
                                          boolean deleteAfterDisplay) {
        PdfFragment fragment = new PdfFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PDF_URI, uri);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_DELETE_AFTER_DISPLAY, deleteAfterDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observing before loadUri means a file Uri, which loadUri publishes at once, is still
        // delivered, once this fragment is started and its view exists. Because the ViewModel
        // survives recreation, loadUri with the same Uri does nothing new.
        getViewModel().getFileLiveData().observe(this, this);
        Bundle args = getArguments();
        if (args != null) {
            Uri uri = args.getParcelable(KEY_PDF_URI);
            getViewModel().loadUri(uri, getContext());
            sourceUrl = uri != null ? uri.toString() : null;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_pdf_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wp_pdf_display_loading);
        Bundle args = getArguments();
        // The title is shown only when a navigation host exists and the title is not blank.
        if (args != null && getParentHost() != null) {
            String title = args.getString(KEY_TITLE);
            if (!StringUtils.isBlank(title)) {
                getParentHost().showTitle(title);
            }
        }
        // After recreation the ViewModel may already hold a file, which is loaded here directly;
        // otherwise the spinner stays until onChanged delivers one.
        File cachedFile = getViewModel().getFileLiveData().getValue();
        if (cachedFile != null && cachedFile.exists()) {
            loadPdf(Uri.fromFile(cachedFile));
        } else if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    private INavigationAPI getParentHost() {
        // A parent fragment that implements INavigationAPI takes precedence over the activity.
        if (getParentFragment() instanceof INavigationAPI) {
            return (INavigationAPI) getParentFragment();
        } else if (getActivity() instanceof INavigationAPI) {
            return (INavigationAPI) getActivity();
        } else {
            return null;
        }
    }

    private PdfViewModel getViewModel() {
        // A provider scoped to this fragment returns the same PdfViewModel on every call for the
        // fragment's lifetime, so all callers share one instance.
        return new ViewModelProvider(this).get(PdfViewModel.class);
    }

    private void loadPdf(@NonNull Uri uri) {
        // Files that arrive while no view exists are dropped here; onViewCreated picks up the
        // stored file instead.
        if (getView() == null) {
            return;
        }
        pdfUri = uri;
        PdfViewerFragment pdfViewerFragment = findViewerFragment();
        if (pdfViewerFragment == null) {
            addViewerFragment(uri);
        } else {
            // A viewer that is already attached is reloaded in place rather than replaced.
            pdfViewerFragment.reloadPdfFile(uri);
        }
    }

    private void addViewerFragment(Uri uri) {
        PdfViewerFragment pdfViewerFragment = PdfViewerFragment.newInstance(uri);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.wp_pdf_viewer, pdfViewerFragment, TAG_PDF_VIEWER)
                .commit();
    }

    @Override
    public void onLoaded() {
        // Ignored once the fragment is detached. After a deletion the LiveData still holds the
        // File, so the exists check in onViewCreated skips it.
        if (isAdded()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            boolean deleteAfterDisplay;
            Bundle args = getArguments();
            if (args == null) {
                deleteAfterDisplay = false;
            } else {
                deleteAfterDisplay = args.getBoolean(KEY_DELETE_AFTER_DISPLAY);
            }

            if (deleteAfterDisplay) {
                getViewModel().deleteCachedFile();
            }
        }
    }

    @Override
    public void onError(PdfErrorCode errorCode) {
        if (isAdded() && loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // For unsupported versions and password-protected files, the user is offered to save the
        // PDF instead; a missing Application component leaves the app name in the message empty.
        if (errorCode == PdfErrorCode.VERSION_NOT_SUPPORTED || errorCode == PdfErrorCode.PASSWORD_PROTECTED) {
            if (pdfUri != null) {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                IComponentBaseAPI applicationAPI = ComponentAPIProvider
                        .getDefaultProvider()
                        .getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
                String appDisplayName = "";
                if (applicationAPI != null) {
                    appDisplayName = applicationAPI.getAppDisplayName(context);
                }
                AlertUtil.AlertDialogFragment alert = AlertUtil.createOrganizationAlert(context,
                        ContextProvider.getInstance().getOrganizationContext(),
                        getString(R.string.wp_pdf_download_title),
                        getString(R.string.wp_pdf_download_message, appDisplayName),
                        Boolean.TRUE);
                alert.setPositiveButtonTitle(getString(R.string.wp_pdf_yes_download),
                        this::onDownloadConfirmed);
                alert.setNegativeButtonTitle(getString(R.string.wp_generic_cancel),
                        PdfFragment::onDownloadCancelled);
                alert.show(getParentFragmentManager(), null);
            }
        } else if (errorCode == PdfErrorCode.DOWNLOAD_FAILED && sourceUrl != null) {
            // DOWNLOAD_FAILED also comes from onChanged when the ViewModel published null; this
            // dialog offers to open sourceUrl outside the app.
            Context context = getContext();
            if (context == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Every way out of this dialog finishes the activity: yes opens the URL first, while
            // no and dismissal just finish.
            builder.setTitle(context.getString(R.string.wp_pdf_download_error))
                    .setMessage(context.getString(R.string.wp_core_mychartweb_opennewapp, sourceUrl))
                    .setPositiveButton(context.getString(R.string.wp_core_mychartweb_opennewapp_yes),
                            (dialog, which) -> onOpenInBrowser(dialog, which))
                    .setNegativeButton(context.getString(R.string.wp_core_mychartweb_opennewapp_no),
                            (dialog, which) -> onOpenNewAppDeclined(dialog, which))
                    .setOnDismissListener((dialog) -> onDialogDismissed(dialog));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    private void onOpenNewAppDeclined(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onOpenInBrowser(DialogInterface dialog, int which) {
        WebUtil.openExternalUrl(getActivity(), sourceUrl);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private static void onDownloadCancelled(DialogInterface dialog, int which) {
    }

    private void onDownloadConfirmed(DialogInterface dialog, int which) {
        downloadPdf();
    }

    private void downloadPdf() {
        // pdfUri comes from Uri.fromFile, so its path is a local file path.
        String urlString = pdfUri.getPath();
        final FragmentActivity activity = getActivity();
        IMyChartRefAPI myChartRefAPI = ComponentAPIProvider.getDefaultProvider().getComponent(
                ComponentAPIKey.MyChartRef,
                IMyChartRefAPI.class
        );
        if (myChartRefAPI == null || urlString == null || activity == null) {
            ToastUtil.makeToastResId(getContext(), R.string.wp_pdf_download_error, Toast.LENGTH_SHORT).show();
        } else {
            try {
                File file = new File(urlString);
                String name = file.getName();
                // Strips the extension to form the saved name; copyToTempFile names end in .tmp,
                // so PDF_123.tmp becomes PDF_123, and .pdf is passed separately.
                name = name.substring(0, name.lastIndexOf("."));
                byte[] readBytes = Files.readAllBytes(file.toPath());
                // Empty handler: no action is taken on the result of the save.
                ResponseHandler downloadHandler = new ResponseHandler() {
                };
                myChartRefAPI.downloadFile(activity, null, name, ".pdf", readBytes, true, downloadHandler);
            } catch (IOException e) {
                ToastUtil.makeToastResId(getContext(), R.string.wp_pdf_download_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onChanged(File file) {
        if (file == null) {
            // A null file means the ViewModel could not produce a local copy, which is shown as a
            // failed download.
            onError(PdfErrorCode.DOWNLOAD_FAILED);
            return;
        }

        Uri location = Uri.fromFile(file);
        if (location != null) {
            loadPdf(location);
        }
    }

    @Override
    public void onScrollChanged(int verticalScrollProgress) {
        // Without a navigation host, scroll progress goes to the activity if it listens; with a
        // host, any positive progress only clears the host's loading state.
        if (getParentHost() == null) {
            if (getActivity() instanceof IOnPdfScrollChangeListener) {
                IOnPdfScrollChangeListener parentListener = (IOnPdfScrollChangeListener) getActivity();
                parentListener.onScrollChanged(verticalScrollProgress);
            }
        } else if (verticalScrollProgress > 0) {
            getParentHost().setLoading(false);
        }
    }

    /**
     * Refreshes the PDF viewer, if one is shown.
     */
    public void refreshViewer() {
        PdfViewerFragment pdfViewerFragment = findViewerFragment();
        if (pdfViewerFragment != null) {
            pdfViewerFragment.refreshView();
        }
    }

    private PdfViewerFragment findViewerFragment() {
        // Looks the viewer up by tag in the child FragmentManager; it stays null until
        // addViewerFragment's commit has executed, because commit is asynchronous.
        return (PdfViewerFragment) getChildFragmentManager()
                .findFragmentByTag(TAG_PDF_VIEWER);
    }

}
