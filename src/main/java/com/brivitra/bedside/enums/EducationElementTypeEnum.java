/*
 * Education content element kinds with integer ids 1 to 5; getById and getId convert between a
 * constant and its id.
 */
package com.brivitra.bedside.enums;

public enum EducationElementTypeEnum
{
    ELEMENT_TYPE_BOOKPLATE(5) {
    },
    ELEMENT_TYPE_HEADER(2) {
    },
    ELEMENT_TYPE_POINT(1) {
    },
    ELEMENT_TYPE_POINT_WITH_CONTENT(4) {
    },
    ELEMENT_TYPE_TOC(3) {
    };

    EducationElementTypeEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Scans values() for a matching id and returns null when none matches, as with getById(6).
     */
    public static EducationElementTypeEnum getById(int id)
    {
        for (EducationElementTypeEnum eete : values())
        {
            if (eete.id == id)
                return eete;
        }
        return null;
    }
    public int getId() { return id; }
}
