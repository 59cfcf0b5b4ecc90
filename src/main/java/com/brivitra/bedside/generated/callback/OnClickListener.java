/*
 * Adapts a view click into a call on a shared ClickHandler, passing along the fixed id given at
 * construction so one handler can serve many views.
 */
package com.brivitra.bedside.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {

    /**
     * Receives click events together with the id given to this listener.
     */
    public interface ClickHandler {
        void handleClick(int viewId, View view);
    }

    final int viewId;
    final ClickHandler handler;

    public OnClickListener(ClickHandler handler, int viewId) {
        this.handler = handler;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View view) {
        // A listener built with id 5 calls handleClick(5, view) for every click.
        handler.handleClick(viewId, view);
    }
}
