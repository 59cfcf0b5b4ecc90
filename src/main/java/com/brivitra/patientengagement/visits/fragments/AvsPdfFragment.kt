/*
 * Loads an attachment PDF for a patient or encounter and shows it in a child PdfFragment.
 * Arguments from createInstance are read in onCreate, and onCreateView starts the attachment
 * request. That response either carries the bytes inline or carries a blob ticket that triggers a
 * second download, and both paths end in loadPdfDocument. The attachment and bytes stay in fields
 * so the save menu item can later hand them to the MyChartRef component and write them out in
 * onSaveFileResult. Every load failure funnels into onLoadFailed, which defers to the optional
 * VisitsDocumentCallback or else shows a toast and goes back.
 */
package com.brivitra.patientengagement.visits.fragments

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.component.IMyChartNowAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.deeplink.DeepLinkHandler
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.utilities.StringUtils
import com.brivitra.patientengagement.core.utilities.ToastUtil
import com.brivitra.patientengagement.core.utilities.UiUtil
import com.brivitra.patientengagement.core.utilities.documents.GeneratedAttachmentWebServiceAPI
import com.brivitra.patientengagement.core.utilities.documents.GeneratedBlobResourceWebServiceAPI
import com.brivitra.patientengagement.core.utilities.documents.models.Attachment
import com.brivitra.patientengagement.core.utilities.documents.models.DocumentResponse
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import com.brivitra.patientengagement.core.utilities.file.ResponseHandler
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import com.brivitra.patientengagement.visits.AfterVisitSummaryApiProvider
import com.brivitra.patientengagement.visits.R
import com.brivitra.patientengagement.visits.models.VisitsDocumentCallback
import java.io.FileNotFoundException

/**
 * AvsPdfFragment is a fragment that retrieves and displays an AvS PDF based on an attachment during an encounter.
 */
internal class AvsPdfFragment : Fragment(), ResponseHandler, DeepLinkHandler {

    // region Members

