/*
 * Defines a care team member that can be parcelled and can supply an image, and that exposes a
 * name, a subtitle that depends on Context, and the sort options offered for its list.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.ImageDataSource;

import java.util.ArrayList;

public interface CareTeamMember extends Parcelable, ImageDataSource {
    String getSubtitle(Context context);
    String getName();
    ArrayList<CareTeamProviderGroups.SortOption> getSortOptions(Context context);
}
