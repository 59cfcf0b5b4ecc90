/*
 * Shows a short message in a bottom-anchored dialog that fades in, stays for a given time, fades
 * out and then dismisses itself. The static show stores the message and duration in the arguments
 * bundle and commits an add transaction. onCreate reads those values back, and onCreateView
 * inflates the layout and starts a 100 ms fade-in. When the fade-in ends, its listener starts the
 * fade-out, which waits for the duration. When the fade-out ends, its listener calls
 * dismissFragment. Both animators act on containerView, which onCreateView sets before either
 * animation starts.
 */
package com.brivitra.bedside.content;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.bedside.R;

public class BedsideToastFragment extends DialogFragment {
    /**
     * show writes these argument keys and onCreate reads them, so both sides must use the same
     * constant.
     */
    private static final String TOAST_MESSAGE = "com.brivitra.bedside.content.BedsideToastFragment.message";
    private static final String TOAST_DURATION = "com.brivitra.bedside.content.BedsideToastFragment.duration";
    private static final String TAG = "com.brivitra.bedside.content.BedsideToastFragment";

    private CharSequence message;
    private long durationMillis;
    private View containerView;

    /**
     * STYLE_NO_INPUT makes the dialog window neither touchable nor focusable, so it never takes
     * input away from the screen behind it.
     */
    public BedsideToastFragment() {
        super();
        setShowsDialog(true);
        setStyle(DialogFragment.STYLE_NO_INPUT, 0);
    }

    /**
     * A null manager or message returns without showing anything. Committing with state loss
     * allowed avoids the exception that a plain commit throws once the activity has saved its
     * state.
     */
    public static void show(FragmentManager fm, CharSequence message, long durationMillis) {
        if(fm == null || message == null) {
            return;
        }
        BedsideToastFragment fragment = new BedsideToastFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence(TOAST_MESSAGE, message);
        bundle.putLong(TOAST_DURATION, durationMillis);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(fragment, TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The start delay holds the message fully visible for durationMillis before the 250 ms fade.
     * For example, a duration of 2000 keeps the toast on screen for about 100 + 2000 + 250 = 2350
     * ms from the start of the fade-in.
     */
    private void fadeOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(containerView, "alpha", 1f, 0f);
        fadeOut.setStartDelay(durationMillis);
        fadeOut.setDuration(250);

        fadeOut.addListener(new FadeOutAnimationListner());
        fadeOut.start();
    }

    public void dismissFragment() {
        // A detached fragment has no manager, so an animation that ends late does nothing here.
        // The fade-out can end after the activity saved its state (the person left the screen),
        // so the dismissal allows state loss, as show() does.
        if(getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments exist only when the fragment is created through show, so that is the
        // required way to create it.
        message = getArguments().getCharSequence(TOAST_MESSAGE);
        durationMillis = getArguments().getLong(TOAST_DURATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bedside_toast_fragment, container, false);
        TextView textView = view.findViewById(R.id.message);
        textView.setText(message);
        containerView = view.findViewById(R.id.container);
        // Creating the view starts the timed chain: the end of the fade-in calls fadeOut, and the
        // end of the fade-out calls dismissFragment.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(containerView, "alpha", 0f, 1f);
        fadeIn.setDuration(100);
        fadeIn.addListener(new FadeInAnimationListner());
        fadeIn.start();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BedsideToast);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog window to the windows behind it,
        // so the toast does not block the screen.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // With bottom gravity, y is an offset from the bottom edge, which lifts the window 16
        // pixels above it.
        layoutParams.y = 16;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }

    private class FadeInAnimationListner implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animator animation) {
           fadeOut();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Do nothing
        }
    }

    private class FadeOutAnimationListner implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // This is the only place where the dismissal is started, after the fade-out has
            // finished.
            dismissFragment();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Do nothing
        }
    }

}
