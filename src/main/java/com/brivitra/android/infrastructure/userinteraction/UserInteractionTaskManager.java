/*
 * Holds a private hash set of ongoing tasks, typed as plain objects.
 */
package com.brivitra.android.infrastructure.userinteraction;

import java.util.HashSet;
import java.util.Set;

public class UserInteractionTaskManager {

    private Set<Object> mOngoingTasks = new HashSet<Object>();
}
