/*
 * Ways orders link to each other, with ids 1, 2 and 4.
 */
package com.brivitra.bedside.enums;

public enum OrderLinkTypeEnum
{
    FOLLOWED_BY(1) {

    },
    OR(2) {},
    AND(4) {};

    OrderLinkTypeEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Id 3, and any other value without a constant, returns null.
     */
    public static OrderLinkTypeEnum getById(int id)
    {
        for (OrderLinkTypeEnum olte : values())
        {
            if (olte.id == id)
                return olte;
        }
        return null;
    }
    public int getId() { return id; }
}
