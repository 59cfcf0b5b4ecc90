package com.brivitra.patientengagement.core.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * This class contains the utility code for showing alerts (popups).
 */
public class AlertUtil
{
    /**
     * Creates a new alert dialog fragment with the provided parameters. Uses the {@link androidx.appcompat.app.AlertDialog.Builder} UI APIs to
     * create the alert dialog.
     *
     * @param context     A {@link Context} that is used to build the alert dialog.
     * @param theme      The resolved alert dialog theme.
     * @param title       The title to set for the alert dialog.
     * @param message     The message to set for the alert dialog.
     * @param cancelable  True, if the alert dialog should be cancelable; false otherwise.
     * @return The alert dialog fragment that was created.
     */
    public static AlertDialogFragment createAlert( final Context context, IPETheme theme, final CharSequence title, final CharSequence message, final Boolean cancelable )
    {
        // This only builds the fragment; nothing is displayed until the caller shows it. forceLTR
        // is passed as false, so text direction follows the locale.
        return createAlertDialogFragment( context, theme, title, message, cancelable, false );
    }

    /**
     * Creates a new AlertDialogFragment with the provided parameters. Uses the {@link androidx.appcompat.app.AlertDialog.Builder} UI APIs
     * to create the alert dialog.
     *
     * @param context A {@link Context} that is used to build the alert dialog.
     * @param theme The resolved alert dialog theme.
     * @param title The title to set for the alert dialog.
     * @param message The message to set for the alert dialog.
     * @param cancelable True, if the alert dialog should be cancelable; false otherwise.
     * @param forceLTR True, if the alert should be displayed as left to right regardless of locale. False otherwise.
     * @return The alert dialog fragment that was created.
     */
    public static AlertDialogFragment createAlertDialogFragment( final Context context, IPETheme theme, final CharSequence title, final CharSequence message, final Boolean cancelable, final Boolean forceLTR ) {
        // cancelable and forceLTR are boxed and are unboxed later, so passing null for either
        // throws a NullPointerException.
        return AlertDialogFragment.newInstance( context, theme, title, message, cancelable, forceLTR );
    }

    /**
     * Creates a new alert dialog fragment with the provided parameters. Uses the {@link androidx.appcompat.app.AlertDialog.Builder} UI APIs to
     * create the alert dialog.
     *
     * @param context     A {@link Context} that is used to build the alert dialog.
     * @param organizationContext The {@link OrganizationContext} to get the theme for the dialog from.
     * @param title       The title to set for the alert dialog.
     * @param message     The message to set for the alert dialog.
     * @param cancelable  True, if the alert dialog should be cancelable; false otherwise.
     * @return The alert dialog fragment that was created.
     */
    public static AlertDialogFragment createOrganizationAlert( final Context context, OrganizationContext organizationContext, final CharSequence title, final CharSequence message, final Boolean cancelable )
    {
        // A missing organization context, organization or theme each give a null theme, which
        // leaves the dialog's default button colors.
        IPEOrganization org = organizationContext == null ? null : organizationContext.getOrganization();
        IPETheme theme = org == null ? null : org.getTheme();
        return createAlert( context, theme, title, message, cancelable );
    }

    /**
     * The {@link DialogFragment} use to show alert in the app.
     */
    public static class AlertDialogFragment extends DialogFragment {

