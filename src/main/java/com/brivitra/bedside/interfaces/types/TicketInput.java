package com.brivitra.bedside.interfaces.types;

/**
 * isValidTicket takes the ticket as an argument, so a value can be checked before it is set.
 */
public interface TicketInput {
    /**
     * Sets the ticket that this control checks loaded images against.
     *
     * @param ticket The ticket that isValidTicket compares with.
     */
    void setTicket(String ticket);

    /**
     * Determines if the provided ticket is valid and returns true if it is or false if it isn't.
     *
     * @param ticket The ticket to validate.
     * @return True if the ticket is valid, otherwise false.
     */
    boolean isValidTicket(String ticket);
}
