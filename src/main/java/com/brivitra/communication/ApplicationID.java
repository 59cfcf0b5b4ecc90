package com.brivitra.communication;

import java.util.EnumSet;

/**
 * Enumeration of the application ID Integers which have defined meaning within the network protocol.
 */
public enum ApplicationID {
    /**
     * Each constant carries its protocol integer. The values must stay distinct, or fromInt
     * returns only the first match in declaration order.
     */
    Rover(80),
    Haiku(90),
    Canto(91);

    private int _value;

    ApplicationID(int value){
        _value = value;
    }

    /**
     * Gets the ApplicationID Enum from the integer that belongs to it.
     *
     * @param value An integer representing an application ID which may or may not be defined within the ApplicationID enumeration.
     * @return An ApplicationID enumeration value which represents the application ID for the application that is referenced with the passed-in integer value.
     * If not found, null is returned.
     */
    public static ApplicationID fromInt(int value){
        // This is a linear scan over all constants. Any integer not listed here falls through to
        // null, so callers must check the result.
        for (ApplicationID item : EnumSet.allOf(ApplicationID.class)){
            if (item._value == value){
                return item;
            }
        }
        return null;
    }

    /**
     * Gets the integer value that represents this ApplicationID Enum within the protocol.
     *
     * @return The defined integer value that represents this ApplicationID
     */
    public int value(){
        return _value;
    }

}
