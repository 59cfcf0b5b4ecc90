/*
 * Note media kinds keyed by integer ids from 96001 to 96004.
 */
package com.brivitra.bedside.enums;

public enum NoteTypeEnum {

    AUDIO(96002) {},
    IMAGE(96001) {},
    TEXT(96004) {},
    VIDEO(96003) {};

    NoteTypeEnum(int value) {
        this.id = value;
    }
    private Integer id;
    /**
     * Needs the exact stored value: getById(96001) gives IMAGE and getById(1) gives null.
     */
    public static NoteTypeEnum getById(int id)
    {
        for (NoteTypeEnum nte : values())
        {
            if (nte.id == id)
                return nte;
        }
        return null;
    }
    public int getId() { return id; }
}
