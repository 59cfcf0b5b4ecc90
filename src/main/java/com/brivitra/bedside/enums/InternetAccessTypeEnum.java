/*
 * Network access kinds keyed by ids that jump from 3 to 9: NoAccess 0, Wifi 1, Mobile 2, Ethernet
 * 3, Roaming 9 and Unknown 10.
 */
package com.brivitra.bedside.enums;

public enum InternetAccessTypeEnum {

    Mobile(2) {},
    NoAccess(0) {},
    Roaming(9) {},
    Unknown(10) {},
    Wifi(1) {},
    Ethernet(3) {};

    private Integer id;
    InternetAccessTypeEnum(Integer id) {this.id = id; }

    /**
     * An id with no constant, such as 4, returns null, not Unknown.
     */
    public static InternetAccessTypeEnum getById(int id)
    {
        for (InternetAccessTypeEnum iate : values())
        {
            if (iate.id == id)
                return iate;
        }

        return null;
    }

    public int toInt(){
        return id;
    }
}
