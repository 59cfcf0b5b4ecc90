/*
 * Adjusts the continuing care manager for these fragments: swiping stays off, and each pause
 * reloads the web view before the inherited pause handling runs.
 */
package com.brivitra.patientengagement.continuingcare;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;

import java.util.Optional;

/**
 * Fragment manager for the fragments opened to handle epichttp links.
 */
public class ContinuingCareDefaultFragmentManager extends ContinuingCareWebViewFragmentManager {

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onPaused(MyChartWebViewFragment fragment) {
        // The reload is skipped when the fragment has no context, for example when it is detached.
        Optional.ofNullable(fragment.getContext()).ifPresent(WebViewUtil::reloadWebView);
        super.onPaused(fragment);
    }
}
