/*
 * Horizontal row of provider views that opens a popup for a tapped provider. bindResourceList
 * stores the bound providers and empty-list layout and renders them through BindingUtils.bindList
 * with the fixed utils_provider_view layout for every row and this view as list parent; the
 * care-team refresh started in the constructor renders the same list again when it arrives through
 * onDataLoaded. onProviderClick matches the provider against the care team by ProviderId and shows
 * the team member when found, or the provider itself otherwise.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.content.popups.ViewProviderPopupFragment;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class BindableProviderViewer extends BindableLinearLayout implements DataCallback, BedsideActivityAware {
  /**
   * Shared by all instances; every row is inflated from this layout.
   */
  private static BindableResource providerLayout = new BindableResource(R.layout.utils_provider_view,
      BindableResource.ResourceTypeEnum.LAYOUT);

  private BedsideActivity activity;
  private ArrayList<ProviderUIModel> providers;
  private BindingUtils.BoundListData listData;
  private BindableResource emptyListInfo;

  private CareTeamUIModel careTeam;

  public BindableProviderViewer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setOrientation(HORIZONTAL);
    CareTeamUIModel.refreshAll(true, this);
  }

  @Override
  public void onLoadProgress(long progress, long total, Object caller) {

  }

  @Override
  public void onRequestStarted(Object caller) {

  }

  @SuppressWarnings("unchecked")
  @Override
  public void bindResourceList(ArrayList<?> data, BindableResource itemLayout, BindableResource emptyListInfo, Object listParent) {
    this.providers = (ArrayList<ProviderUIModel>) data;
    this.emptyListInfo = emptyListInfo;
    // Passes the activity stored so far, which is null if setActivity has not run yet.
    BindingUtils.bindList(this, data, providerLayout, emptyListInfo, this, this.activity);
  }

  @Override
  public void onDataLoaded(Object data, Object argument) {
    this.careTeam = (CareTeamUIModel) data;
    // With no list bound yet there is nothing to redraw; a later bindResourceList draws the rows
    // itself.
    if (this.providers != null) {
      BindingUtils.bindList(this, this.providers,
          providerLayout,
          this.emptyListInfo,
          this, this.activity);
    }
  }

  @Override
  public void onError(String message, Object caller) {

  }

  @KeepForBindingOrReflection
  public void onProviderClick(View view, ProviderUIModel provider) {
    if (this.activity == null)
      return;

    // Blank IDs and a care team not yet loaded skip the search; matching trims both sides and
    // ignores case, so " ab12 " matches "AB12".
    if (!StringUtils.isBlank(provider.ProviderId) && this.careTeam != null) {
      String providerId = provider.ProviderId.trim();
      for (CareTeamMemberUIModel teamProvider : this.careTeam.AllProviders) {
        if (providerId.equalsIgnoreCase(teamProvider.ProviderId.trim())) {
          ViewProviderPopupFragment.newInstance(teamProvider).show(this.activity);
          return;
        }
      }
    }

    // Reached when the ID is blank, the team has not loaded, or no member matches.
    ViewProviderPopupFragment.newInstance(provider).show(this.activity);
  }

  @Override
  public void setActivity(BedsideActivity activity) {
    this.activity = activity;
  }
}
