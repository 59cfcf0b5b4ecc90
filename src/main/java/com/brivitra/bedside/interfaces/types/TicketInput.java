package com.brivitra.bedside.interfaces.types;

/**
 * isValidTicket takes the ticket as an argument, so a value can be checked before it is set.
 */
public interface TicketInput {
    /**
     * Sets the text within this control.
     *
     * @param text The new text within this control.
     */
    void setTicket(String text);

    /**
     * Determines if the provided ticket is valid and returns true if it is or false if it isn't.
     *
     * @param ticket The ticket to validate.
     * @return True if the ticket is valid, otherwise false.
     */
    boolean isValidTicket(String ticket);
}
