/*
 * Feeds a pager from fragments appended through addFragment. getCount is the list size and getItem
 * reads by position, so an index outside the list throws.
 */
package com.brivitra.patientengagement.core.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnboardingAdapter extends FragmentStatePagerAdapter
{

    private final List<Fragment> fragments = new ArrayList<>();

    public OnboardingAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i)
    {
        return fragments.get(i);
    }

    /**
     * Appends in call order, which becomes the page order.
     */
    public void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
    }

}
