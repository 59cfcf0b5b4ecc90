package com.brivitra.bedside.enums;

public enum CBORDNutrientEnum {

    CHOLESTEROL(3),
    PROTEIN(1),
    SODIUM(4),
    TOTALFAT(2);
    private Integer id;

    CBORDNutrientEnum(Integer id) {
        this.id = id;
    }

    /**
     * Gets the value of the enum by the given id
     *
     * @param id the id
     * @return null if none found
     */
    public static CBORDNutrientEnum getById(int id) {
        // The boxed id is unboxed for ==, so ids are compared by value.
        for (CBORDNutrientEnum cbordne : CBORDNutrientEnum.values()) {
            if (cbordne.id == id)
                return cbordne;
        }
        return null;
    }

    public static CBORDNutrientEnum getByName(String name) {
        for (CBORDNutrientEnum cbordne : CBORDNutrientEnum.values()) {
            // Name matching is case-sensitive. A null name matches nothing and returns null.
            if (cbordne.name().equals(name))
                return cbordne;
        }

        return null;
    }

    public int getId() {
        return id;
    }
}
