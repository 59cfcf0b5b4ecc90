/*
 * Password recovery methods, RESET_QA with id 1 and HINT with id 2, convertible to and from those
 * ids.
 */
package com.brivitra.bedside.enums;

public enum MyChartPasswordRecoveryMethodEnum
{
    HINT(2) {},
    RESET_QA(1) {};

    MyChartPasswordRecoveryMethodEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Any other id returns null.
     */
    public static MyChartPasswordRecoveryMethodEnum getById(int id)
    {
        for (MyChartPasswordRecoveryMethodEnum mcprme : values())
        {
            if (mcprme.id == id)
                return mcprme;
        }
        return null;
    }
    public int getId() { return id; }
}
