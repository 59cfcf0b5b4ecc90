/*
 * Lets a component answer a web view's file chooser request for the given accept types, with
 * chosen file Uris meant for the ValueCallback.
 */
package com.brivitra.patientengagement.core.component;

import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

public interface IFileChooserAPI extends IComponentAPI {
    boolean onShowFileChooser(FragmentActivity fragmentActivity, ValueCallback<Uri[]> filePathCallback, String[] acceptTypes);
}
