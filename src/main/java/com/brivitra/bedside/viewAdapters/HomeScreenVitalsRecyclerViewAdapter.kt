package com.brivitra.bedside.viewAdapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.bedside.R
import com.brivitra.bedside.interfaces.listeners.VitalReadingClickListener
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel
import com.brivitra.bedside.uimodels.home.SingleVitalReadingUIModel
import com.brivitra.bedside.utilities.StringUtils
import com.brivitra.bedside.utilities.ViewUtils

/**
 * HomeScreenVitalsRecyclerViewAdapter
 *
 * Provides a UI-safe data view for the [VitalReadingGroupUIModel] list that will be displayed in the home
 * screen fragment's recycler view.
 */
class HomeScreenVitalsRecyclerViewAdapter(
    private val vitalsList: List<VitalReadingGroupUIModel>? = listOf(),
    private val oldVitalsList: List<SingleVitalReadingUIModel>? = listOf(),
    private val useOldVitals: Boolean,
    private val clickListener: VitalReadingClickListener) : RecyclerView.Adapter<HomeScreenVitalsRecyclerViewAdapter.ViewHolder>() {

    /**
     * The home screen shows at most this many vitals. Later list entries are never bound.
     */
    private val maxVisibleItems = 6

    /*
    *   Creates a view from the inflated recycler view presets and returns a ViewHolder containing the UI presets for the vital readings
    * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vitalsView = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_vital_reading_button, parent, false)
        return ViewHolder(vitalsView)
    }

    /*
    *  Returns the size of the vitals list to the adapter, capped at the maximum number of visible items.
    * */
    override fun getItemCount(): Int {
        // Only the list chosen by useOldVitals is read, and it must be non-null. The default empty
        // lists give zero items.
        return if (useOldVitals) minOf(maxVisibleItems, oldVitalsList!!.size) else minOf(maxVisibleItems, vitalsList!!.size)
    }

    /*
    *  Maps the data at the given index to the data displayed.
    *   @param holder The ViewHolder to display at the given position
    *   @position should always be between zero and one less than the list's size.
    * */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The accessibility delegate below captures this value, so it is fixed at bind time rather
        // than read from the view later.
        val contentDescription: String?
        if (useOldVitals) {
            val vital = oldVitalsList!![position]
            // A null or empty value shows a placeholder and is spoken as not recorded, instead of
            // being left blank.
            if (vital.value.isNullOrEmpty()) {
                holder.vitalReading.text = "--"
                contentDescription = StringUtils.formatResourceForUser(R.string.home_lastVitalNotRecorded_Acc_Label)
            } else {
                holder.vitalReading.text = vital.value
                contentDescription = vital.value
            }
            holder.vitalReading.maxLines = 4
            holder.vitalName.text = vital.displayLabel
            holder.vitalName.setTextColor(vital.accentColor)
            holder.vitalName.maxLines = 6
            holder.vitalImage.setImageResource(vital.iconResourceId)
            holder.vitalImage.setColorFilter(vital.accentColor)
            // Old-style rows are not clickable. INVISIBLE still reserves the arrow's space, so
            // these rows line up with the clickable ones.
            holder.arrowIcon.visibility = View.INVISIBLE
        } else {
            val vital = vitalsList!![position]
            holder.vitalReading.text = vital.latestValue
            contentDescription = vital.latestValue
            holder.vitalName.text = vital.displayName
            holder.vitalName.setTextColor(vital.accentColor)
            holder.vitalImage.setImageResource(vital.identifierResourceId)
            holder.vitalImage.setColorFilter(vital.accentColor)
            holder.arrowIcon.visibility = View.VISIBLE
            ViewUtils.setAccessibilityButtonRole(holder.itemView)
            // The listener receives the whole group model, not just the displayed value.
            holder.itemView.setOnClickListener {
                clickListener.onVitalReadingClick(vital)
            }
        }
        // Define the accessibility delegate that populates the node info for the vital reading
        ViewCompat.setAccessibilityDelegate(holder.itemView, object : AccessibilityDelegateCompat() {
            // A new delegate is set on every bind because rows are recycled, and the branch or
            // text may differ from the previous bind.
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (useOldVitals) {
                    info.contentDescription = StringUtils.formatResourceForUser(R.string.home_lastVital_Acc_Label, holder.vitalName.text, contentDescription)
                } else {
                    // Reporting the row as a Button lets accessibility services announce it as
                    // actionable, which matches the role set above.
                    info.className = Button::class.java.name
                    info.contentDescription = StringUtils.formatResourceForUser(R.string.home_lastVital_Acc_Label_Clickable, holder.vitalName.text, contentDescription)
                    info.hintText = StringUtils.formatResourceForUser(R.string.home_lastVital_Acc_Hint_Clickable)
                }
            }
        })
    }

    /*
    *  Nested class providing the vitals views to the Adapter
    * */
    class ViewHolder internal constructor(vitalsView: View): RecyclerView.ViewHolder(vitalsView) {
        val vitalName : TextView = vitalsView.requireViewById(R.id.vitalName)
        val vitalReading: TextView = vitalsView.requireViewById(R.id.vitalReading)
        val vitalImage: ImageView = vitalsView.requireViewById(R.id.vitalImage)
        val arrowIcon: ImageView = vitalsView.requireViewById(R.id.arrowIcon)
    }

}
