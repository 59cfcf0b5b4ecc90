/*
 * GET and POST as HTTP methods with ids 1 and 2; getById returns null for any other id.
 */
package com.brivitra.bedside.enums;

public enum HttpMethodEnum {
    HTTP_GET (1) {},
    HTTP_POST (2) {};

    HttpMethodEnum(Integer id) { this.id = id; }
    private Integer id;
    public static HttpMethodEnum getById(int id)
    {
        for (HttpMethodEnum hme : values())
        {
            if (hme.id == id)
                return hme;
        }
        return null;
    }
    public int getId() { return id; }
}
