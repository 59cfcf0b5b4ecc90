package com.brivitra.bedside.utilities;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentUtils {

    /**
     * The last added fragment that is still shown, or null when none is.
     */
    public static Fragment getTopFragment(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
