package com.brivitra.bedside.content.screens;

import android.content.ContentResolver;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.ReadyListener;
import com.brivitra.bedside.interfaces.listeners.ReloadListener;

/**
 * The first screen of a device that is not linked yet. It introduces the tablet and starts the
 * barcode scan; the scanned code is linked by ProvisioningScreenFragment.
 */
public class BedsideIntroScreenFragment extends ProvisioningScreenFragment {
    private ReloadListener reloadListener;

    public BedsideIntroScreenFragment(ReadyListener listener, ContentResolver resolver) {
        super(listener, resolver);
    }

    /**
     * The listener is told when this screen goes away, so that a new intro can be shown later.
     */
    public void setListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    @Override
    public int getContentId() {
        return R.layout.linking_intro_screen;
    }

    @Override
    protected void loadScreenContent() {
        getContentView().findViewById(R.id.scanCodeButton).setOnClickListener(v -> startBarcodeScan());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reloadListener != null) {
            reloadListener.onScreenDestroyed();
        }
    }
}
