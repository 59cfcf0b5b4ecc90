/*
 * Restricts text typed or pasted into a field to characters the Windows-1252 single-byte charset
 * can encode, and rejects a whole edit when any one of its characters fails. filter checks each
 * incoming character against one shared encoder. On a failure it can raise a warning dialog, which
 * is built once per filter instance and then reused.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.R;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * InputFilter implementation to disallow characters that cannot be encoded in the SBCS Windows-1252 codepage (checked using CharsetEncoder).
 */

public class CharacterSetInputFilter implements InputFilter {
    private boolean showDialog;
    /**
     * Static, so every filter instance shares this one encoder.
     */
    private static final CharsetEncoder charsetEncoder = Charset.forName("windows-1252").newEncoder();
    private Context context;
    private AlertDialog dialog;

    public CharacterSetInputFilter(Context context) {
        this(context, true);
    }

    public CharacterSetInputFilter(Context context, boolean showDialog) {
        this.showDialog = showDialog;
        this.context = context;
    }

    private boolean canEncode(char ch) {
        return charsetEncoder.canEncode(ch);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!this.canEncode(source.charAt(i))) {
                if (showDialog) {
                    this.showInvalidCharacterDialog(this.context);
                }
                // Returning the replaced slice of dest keeps the old text, so the edit is undone.
                // For a pure insertion, where dstart equals dend, the empty string inserts
                // nothing. Pasting "ab中" therefore leaves the field unchanged, since 中 has no
                // Windows-1252 byte.
                if ((dend - dstart) > 0) {
                    return dest.subSequence(dstart, dend);
                } else {
                    return "";
                }
            }
        }
        // null tells the framework to accept the source text as it is.
        return null;
    }

    private void showInvalidCharacterDialog(Context context) {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.wp_core_validation_specialcharacters_title);
            builder.setMessage(context.getString(R.string.wp_core_validation_specialcharacters_message));
            builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
        }
        // filter can run on every keystroke, so this check keeps repeated rejections from opening
        // the same dialog twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