    companion object {

        /**
         * Creates and returns a new instance of the AvsPdfFragment
         */
        fun createInstance(patientContext: PatientContext?,
                           dcsID: String,
                           orgID: String?,
                           documentTitle: String,
                           overrideTitle: String?): AvsPdfFragment {
            val fragment = AvsPdfFragment()

            val bundle = Bundle()
            // These keys must match the ones read in onCreate; a null orgID or overrideTitle is
            // stored as null and later treated as blank.
            bundle.putParcelable("KEY_PATIENT_CONTEXT", patientContext)
            bundle.putString("KEY_DCS_ID", dcsID)
            bundle.putString("KEY_ORG_ID", orgID)
            bundle.putString("KEY_DOCUMENT_TITLE", documentTitle)
            bundle.putString("KEY_ACTIVITY_TITLE", overrideTitle)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Set only once a PDF has been built; onConfigurationChanged uses it to redraw the viewer.
     */
    private var pdfFragment: PdfFragment? = null

    /**
     * Metadata from the attachment response; its label is a title fallback, and its dcsID is what
     * gets logged rather than the dcsId argument.
     */
    private var attachment: Attachment? = null
    /**
     * Holds the PDF content from either inline data or the blob download; shareDocument and
     * onSaveFileResult both need it to be non-null.
     */
    private var pdfBytes: ByteArray? = null

    /**
     * This is a plain field, not part of the arguments, so a fragment recreated by the system has
     * no listener and its load failures take the toast-and-back path.
     */
    private var loadFailureListener: VisitsDocumentCallback? = null

    private var patientContext: PatientContext? = null
    /**
     * True when orgId is non-blank, and passed to the attachment request alongside orgId.
     */
    private var hasOrgId: Boolean = false
    private var loadingView: View? = null

    private var dcsId: String? = ""
    private var orgId: String? = ""
    private var documentTitle: String? = ""
    private var activityTitle: String? = ""

    /**
     * Registered as a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires; results arrive in onSaveFileResult.
     */
    private val saveFileLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onSaveFileResult(result)
    }

    // endregion

    // region Fragment Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        patientContext = requireArguments().getParcelable("KEY_PATIENT_CONTEXT")
        dcsId = requireArguments().getString("KEY_DCS_ID")
        orgId = requireArguments().getString("KEY_ORG_ID")
        // For example, the empty orgID that BedsideAvsFragment substitutes for a missing one gives
        // false here.
        hasOrgId = !StringUtils.isBlank(orgId)
        documentTitle = requireArguments().getString("KEY_DOCUMENT_TITLE")
        activityTitle = requireArguments().getString("KEY_ACTIVITY_TITLE")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val myChartRef: IMyChartRefAPI? =
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
        // The save item is offered only when the MyChartRef component is registered, and the
        // findItem check keeps a repeated call from inflating it twice.
        if (myChartRef != null) {
            // If we have MyChartRef, add a save menu item to save the pdf to a file
            if (menu.findItem(R.id.wp_save_menu_item) == null) {
                inflater.inflate(R.menu.wp_save_menu_option, menu)
                val currentTheme = ContextProvider.getCurrentTheme()
                UiUtil.tintMenuIcons(
                    context, menu,
                    currentTheme
                )
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.avs_pdf_fragment, container, false)

        // Show loading indicator while we load the attachment
        loadingView = rootView.findViewById(R.id.wp_avs_pdf_fragment_loadingview)
        loadingView?.visibility = View.VISIBLE

        // Enable options menu use for BLOB download button later
        setHasOptionsMenu(true)

        // Load the PDF document from the attachment
        val attachmentWebServiceAPI = GeneratedAttachmentWebServiceAPI.getInstance()
        // The load starts each time a view is created and completes later through
        // onDocumentResponse or onAttachmentFailed, so the view is returned with only the loading
        // indicator showing.
        attachmentWebServiceAPI.getAttachmentDocument(patientContext, dcsId, orgId, hasOrgId, true, true).setSuccessCallback { docResponse: DocumentResponse -> onDocumentResponse(docResponse) }.setErrorCallback { exception: WebServiceFailedException ->
            onAttachmentFailed(
                exception
            )
        }.run()

        return rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Redraw the pdf viewer after a configuration change such as a rotation
        pdfFragment?.refreshViewer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val myChartRef: IMyChartRefAPI? =
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
        // The click is handled only when the component is present, which matches
        // onCreateOptionsMenu; returning true consumes it, and anything else goes to the default
        // handling.
        if (myChartRef != null) {
            if (item.itemId == R.id.wp_save_menu_item) {
                shareDocument()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // endregion

    // region Actions

    private fun shareDocument() {
        // Local copies let the smart casts hold for these mutable fields.
        val activity = activity
        val attachment = attachment

        // Verify we have a valid activity and attachment before sharing
        if (activity != null && attachment != null) {
            val data = pdfBytes
            if (data != null) {
                val myChartRef: IMyChartRefAPI? =
                    ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
                // The title may be null when neither the argument nor the attachment label is set;
                // the launcher is passed so the result comes back to onSaveFileResult.
                myChartRef?.shareFile(activity, saveFileLauncher, getDocumentTitle(), "pdf", data, false, this)
            }
        }
    }

    /**
     * Writes the held PDF bytes to the URI returned in the result. A non-OK result, a missing
     * intent or URI, a detached fragment or absent bytes all end without any toast.
     */
    private fun onSaveFileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                val documentUri = intent.data
                if (documentUri != null) {
                    val activity = activity
                    if (activity != null) {
                        val data = pdfBytes
                        if (data != null) {
                            try {
                                val parcelFileDescriptor: ParcelFileDescriptor? =
                                    activity.applicationContext.contentResolver.openFileDescriptor(documentUri, "w")
                                FileUtil.writeBytesToDescriptor(parcelFileDescriptor, data)

                                // Show a toast to let the user know the file was saved.
                                ToastUtil.makeToastResId(activity, com.brivitra.patientengagement.core.R.string.wp_file_download_saved, Toast.LENGTH_SHORT)
                                    .show()
                            } catch (e: FileNotFoundException) {
                                ToastUtil.makeToastResId(activity, com.brivitra.patientengagement.core.R.string.wp_file_download_failed, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }
    // endregion

    // region API Events

    private fun onDocumentResponse(response: DocumentResponse) {
        // Update attachment metadata
        attachment = response.attachment

        // The response must carry an attachment because it is dereferenced with !!; when both
        // inline data and a blob ticket are present, the inline data wins.
        val inlineBytes = response.attachment!!.data
        if (inlineBytes != null) {
            // Use inline data
            pdfBytes = inlineBytes
            loadPdfDocument()
        } else {
            val blobTicket = response.attachment!!.blobResourceTicket
            // When there is neither inline data nor a ticket, the failure path runs.
            if (blobTicket != null) {
                // Download raw data from BLOB ticket
                val resourceService = GeneratedBlobResourceWebServiceAPI.getInstance()
                // A second request exchanges the ticket for the raw bytes; it passes orgId but not
                // hasOrgId.
                resourceService.getBlobResource(patientContext, blobTicket, orgId).setSuccessCallback { bytes: ByteArray? ->
                    onBlobDownloaded(
                        bytes
                    )
                }.setErrorCallback { exception: WebServiceFailedException? ->
                    onDownloadFailed(
                        exception
                    )
                }.run()
            } else {
                onLoadFailed()
            }
        }
    }

    /**
     * A null payload still reaches loadPdfDocument, which then only hides the loading indicator.
     */
    private fun onBlobDownloaded(blobData: ByteArray?) {
        pdfBytes = blobData
        loadPdfDocument()
    }

    private fun onDownloadFailed(exception: WebServiceFailedException?) {
        onLoadFailed()
    }

    private fun onAttachmentFailed(exception: WebServiceFailedException) {
        onLoadFailed()
    }

    /**
     * BedsideAvsFragment registers itself as the listener, so there the error is reported by its
     * showError. A standalone instance shows a toast instead and triggers the back press to leave
     * the screen.
     */
    private fun onLoadFailed() {
        val loadFailureListener = loadFailureListener
        if (loadFailureListener != null) {
            loadFailureListener.showError()
        } else {
            activity?.run {
                Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show()
                this.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    // endregion

    // region Helpers
    private fun getDocumentTitle(): String? {
        // Title order is the documentTitle argument, then the attachment label, then null;
        // createPatientFragment passes an empty documentTitle, so that path uses the label.
        return if (!StringUtils.isBlank(documentTitle)) {
            documentTitle
        } else {
            if (attachment != null && !StringUtils.isBlank(attachment!!.label)) attachment!!.label else null
        }
    }

    private fun getDisplayTitle(): String? {
        // A non-blank activityTitle wins over the document title, so a host-supplied override
        // replaces the label in the viewer.
        return if (!StringUtils.isBlank(activityTitle)) {
            activityTitle
        } else {
            getDocumentTitle()
        }
    }

    private fun loadPdfDocument() {
        // The indicator is hidden before the null checks, so it disappears even when nothing is
        // shown.
        loadingView?.visibility = View.GONE

        val attachment = attachment
        val pdfBytes = pdfBytes
        if (attachment != null && pdfBytes != null) {
            // The view is logged before the viewer is built, so it is recorded even if building
            // the viewer fails.
            logDocumentView(attachment.dcsID)
            val displayTitle = getDisplayTitle()
            try {

                // Any exception from building the viewer or committing the transaction is routed
                // to onLoadFailed, and notifyAvsViewed runs only after a successful commit.
                pdfFragment = PdfFragment.newInstanceFromBytes(requireContext(), pdfBytes, displayTitle, true)
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.wp_avs_pdf_fragment, pdfFragment!!)
                transaction.commit()
                notifyAvsViewed()
            } catch (ex: Exception) {
                // With no listener set, a failure here shows a toast and leaves the screen.
                onLoadFailed()
            }
        }
    }

    private fun logDocumentView(dcsId: String?) {
        val componentApi =
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
        // The application id is empty when no Application component is registered.
        val applicationId = componentApi?.applicationId ?: ""

        // Nothing is logged without a dcsID; for a plain PatientContext, the encounter and
        // fallback ids are sent as empty strings.
        if (dcsId != null) {
            var encounterId: String = ""
            var fallbackId: String = ""
            if (patientContext is EncounterContext) {
                encounterId = (patientContext as EncounterContext).encounter?.id ?: ""
                fallbackId = (patientContext as EncounterContext).encounter?.fallbackId ?: ""
            }
            // The request runs with no callbacks, so its outcome does not affect what is
            // displayed.
            AfterVisitSummaryApiProvider.getInstance().logView(patientContext, applicationId, dcsId, encounterId, fallbackId).run()
        }
    }

    private fun notifyAvsViewed() {
        // Only encounter contexts refresh the badge, using the same feature ID that
        // AvsWebViewFragmentManager uses after a retry; a missing MyChartNow component skips the
        // refresh.
        val encounterContext = patientContext as? EncounterContext
        if (encounterContext != null) {
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI::class.java)
                ?.refreshBadgeForFeature(requireContext(), encounterContext, "WB_AVS")
        }
    }

    /**
     * Takes effect only if set before a load fails; BedsideAvsFragment calls it right after
     * createInstance.
     */
    fun setLoadFailureListener(warningLoadPdfListener: VisitsDocumentCallback?) {
        loadFailureListener = warningLoadPdfListener
    }

    // endregion
}
