/*
 * Shows one ProxyRelationshipUIModel as a spinner row: an image bound from the model, and a label
 * with the model's Name, coloured by whether its Id is null. setModel and invalidateAll set
 * dirtyFlags bits and request a rebind, and executeBindings reads the model's fields once per
 * rebind. The model is not observed (there are no observed field slots, and onFieldChange returns
 * false), so edits to its fields show only after setModel or invalidateAll runs again.
 */
package com.brivitra.bedside.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class ProfileProxyRelationshipSpinnerItemBindingImpl extends ProfileProxyRelationshipSpinnerItemBinding  {

	private static final ViewDataBinding.IncludedLayouts includedLayouts;
	private static final SparseIntArray viewIds;

	static {
		includedLayouts = null;
		viewIds = null;
	}

	/**
	 * Bit 0x1 means the model was set and 0x2 a full rebind. The constructor's invalidateAll
	 * replaces the -1 start value with 0x2.
	 */
	private long dirtyFlags = -1;
	private final LinearLayout container;
	private final StorableImageImageView image;
	private final TextView label;

	public ProfileProxyRelationshipSpinnerItemBindingImpl(DataBindingComponent bindingComponent,
			View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts,
				viewIds));
	}

	private ProfileProxyRelationshipSpinnerItemBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0);
		this.container = (LinearLayout) bindings[0];
		this.container.setTag(null);
		this.image = (StorableImageImageView) bindings[1];
		this.image.setTag(null);
		this.label = (TextView) bindings[2];
		this.label.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int p_localFieldId, Object p_value,
			int p_fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int p_variableId, Object p_value) {
		boolean variableSet = true;
		// Only variable id 26 is accepted; any other id returns false, so the caller learns the
		// variable does not belong to this layout.
		if (26 == p_variableId) {
			setModel((ProxyRelationshipUIModel) p_value);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setModel(ProxyRelationshipUIModel p_model) {
		this.model = p_model;
		synchronized (this) {
			dirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(26);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		java.lang.String modelName = null;
		com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel model = this.model;
				java.lang.String modelId = null;
				int modelIdNullTextColor = 0;
			int userGenericDrawable = 0;
				boolean modelIdIsNull = false;
				// Mask 0x3 means any change re-reads the model. Example: setModel(null) leaves
				// modelId null, so the label gets null text in red_300, and the image adapter gets
				// a null model with the user_generic id.
				if ((dirtyFlags & 0x3L) != 0) {
					userGenericDrawable = com.brivitra.bedside.R.drawable.user_generic;
					if (model != null) {
						modelId = model.Id;
						modelName = model.Name;
					}
					modelIdIsNull = modelId == null;
					if ((dirtyFlags & 0x3L) != 0) {
						if(modelIdIsNull) {
									dirtyFlags |= 0x8L;
						}
						else {
									dirtyFlags |= 0x4L;
						}
					}
							// a relationship without an id is shown in red
							modelIdNullTextColor = ViewDataBinding.getColorFromResource(label, modelIdIsNull ? com.brivitra.bedside.R.color.red_300 : com.brivitra.bedside.R.color.black);
				}
		if ((dirtyFlags & 0x3L) != 0) {
					// Image, text and colour are applied in the same pass, so the label colour
					// never lags behind its text.
					ImageViewAdapters.bindStorableImage(this.image, model, userGenericDrawable);
					TextViewBindingAdapter.setText(this.label, modelName);
					this.label.setTextColor(modelIdNullTextColor);
			}
	}
}
