/*
 * Describes the buttons of an info or alert popup: each ButtonDescriptor pairs a button type with
 * int label and icon values, and ButtonDescriptorSet collects them in order.
 */
package com.brivitra.bedside.utilities;

import java.util.ArrayList;

/**
 *         util functions for info/alert message types
 */
public class PopupUtils
{
    public enum ButtonTypeEnum
    {
        ACTION,
        AFFIRMATIVE,
        NEGATIVE
    }

    public static class ButtonDescriptor
    {
        public ButtonTypeEnum buttonType;
        public int buttonLabel;
        public int buttonIcon;

        public ButtonDescriptor(ButtonTypeEnum aButtonType, int aButtonLabel, int aButtonIcon)
        {
            buttonType = aButtonType;
            buttonLabel = aButtonLabel;
            buttonIcon = aButtonIcon;
        }
    }

    /**
     * As an ArrayList, the set keeps insertion order and allows duplicates, and addButton wraps
     * its arguments in a new descriptor.
     */
    public static class ButtonDescriptorSet extends ArrayList<ButtonDescriptor> {
        /**
         * adds a button descriptor to this set
         */
        public void addButton(ButtonTypeEnum buttonType, int buttonLabel, int buttonIcon) {
            this.add(new ButtonDescriptor(buttonType, buttonLabel, buttonIcon));
        }
    }
}
