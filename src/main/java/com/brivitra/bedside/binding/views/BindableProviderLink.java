/*
 * A view stub whose template is the provider-link layout and which opens a provider popup in the
 * activity it was given. The constructor starts a care-team refresh with this object as the
 * DataCallback; onDataLoaded keeps the result, and onProviderClick shows the matching care-team
 * member when one is found, otherwise the clicked provider as passed in.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.content.popups.ViewProviderPopupFragment;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamMemberUIModel;
import com.brivitra.bedside.uimodels.careteam.CareTeamUIModel;

public class BindableProviderLink extends BindableViewStub implements DataCallback, BedsideActivityAware {
  private BedsideActivity activity;

  private CareTeamUIModel careTeam;

  public BindableProviderLink(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.getBindings().template = "/layout/utils_provider_link";
    // Until the refresh delivers, careTeam is null and clicks fall back to showing the plain
    // provider.
    CareTeamUIModel.refreshAll(true, this);
  }

  @Override
  public void onLoadProgress(long progress, long total, Object caller) {

  }

  @Override
  public void onRequestStarted(Object caller) {

  }

  @Override
  public void applyBinding(int i, Object child, Object argument) {
    // Replaces the incoming argument with this view before delegating to the stub's own binding.
    super.applyBinding(i, child, this);
  }

  @Override
  public void onDataLoaded(Object data, Object argument) {
    this.careTeam = (CareTeamUIModel) data;
  }

  @Override
  public void onError(String message, Object caller) {

  }

  @KeepForBindingOrReflection
  public void onProviderClick(View view, ProviderUIModel provider) {
    // Without an activity there is nowhere to show the popup, so the click is ignored.
    if (this.activity == null)
      return;

    if (this.careTeam != null) {
      CareTeamMemberUIModel teamProvider = this.careTeam.findProviderByModel(provider);
      if (teamProvider != null) {
        ViewProviderPopupFragment.newInstance(teamProvider).show(this.activity);
        return;
      }
    }

    ViewProviderPopupFragment.newInstance(provider).show(this.activity);
  }

  @Override
  public void setActivity(BedsideActivity activity) {
    this.activity = activity;
  }
}
