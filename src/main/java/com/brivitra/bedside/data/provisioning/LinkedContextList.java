package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.utilities.ThemeUtils;
import com.brivitra.bedside.utilities.media.ImageManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A class that represents a list of {@link com.brivitra.bedside.data.provisioning.LinkedContext} objects.
 */
public class LinkedContextList extends ArrayList<LinkedContext> {
    /**
     * Set to the last context whose patient is current; stays null when none is.
     */
    private LinkedContext currentContext;

    /**
     * Creates a list of {@link com.brivitra.bedside.data.provisioning.LinkedContext} objects, by sorting the provided
     * {@link com.brivitra.bedside.data.provisioning.LinkedContext} objects and adding each of them.
     *
     * @param linkedContextList The list of {@link com.brivitra.bedside.data.provisioning.LinkedContext} objects to iterate over.
     */
    public LinkedContextList(ArrayList<LinkedContext> linkedContextList) {
        // position follows the sorted order, so generated colors follow display order. When a
        // current patient exists, it sorts first and gets getProxyColor(0).
        int position = 0;
        // Sorting happens in place, so the caller's list is reordered as well.
        for (LinkedContext context : sortContexts(linkedContextList)) {
            add(context);

            if (context.isCurrentPatient()) {
                currentContext = context;
            }

            // Only unassigned seeds get a position color, so existing colors survive rebuilding
            // the list.
            if (context.getPatient().getColorSeed() == 0) {
                context.getPatient().setColorSeed(ThemeUtils.getProxyColor(position));
            }

            if (context.getPatient().getDarkerProxyColor() == 0) {
                context.getPatient().setDarkerProxyColor(ThemeUtils.getDarkerProxyColor(position));
            }

            // Clear the patient's cached bitmap, as well as the copy held by the image manager.
            context.getPatient().setCachedBitmap(null);
            // Without a photo key, only the patient's own cached copy is cleared.
            if(context.getPatient().getPhotoKey() != null) {
                ImageManager.removeBitmap(context.getPatient().getPhotoKey());
            }

            position++;
        }
    }

    /**
     * Create a new {@link com.brivitra.bedside.data.provisioning.LinkedContextList} object from the current patient and admission,
     * along with the admission's related admissions.
     * @param currentPatient The current linked patient.
     * @param currentAdmission The current linked patient's admission.
     * @return A new {@link com.brivitra.bedside.data.provisioning.LinkedContextList} object.
     */
    public static LinkedContextList create(LinkedPatient currentPatient, LinkedAdmission currentAdmission) {
        // currentAdmission must not be null. The current context is added first, but the final
        // order comes from the constructor's sort.
        ArrayList<LinkedContext> newContexts = new ArrayList<>();

        // Add the current admission to the context.
        String defaultTicket = BedsideApplication.instance.getCurrentUser().getDefaultTicket();
        LinkedContext currentContext = new LinkedContext(currentPatient, currentAdmission, defaultTicket);
        newContexts.add(currentContext);

        // Add any related admissions to the list as well.
        if (currentAdmission.getRelatedAdmissions() != null) {
            for (RelatedAdmissionInfo relatedAdmissionInfo : currentAdmission.getRelatedAdmissions()) {
                newContexts.add(new LinkedContext(relatedAdmissionInfo));
            }
        }

        return new LinkedContextList(newContexts);
    }

    private static ArrayList<LinkedContext> sortContexts(ArrayList<LinkedContext> contexts) {
        // Collections.sort is stable, so contexts whose names compare equal keep their input
        // order.
        Collections.sort(contexts, new LinkedContextComparator());

        return contexts;
    }

    /**
     * Returns the first match in list order, or null; user must not be null.
     */
    public LinkedContext findByUser(LinkedUser user) {
        for (LinkedContext savedContext : this) {
            if (user.matchesPatient(savedContext.getPatient())) {
                return savedContext;
            }
        }

        return null;
    }

    public LinkedContext findByPatient(LinkedPatient patient) {
        for (LinkedContext savedContext : this) {
            if (patient.isSamePatient(savedContext.getPatient())) {
                return savedContext;
            }
        }

        return null;
    }

    public LinkedContext getCurrentContext() {
        return currentContext;
    }

    /**
     * Compares two {@link com.brivitra.bedside.data.provisioning.LinkedContext} objects by current patient first, and by patient name second.
     */
    private static class LinkedContextComparator implements Comparator<LinkedContext> {
        /**
         * A null on either side compares as equal. PRIMARY strength ignores case and accents, so
         * "anne" and "Anne" tie.
         */
        @Override
        public int compare(LinkedContext lhs, LinkedContext rhs) {
            int c = 0;

            if (lhs != null && rhs != null) {
                // Always put all patients that are not the current one last:
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.PRIMARY);
                if (lhs.isCurrentPatient()) {
                    c = -1;
                } else if (rhs.isCurrentPatient()) {
                    c = 1;
                } else {
                    c = collator.compare(lhs.getPatientName(), rhs.getPatientName());
                }
            }

            return c;
        }
    }
}
