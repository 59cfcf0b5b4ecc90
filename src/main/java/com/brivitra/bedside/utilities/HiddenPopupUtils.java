package com.brivitra.bedside.utilities;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.bedside.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows who an item is hidden from.
 */
public class HiddenPopupUtils {

    /**
     * Lists the proxies, one bullet each, under the hidden popup header.
     */
    public static void showHiddenPopup(Context context, List<String> proxies) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.hidden_popup_header)
                .setMessage(StringUtils.makeBulletList(new ArrayList<>(proxies)))
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
