/*
 * A Runnable that carries an arbitrary payload for subclasses; its own run does nothing.
 */
package com.brivitra.bedside.data.objects;

public class BedsideRunnable implements Runnable {

    protected Object payload;

    public BedsideRunnable(Object payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
    }

}
