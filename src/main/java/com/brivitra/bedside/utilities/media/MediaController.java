/*
 * Base layout for media controls. setDescriptor stores the descriptor and inflates either the
 * shared row layout or the subclass's own layout, depending on displayAsRow. Subclasses supply
 * inflateLayout and the onFullScreen action.
 */
package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.utilities.ViewUtils;

/**
 * Base class for media controllers
 */
public abstract class MediaController extends RelativeLayout {

	protected MediaDescriptor descriptor;
	/**
	 * Read only in setDescriptor, so it must be set before the descriptor is.
	 */
	private boolean displayAsRow;

	public MediaController(Context context) {
		super(context);
	}

	private final void inflateRow(MediaDescriptor descriptor) {
		ViewUtils.getLayoutInflater(getContext())
				.inflate(R.layout.utils_media_row, this, true);

		ViewBinder.bindView(this, descriptor, this, null);
	}

	protected abstract void inflateLayout(MediaDescriptor descriptor);

	/**
	 * Inflation happens here, so the view has no content until a descriptor is set.
	 */
	public void setDescriptor(MediaDescriptor descriptor) {
		this.descriptor = descriptor;

		if (displayAsRow) {
			inflateRow(descriptor);
		} else {
			inflateLayout(descriptor);
		}
	}

	public MediaDescriptor getDescriptor() {
		return descriptor;
	}

	@KeepForBindingOrReflection
	public abstract void onFullScreen(View view);

	public void setDisplayAsRow(boolean displayAsRow) {
		this.displayAsRow = displayAsRow;
	}
}
