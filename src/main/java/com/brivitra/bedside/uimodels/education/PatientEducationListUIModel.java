/*
 * Holds the top-level education titles for an admission and splits them into active and completed
 * lists by each title's isComplete. Both partitions are built lazily and kept until reset, and the
 * has methods read through them.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.Refreshable;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class PatientEducationListUIModel extends ArrayList<PatientEducationElementUIModel> implements Refreshable
{
    /**
     * Once computed, these are not rebuilt when the list or statuses change; call reset to force a
     * rebuild.
     */
    private ArrayList<PatientEducationElementUIModel> activeEducation;
    private ArrayList<PatientEducationElementUIModel> completedEducation;

    public static void load(DataCallback... listeners)
    {
        // Fetches through the shared cache with a null key.
        PatientEducationListCache.loadDefault(listeners);
    }

    @Override
    public void refresh()
    {
        // Only relinks parents in each title tree; it does not clear the cached partitions.
        for (PatientEducationElementUIModel element : this)
        {
            element.refresh();
        }
    }

    @KeepForBindingOrReflection
    public ArrayList<PatientEducationElementUIModel> getActiveEducation()
    {
        if (activeEducation == null)
        {
            activeEducation = new ArrayList<PatientEducationElementUIModel>();

            for (PatientEducationElementUIModel title : this)
            {
                if (!title.isComplete())
                {
                    activeEducation.add(title);
                }
            }
        }

        return activeEducation;
    }

    @KeepForBindingOrReflection
    public ArrayList<PatientEducationElementUIModel> getCompletedEducation()
    {
        if (completedEducation == null)
        {
            completedEducation = new ArrayList<PatientEducationElementUIModel>();

            for (PatientEducationElementUIModel title : this)
            {
                if (title.isComplete())
                {
                    completedEducation.add(title);
                }
            }
        }

        return completedEducation;
    }

    @KeepForBindingOrReflection
    public String getEmptyListText()
    {
        return StringUtils.formatResourceForUser(R.string.education_noEducationAssigned);
    }

    @KeepForBindingOrReflection
    public Boolean hasActiveEducation()
    {
        // Builds the partition first, so the size check never sees null.
        if (activeEducation == null) getActiveEducation();

        return (activeEducation.size() != 0) ? true : false;
    }

    @KeepForBindingOrReflection
    public Boolean hasCompletedEducation()
    {
        if (completedEducation == null) getCompletedEducation();

        return (completedEducation.size() != 0) ? true : false;
    }

    @KeepForBindingOrReflection
    public Boolean hasEducationAssigned()
    {
        return hasActiveEducation() || hasCompletedEducation();
    }

    public void reset()
    {
        activeEducation = null;
        completedEducation = null;
    }
}
