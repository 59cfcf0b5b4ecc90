/*
 * Education search categories keyed by integer id, with PATIENT_INSTRUCTIONS at -1; getById and
 * getId convert in both directions.
 */
package com.brivitra.bedside.enums;

public enum EducationProviderSearchCategoryEnum
    {
        DIAGNOSES(1) {},
        LAB_RESULTS(4),
        MEDICATIONS(2) {},
        PATIENT_INSTRUCTIONS(-1) {},
        PROCEDURES(3) {};

        EducationProviderSearchCategoryEnum(Integer id) { this.id = id; }
        private Integer id;
        /**
         * Negative ids match too: getById(-1) returns PATIENT_INSTRUCTIONS, while getById(0)
         * returns null.
         */
        public static EducationProviderSearchCategoryEnum getById(int id)
        {
            for (EducationProviderSearchCategoryEnum epsce : values())
            {
                if (epsce.id == id)
                    return epsce;
            }
            return null;
        }
        public int getId() { return id; }
    }
