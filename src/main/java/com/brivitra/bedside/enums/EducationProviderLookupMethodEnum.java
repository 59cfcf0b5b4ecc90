/*
 * Ways an education provider lookup can run: LOCAL is 1, EXTERNAL 2 and BOTH 3, convertible to and
 * from those ids.
 */
package com.brivitra.bedside.enums;

public enum EducationProviderLookupMethodEnum
    {
        BOTH(3) {},
        EXTERNAL(2) {},
        LOCAL(1) {};

        EducationProviderLookupMethodEnum(Integer id) { this.id = id; }
        private Integer id;
        /**
         * Returns null for any id outside 1 to 3.
         */
        public static EducationProviderLookupMethodEnum getById(int id)
        {
            for (EducationProviderLookupMethodEnum eplme : values())
            {
                if (eplme.id == id)
                    return eplme;
            }
            return null;
        }
        public int getId() { return id; }
}
