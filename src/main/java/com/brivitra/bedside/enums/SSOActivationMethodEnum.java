/*
 * Single sign-on activation methods, each with a numeric id that getId exposes and getById maps
 * back to a constant.
 */
package com.brivitra.bedside.enums;

public enum SSOActivationMethodEnum {
	DISALLOW_ACTIVATION (1) {},
	LINK_TO_PORTAL (2) {};

	private Integer id;

	SSOActivationMethodEnum(int id) {
		this.id = id;
	}

	/**
	 * Returns null when no constant has the id, e.g. getById(3).
	 */
	public static SSOActivationMethodEnum getById(int id){
		for (SSOActivationMethodEnum ssoame : SSOActivationMethodEnum.values()){
			if (ssoame.id.intValue() == id){
				return ssoame;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

}
