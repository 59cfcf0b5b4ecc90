/*
 * Flattens a CareTeamProviderGroups into one RecyclerView list in which String entries are section
 * headers and CareTeamMember entries are provider rows. setCareTeamModel rebuilds that list in the
 * order in-room, standard, then pinned, and leaves highlighted members out of the last two
 * sections so each member appears once. getItemViewType then picks the header or row layout from
 * the entry's type. With a GridLayoutManager, headers take the full row width, and header text
 * switches to a proxy wording that names the patient when another patient is being viewed.
 */
package com.brivitra.patientengagement.careteam.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.CareTeamMember;
import com.brivitra.patientengagement.careteam.models.CareTeamProviderGroups;
import com.brivitra.patientengagement.careteam.views.CareTeamViewHolder;
import com.brivitra.patientengagement.careteam.views.ProviderListItemViewHolder;
import com.brivitra.patientengagement.careteam.views.SectionHeaderViewHolder;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CareTeamListAdapter extends RecyclerView.Adapter<CareTeamViewHolder> {
    private final PatientContext patientContext;
    private CareTeamProviderGroups careTeamModel;
    private GridLayoutManager gridLayoutManager;
    private final View.OnClickListener itemClickListener;
    /**
     * Header rows use view type 0 and provider rows use 1; any other type makes onCreateViewHolder
     * throw.
     */
    private static int viewTypeHeader = 0;
    private static int viewTypeItem = 1;
    /**
     * Mixed list: a String is a header and any other entry is a provider row; setCareTeamModel
     * replaces it.
     */
    private List<Object> items;

    private final Context context;

    public CareTeamListAdapter(PatientContext patCtx, View.OnClickListener onClickListener, RecyclerView.LayoutManager layoutManager, Context context) {
        this.patientContext = patCtx;
        itemClickListener = onClickListener;
        items = new ArrayList<>();
        this.context = context;

        // Span sizes are set only for grid layouts; other layout managers keep their own sizing.
        if(layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
        } else {
            gridLayoutManager = null;
        }

    }

    private String getHeaderText(int proxyTextRes, int regularTextRes) {
        String proxyName = null;
        // proxyName is assigned inside the condition, and only after the earlier checks pass.
        // Proxy text needs another patient with a non-blank name, and the proxy string takes that
        // name as its format argument.
        final boolean proxy = patientContext.isOtherPatient() && patientContext.getPatient() != null && !StringUtils.isBlank((proxyName=patientContext.getPatient().getName()));
        return proxy ? context.getString(proxyTextRes, proxyName) : context.getString(regularTextRes);
    }


    private void configureSpanSizes() {
        if(gridLayoutManager!=null && careTeamModel !=null) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers span every column so that each section starts on its own row;
                    // provider rows take one column.
                    if (careTeamModel!=null && items.get(position) instanceof String) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }

            });
        }
    }

    private String getRtlsHeaderText() {
        return getHeaderText(R.string.wp_care_team_list_providers_added_via_rtls_header_proxy, R.string.wp_care_team_list_providers_added_via_rtls_header);
    }

    private String getInRoomHeaderText() {
        return getHeaderText(R.string.wp_care_team_list_providers_currently_in_room_header_proxy, R.string.wp_care_team_list_providers_currently_in_room_header);
    }

    private String getStandardHeaderText() {
        return getHeaderText(R.string.wp_care_team_list_providers_standard_care_team_header_proxy, R.string.wp_care_team_list_providers_standard_care_team_header);
    }

    public void setCareTeamModel(CareTeamProviderGroups careTeamModel) {
        this.careTeamModel = careTeamModel;
        // A fresh list on each call; a null model leaves it empty.
        items = new ArrayList<>();

        if (this.careTeamModel==null) {
            notifyDataSetChanged();
            return;
        }

        ArrayList<CareTeamMember> highlightedProviders = this.careTeamModel.getHighlightedProviders();
        // Highlighted members are removed from the other two sections, so they show only under the
        // in-room header.
        ArrayList<CareTeamMember> visibleProviders = this.careTeamModel.excludeHighlightedProviders(this.careTeamModel.getVisibleProviders());
        ArrayList<CareTeamMember> pinnedProviders = this.careTeamModel.excludeHighlightedProviders(this.careTeamModel.getPinnedProviders());

        boolean hideInRoom = highlightedProviders.isEmpty();
        boolean hideCareTeam = visibleProviders.isEmpty();
        boolean hidePinned = pinnedProviders.isEmpty();


        if(!hideInRoom) {
            items.add(getInRoomHeaderText());
            items.addAll(highlightedProviders);
        }

        if(!hideCareTeam) {
            // Example: with no highlighted or pinned members and three visible ones, the list is
            // three rows and no header; with one highlighted and two visible, it is header, one
            // row, header, two rows.
            if(hideInRoom && hidePinned) {
                // no header - just a list of providers
            } else {
                items.add(getStandardHeaderText());
            }
            items.addAll(visibleProviders);
        }

        if(!hidePinned) {
            // The pinned section uses the RTLS header text, though pinned members also include
            // those who have left the room.
            items.add(getRtlsHeaderText());
            items.addAll(pinnedProviders);
        }

        if(gridLayoutManager!=null) {
            configureSpanSizes();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(CareTeamViewHolder itemVH, int position) {
        itemVH.bind(items.get(position), patientContext);
    }

    @Override
    public CareTeamViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if(type == viewTypeHeader) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_careteam_sectionheader, parent, false);
            return new SectionHeaderViewHolder(itemView);
        } else if(type == viewTypeItem) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_careteam_providerlist_item, parent, false);
            // Every provider row shares one click listener.
            itemView.setOnClickListener(itemClickListener);

            // Without a model, rows are created as if inactive members were shown.
            if(careTeamModel != null) {
                return new ProviderListItemViewHolder(itemView, careTeamModel.isShowingInactiveMembers());
            } else {
                return new ProviderListItemViewHolder(itemView, true);
            }

        } else throw new IllegalArgumentException("Unexpected viewType parameter");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return viewTypeHeader;
        } else {
            return viewTypeItem;
        }
    }
}
