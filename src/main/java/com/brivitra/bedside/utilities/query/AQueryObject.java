/*
 * Declares a list of Android View objects that adds nothing to ArrayList's behaviour.
 */
package com.brivitra.bedside.utilities.query;

import android.view.View;

import java.util.ArrayList;

public class AQueryObject extends ArrayList<View> {
}
