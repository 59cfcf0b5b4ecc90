/*
 * Decides whether the TV settings control is shown: it needs a current admission with a bedside TV
 * and a current user holding the TVSETTINGS feature. updateTvSettingsButton applies that result to
 * a button in the action bar's custom view.
 */
package com.brivitra.bedside.utilities;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.BedsideFeatureEnum;

public class BedsideTVUtils
{
    public static boolean isTvSettingsEnabled()
    {
        LinkedAdmission currentAdmission = BedsideApplication.instance.getCurrentAdmission();
        LinkedUser user = BedsideApplication.instance.getCurrentUser();

        return currentAdmission != null && user != null && currentAdmission.hasBedsideTV() && user.hasFeature(BedsideFeatureEnum.TVSETTINGS);
    }

    public static void updateTvSettingsButton(ActionBar actionBar)
    {
        if(actionBar == null)
            return;

        // The action bar must have a custom view here; a custom view without tvSettingsButton is
        // left untouched.
        View tvSettingsButton = actionBar.getCustomView().findViewById(R.id.tvSettingsButton);
        if(tvSettingsButton != null)
        {
            if(isTvSettingsEnabled())
                tvSettingsButton.setVisibility(View.VISIBLE);
            else
                tvSettingsButton.setVisibility(View.GONE);
        }
    }
}
