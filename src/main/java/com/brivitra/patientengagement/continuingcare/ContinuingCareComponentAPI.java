/*
 * Builds the continuing care web view fragments, both with the same title resource and the
 * FINISH_LATER button style. The primary fragment opens the "continuingcare" page under a manager
 * that carries the encounter context. The secondary fragment opens "handleepichttp" with the given
 * URL as its one parameter, under ContinuingCareDefaultFragmentManager.
 */
package com.brivitra.patientengagement.continuingcare;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IFragmentProviderAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.EncounterContext;

import java.util.ArrayList;

public class ContinuingCareComponentAPI implements IFragmentProviderAPI {

    @Override
    public Fragment createPrimaryFragment(EncounterContext encounterContext, Context context, String baseUrl) {
        // newInstance puts the encounter context into the manager's extras, where its tutorial and
        // badge steps look for it.
        ContinuingCareWebViewFragmentManager manager = ContinuingCareWebViewFragmentManager.newInstance(encounterContext);
        return MyChartWebViewFragment.newInstance(
                new MyChartWebArgs(encounterContext, encounterContext, encounterContext, "continuingcare", null),
                manager,
                context.getString(R.string.wp_continuingcare_activity_title),
                MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
    }

    @Override
    public Fragment createSecondaryFragment(EncounterContext encounterContext, Context context, String epicHttpUrl) {
        ArrayList<Parameter> params = new ArrayList<>();
        params.add(new Parameter("epichttp", epicHttpUrl));
        // Created without newInstance, so no encounter context is put into its extras here, and
        // the inherited tutorial and badge steps find none.
        ContinuingCareDefaultFragmentManager manager = new ContinuingCareDefaultFragmentManager();
        return MyChartWebViewFragment.newInstance(new MyChartWebArgs(encounterContext, encounterContext, encounterContext, "handleepichttp", params), manager, context.getString(R.string.wp_continuingcare_activity_title), MyChartWebViewFragment.ButtonStyle.FINISH_LATER);
    }
}
