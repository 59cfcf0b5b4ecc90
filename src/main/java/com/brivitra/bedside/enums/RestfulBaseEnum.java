/*
 * Pairs each REST service base with a numeric id and a path prefix, and toString returns that
 * prefix so a constant can be joined straight into a request path.
 */
package com.brivitra.bedside.enums;

public enum RestfulBaseEnum {
	BEDSIDE_TABLET (1, "/wcf/Epic.PatientAccess.Bedside.Services.Wcf/bedside.svc/rest") {},
	BEDSIDE_TV (2, "/wcf/Epic.PatientAccess.Bedside.Services.TV/TV.svc/rest") {},
	BEDSIDE_OAUTH (3, "/OAuth2") {},
	NONE (0, "") {};

	public String value;

	private Integer id;

	RestfulBaseEnum(Integer id, String value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * Scans values() in order and returns null for an unmatched id, e.g. getById(3) gives
	 * BEDSIDE_OAUTH, getById(0) gives NONE and getById(7) gives null.
	 */
	public static RestfulBaseEnum getById(int id){
		for (RestfulBaseEnum rbe: RestfulBaseEnum.values()){
			if (rbe.id.intValue() == id){
				return rbe;
			}
		}
		return null;
	}

	@Override
	public String toString(){
		return value;
	}
	
}
