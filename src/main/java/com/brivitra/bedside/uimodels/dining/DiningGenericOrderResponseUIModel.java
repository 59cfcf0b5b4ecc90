package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.StringUtils;

public class DiningGenericOrderResponseUIModel {

    public boolean Success;
    public String MessageCode;
    public String Message;

    /**
     * Only the two known message codes replace the server text with a localized string. A blank or
     * unknown code returns Message as sent, which may be null.
     */
    public String getDisplayMessage() {
        if (!StringUtils.isBlank(MessageCode)) {
            if (StringUtils.equalsNullSafe(MessageCode, "dining_order_msg_menu_needs_reload")) {
                // We want to overwrite the message with a corresponding message for this code
                return StringUtils.formatResourceForUser(R.string.dining_order_msg_menu_needs_reload);
            } else if (StringUtils.equalsNullSafe(MessageCode, "dining_order_msg_invalid_response")) {
                return StringUtils.formatResourceForUser(R.string.dining_order_msg_invalid_response);
            }
        }

        return Message;
    }

    /**
     * The menu-reload code counts as a success regardless of the Success flag.
     */
    public boolean isSuccessful() {
        if (StringUtils.equalsNullSafe(MessageCode, "dining_order_msg_menu_needs_reload")) {
            // A menu that needs a reload is treated as a success
            return true;
        } else {
            return Success;
        }
    }
}
