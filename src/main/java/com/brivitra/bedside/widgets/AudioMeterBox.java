package com.brivitra.bedside.widgets;

import android.graphics.RectF;

 /**
  * A fixed rectangle with a lit colour and an unlit colour. Only the lit flag changes after
  * construction.
  */
 class AudioMeterBox {

    private float left;
    private float top;
    private float right;
    private float bottom;
    private int activeColor;
    private int inactiveColor;
    private boolean lit;     // Determines which color to draw, active or inactive

    public AudioMeterBox(float left, float top, float right, float bottom,
                         int litColor, int unlitColor) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.activeColor = litColor;
        this.inactiveColor = unlitColor;
        lit = false;
    }

    /**
     * Getter for lit/unlit color of an AudioMeterBox
     *
     * @return the current color of the AudioMeterBox
     */
    public int getColor() {
        if (lit) {
            return activeColor;
        } else {
            return inactiveColor;
        }
    }

    /**
     * Getter for the RectF object associated with an AudioMeterBox. This allows for the value
     * to be passed as a parameter in a canvas.drawRect(...) function for drawing.
     *
     * @return this AudioMeterBox's corresponding RectF object
     */
    public RectF getRect() {
        // A new RectF is made on every call, so callers can keep or change it without affecting
        // the box.
        return new RectF(left, top, right, bottom);
    }

    /**
     * Setter for whether or not this instance is lit or not
     *
     * @param lit boolean value representing whether or not this instance is lit
     */
    public void setLit(Boolean lit) {
        this.lit = lit;
    }
}
