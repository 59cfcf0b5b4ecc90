package com.brivitra.bedside.uimodels.notes;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class NotesParams implements ValueProvider {
	private String userKey;
	private String facilityKey;
    private Object payload;

	public NotesParams(String userKey, String facilityKey, Object payload) {
		this.userKey = userKey;
		this.facilityKey = facilityKey;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return this.payload;
    }

    /**
     * Joins only the two keys, so "A1" and "U7" give "A1_U7". The payload is left out.
     */
    @Override
	public String toString() {
		return this.userKey + "_" + this.facilityKey;
    }
}
