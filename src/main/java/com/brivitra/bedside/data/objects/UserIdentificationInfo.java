/*
 * Public-field result of an identification attempt, read directly with no logic.
 */
package com.brivitra.bedside.data.objects;

public class UserIdentificationInfo
{
    public boolean IdentificationWasValid;
    public boolean RequiresReset;
    public int RemainingAttempts;
    public String Ticket;
}
