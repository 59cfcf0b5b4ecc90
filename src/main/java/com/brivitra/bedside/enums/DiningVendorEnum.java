/*
 * Dining vendor kinds keyed by integer ids 0 to 4.
 */
package com.brivitra.bedside.enums;

public enum DiningVendorEnum {
    COMPUTRITION(4) {},
    GENERICVENDOR(3){},
    CBORD(2) {
    },
    UNSUPPORTED(1) {
    },
    STATIC(0) {
    },;

    DiningVendorEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * An unknown id returns UNSUPPORTED rather than null, so callers always get a constant;
     * getById(9) gives UNSUPPORTED.
     */
    public static DiningVendorEnum getById(int id)
    {
        for (DiningVendorEnum dve : values())
        {
            if (dve.id == id)
                return dve;
        }
        return UNSUPPORTED;
    }
    public int getId() { return id; }
}
