/*
 * Request key for notes. toString joins the admission and user ids with an underscore and leaves
 * out the payload, which getValue returns so the loader can pass it to listeners as context.
 */
package com.brivitra.bedside.uimodels.notes;

import com.brivitra.bedside.interfaces.types.ValueProvider;

class NotesParams implements ValueProvider {
	private String admissionId;
	private String userId;
    private Object payload;

	public NotesParams(String admissionId, String userId, Object payload) {
		this.admissionId = admissionId;
		this.userId = userId;
        this.payload = payload;
    }

    @Override
    public Object getValue() {
        return this.payload;
    }

    @Override
	public String toString() {
		return this.admissionId + "_" + this.userId;
    }
}
