/*
 * Loads the bedside after visit summary snapshots for one encounter and picks a viewer from their
 * count. One snapshot is shown by an AvsPdfFragment that reports failures back here through
 * VisitsDocumentCallback. Several snapshots open the bedside-avs web page in a
 * MyChartWebViewFragment driven by AvsWebViewFragmentManager. No snapshots, or any failure, leads
 * to showError. Arguments from newInstance are read in onCreate, and onCreateView must run before
 * the snapshot callback, because that callback hides the loading view it assigns.
 */
package com.brivitra.patientengagement.visits.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.component.INavigationAPI
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.Parameter
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException
import com.brivitra.patientengagement.visits.AfterVisitSummaryApiProvider
import com.brivitra.patientengagement.visits.AvsWebViewFragmentManager
import com.brivitra.patientengagement.visits.R
import com.brivitra.patientengagement.visits.models.GetBedsideAfterVisitSummariesResponse
import com.brivitra.patientengagement.visits.models.VisitsDocumentCallback
import java.util.ArrayList

/**
 * BedsideAvsFragment retrieves the bedside after visit summary snapshots and decides based on the response whether
 * to use AvsPdfFragment or MyChartWebViewFragment.
 */
class BedsideAvsFragment : Fragment(), VisitsDocumentCallback {
    private var encounterContext: EncounterContext? = null
    /**
     * Kept only in the multi-snapshot case, so that onResume can reload the page.
     */
    private var webViewFragment: MyChartWebViewFragment? = null
    /**
     * Assigned in onCreateView and hidden once onSnapshotsLoaded has placed content or reported an
     * error.
     */
    private lateinit var _loadingView: View
    /**
     * Overwritten in onCreate by getBoolean, which yields false when the key is absent.
     */
    private var showHeader: Boolean? = true
    private var activityTitle: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        encounterContext = requireArguments().getParcelable<EncounterContext>("ENCOUNTER_CONTEXT")
        showHeader = requireArguments().getBoolean("SHOW_HEADER")
        activityTitle = requireArguments().getString("ACTIVITY_TITLE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.bedside_avs_activity_fragment, container, false)
        _loadingView = rootView.findViewById(R.id.wp_bedside_avs_loadingview)
        _loadingView.visibility = View.VISIBLE
        val componentApi =
            ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
        val applicationId: String = componentApi?.applicationId ?: ""
        // The request starts when the view is created, with snapshots going to onSnapshotsLoaded
        // and failures to onSnapshotsFailed; a missing Application component sends an empty
        // application id.
        AfterVisitSummaryApiProvider.getInstance().getBedsideSummaries(encounterContext, applicationId, true)
            .setSuccessCallback(this::onSnapshotsLoaded)
            .setErrorCallback(this::onSnapshotsFailed)
            .run()
        return rootView
    }

    private fun onSnapshotsLoaded(response: GetBedsideAfterVisitSummariesResponse) {
        // Decide which fragment to display based on the number of snapshots
        var displayFragment: Fragment?
        val snapshots = response.snapshots
        when {
            snapshots.size == 1 -> {
                // A null dcsID, orgID or title becomes an empty string, and an empty orgID makes
                // AvsPdfFragment treat the request as having no org. Registering this fragment as
                // the listener routes PDF load failures to showError instead of the child's own
                // toast-and-back.
                displayFragment = AvsPdfFragment.createInstance(
                    encounterContext, snapshots[0].dcsID ?: "", snapshots[0].orgID
                        ?: "",
                    snapshots[0].title ?: "", activityTitle
                )
                (displayFragment as AvsPdfFragment).setLoadFailureListener(this)
            }
            // Three snapshots, for example, take this branch; no snapshot data is passed on, only
            // the encounter and the page parameters.
            snapshots.size > 1 -> {
                val encounterContext = encounterContext
                if (encounterContext != null) {
                    val pageParameters = ArrayList<Parameter>()
                    // The header flag travels to the page as the string "true" or "false".
                    pageParameters.add(Parameter("showHeader", showHeader.toString()))
                    val myChartWebArgs =
                        MyChartWebArgs(encounterContext, encounterContext, encounterContext, "bedside-avs", pageParameters)
                    val webViewFragment = MyChartWebViewFragment.newInstance(
                        myChartWebArgs,
                        AvsWebViewFragmentManager.createWithEncounter(encounterContext),
                        activityTitle, MyChartWebViewFragment.ButtonStyle.FINISH_LATER
                    )
                    // Stored so that onResume reloads this page when the screen comes back.
                    this@BedsideAvsFragment.webViewFragment = webViewFragment
                    displayFragment = webViewFragment
                } else {
                    displayFragment = null
                }
            }
            else -> {
                // An empty snapshot list is treated as an error.
                displayFragment = null
            }
        }

        // Display content
        if (displayFragment != null) {
            // An exception from the transaction is reported through showError; the loading view is hidden either way.
            try {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.wp_bedside_avs_activity, displayFragment)
                transaction.commit()
            } catch (ex: Exception) {
                showError()
            }
        } else {
            showError()
        }
        // Runs on every path, including the error paths.
        _loadingView.visibility = View.GONE
    }

    private fun onSnapshotsFailed(exception: WebServiceFailedException) {
        showError()
    }

    override fun onResume() {
        // This stays null until snapshots arrive, so the first resume reloads nothing.
        webViewFragment?.reloadPage()
        super.onResume()
    }

    private fun getWebHostListener(): INavigationAPI? {
        // The parent fragment is preferred as the host; the activity is used only when the parent
        // does not implement INavigationAPI.
        return if (parentFragment is INavigationAPI) parentFragment as INavigationAPI
        else activity as? INavigationAPI
    }

    /**
     * Also reached from the child AvsPdfFragment through the callback; after the toast, the host
     * receives handleFailure with a null argument.
     */
    override fun showError() {
        // Show a toast and report the failure to the host
        activity?.run { Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show() }
        getWebHostListener()?.handleFailure(null)
    }

    companion object {
        fun newInstance(
            encounterContext: EncounterContext,
            showHeader: Boolean,
            activityTitle: String?
        ): BedsideAvsFragment {
            // These keys must match the ones read in onCreate.
            val args = Bundle()
            args.putParcelable("ENCOUNTER_CONTEXT", encounterContext)
            args.putBoolean("SHOW_HEADER", showHeader)
            args.putString("ACTIVITY_TITLE", activityTitle)
            val fragment = BedsideAvsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
