/*
 * Menu formats keyed by ids 0 to 3 in declaration order.
 */
package com.brivitra.bedside.enums;

public enum MenuTypeEnum {
    UNKNOWN(0) {},
    HTML(1) {},
    PDF(2) {},
    JSON(3) {};

    MenuTypeEnum(Integer id) {this.id = id; }
    private Integer id;
    /**
     * An id with no match returns null rather than UNKNOWN.
     */
    public static MenuTypeEnum getById(int id)
    {
        for (MenuTypeEnum mte : values()) {
            if (mte.id == id)
                return mte;
        }
        return null;
    }

    public int getId() {return id; }
}