        private DialogInterface.OnClickListener generalClickListener;
        private DialogInterface.OnClickListener positiveClickListener;
        private DialogInterface.OnClickListener negativeClickListener;
        private DialogInterface.OnClickListener neutralClickListener;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * Custom function executed when the alert dialog is loaded onto the screen.
         * @param alertDialog The AlertDialog object with all of the options included
         * @param alwaysForceLTR If the rtl should be force
         */
        private void onDialogShown(AlertDialog alertDialog, boolean alwaysForceLTR, DialogInterface dialogInterface) {

            // This runs every time the dialog is shown, so colors and direction are applied again
            // on each show.
            applyButtonColors(alertDialog);

            // For right-to-left locales, apply rtl to the alert dialog's message only
            if (getContext() != null && !alwaysForceLTR && getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                TextView tv = alertDialog.findViewById(android.R.id.message);
                if (tv != null) tv.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }

        /**
         * Factory method for creating the fragment with the provided params.
         *
         * @param context The Context that is used to build the alertDialog.
         * @param theme The resolved alert dialog theme.
         * @param title The title to set for the alertDialog.
         * @param message The message to set for the alertDialog.
         * @param cancelable True, if the alertDialog should be cancelable; false otherwise.
         * @param forceLTR True, if the alert should be displayed as left to right regardless of locale. False otherwise.
         * @return The AlertDialogFragment that was created.
         */
        static AlertDialogFragment newInstance( final Context context, IPETheme theme, final CharSequence title, final CharSequence message, final Boolean cancelable, final Boolean forceLTR ) {
            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            final Bundle args = new Bundle();
            // Everything the dialog reads in onCreateDialog is kept in the arguments bundle, so it
            // is there again after the fragment is recreated. The click listeners are fields and
            // are not in this bundle.
            args.putCharSequence("title", title);
            args.putCharSequence("message", message);
            args.putBoolean( "alwaysInLTR", forceLTR );
            // With no theme, no color keys are written. getInt then returns 0, which
            // applyButtonColors treats as leave unchanged.
            if( theme != null ) {
                // The general, positive and neutral buttons share the tint color; the negative
                // button gets its own color.
                int tintColor = theme.resolveColor( context, IPETheme.BrandedColor.TINT_COLOR );
                args.putInt( "buttonColor", tintColor );
                args.putInt( "positiveButtonColor", tintColor );
                args.putInt( "neutralButtonColor", tintColor );
                args.putInt( "negativeButtonColor", theme.resolveColor( context, IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR ) );
            }
            alertDialogFragment.setArguments(args);
            alertDialogFragment.setCancelable( cancelable );
            return alertDialogFragment;
        }

        /**
         * A stored color of 0 is skipped, so a resolved color that is exactly 0 (fully
         * transparent) also leaves the button at its default.
         */
        private void applyButtonColors( AlertDialog alertDialog ) {
            if( getArguments() == null ) return;
            int buttonColor = getArguments().getInt( "buttonColor" );
            int positiveButtonColor = getArguments().getInt( "positiveButtonColor" );
            int negativeButtonColor = getArguments().getInt( "negativeButtonColor" );
            int neutralButtonColor = getArguments().getInt( "neutralButtonColor" );
            TextView textView = alertDialog.getButton( AlertDialog.BUTTON_POSITIVE );
            if( textView != null && buttonColor != 0  ) {
                textView.setTextColor( buttonColor );
            }
            textView = alertDialog.getButton( AlertDialog.BUTTON_POSITIVE );
            if( textView != null && positiveButtonColor != 0  ) {
                textView.setTextColor( positiveButtonColor );
            }
            textView = alertDialog.getButton( AlertDialog.BUTTON_NEGATIVE );
            if( textView != null && negativeButtonColor != 0  ) {
                textView.setTextColor( negativeButtonColor );
            }
            textView = alertDialog.getButton( AlertDialog.BUTTON_NEUTRAL );
            if( textView != null && neutralButtonColor != 0  ) {
                textView.setTextColor( neutralButtonColor );
            }
        }

        /**
         * Call this after newInstance, which sets the arguments, and before the dialog is created,
         * because onCreateDialog reads the titles only then. With no arguments the title is
         * dropped, but the listener is still kept.
         */
        public void setButtonTitle(final String title, final DialogInterface.OnClickListener onClickListener) {
            if( getArguments() != null ) {
                getArguments().putString( "buttonTitle", title );
            }
            generalClickListener = onClickListener;
        }

        /**
         * Same ordering rule as setButtonTitle.
         */
        public void setNegativeButtonTitle( final String title, final DialogInterface.OnClickListener onClickListener ) {
            if( getArguments() != null ) {
                getArguments().putString( "negativeButtonTitle", title );
            }
            negativeClickListener = onClickListener;
        }

        /**
         * This uses the general button slot, so it replaces any title set through setButtonTitle.
         */
        public void setOkButton(Context context,  final DialogInterface.OnClickListener onClickListener) {
            setButtonTitle(context.getString(R.string.wp_generic_ok), onClickListener);
        }

        /**
         * Same ordering rule as setButtonTitle.
         */
        public void setPositiveButtonTitle( final String title, final DialogInterface.OnClickListener onClickListener ) {
            if( getArguments() != null ) {
                getArguments().putString( "positiveButtonTitle", title );
            }
            positiveClickListener = onClickListener;
        }

        /**
         * Forwards the cancel event to the cancel listener, if one is set.
         * @param listener The dialog that was cancelled.
         */
        @Override
        public void onCancel(DialogInterface listener)
        {
            if(cancelListener != null)
            {
                cancelListener.onCancel(listener);
            }
        }

        @Override
        public Dialog onCreateDialog( final Bundle savedInstanceState ) {
            final AlertDialog.Builder builder = new AlertDialog.Builder( requireContext() );
            // With no arguments the dialog has no title, message or buttons.
            if( this.getArguments() == null ) {
                return builder.create();
            }
            final CharSequence title = this.getArguments().getCharSequence("title");
            final CharSequence message = this.getArguments().getCharSequence("message");
            final String generalActionTitle = getArguments().getString( "buttonTitle" );
            final String positiveActionTitle = getArguments().getString( "positiveButtonTitle" );
            final String negativeActionTitle = getArguments().getString( "negativeButtonTitle" );
            final String neutralActionTitle = getArguments().getString( "neutralButtonTitle" );
            final boolean alwaysForceLTR = getArguments().getBoolean( "alwaysInLTR" );

            builder.setTitle( title );
            builder.setMessage( message );
            // A null, empty or blank title means that button is not added and its listener is not
            // used.
            if( !StringUtils.isBlank( generalActionTitle ) ) {
                builder.setPositiveButton(generalActionTitle, generalClickListener);
            }
            if( !StringUtils.isBlank( positiveActionTitle ) ) {
                builder.setPositiveButton( positiveActionTitle, positiveClickListener );
            }
            if( !StringUtils.isBlank( negativeActionTitle ) ) {
                builder.setNegativeButton( negativeActionTitle, negativeClickListener );
            }
            if( !StringUtils.isBlank( neutralActionTitle ) ) {
                builder.setNeutralButton( neutralActionTitle, neutralClickListener );
            }

            // Apply the button colors and text direction once the dialog is shown.
            final AlertDialog alertDialog = builder.create();
            // The listener captures the alwaysForceLTR value read from the arguments here. The
            // value is not read again on show.
            alertDialog.setOnShowListener(dialogInterface -> onDialogShown(alertDialog, alwaysForceLTR, dialogInterface));

            return alertDialog;
        }


    } // AlertDialogFragment

} // AlertUtil
