package com.brivitra.bedside.interfaces.listeners;

import android.view.View;

/***
 * Click listener for Views that keeps a reference to an optional object
 * 
 */
public class OnClickListener implements View.OnClickListener {

	protected Object target;
	
	/**
	 * With the no-argument constructor, target stays null, so subclasses must allow for that.
	 */
	public OnClickListener(){
	    this(null);
	}

	public OnClickListener(Object target){
	    this.target = target;
	}

	/**
	 * Does nothing by default; subclasses override it and read target.
	 */
	@Override
	public void onClick(View view) {
	}
	
}
