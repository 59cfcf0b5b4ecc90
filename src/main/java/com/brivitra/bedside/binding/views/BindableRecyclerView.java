/*
 * Grid-style RecyclerView that the binding layer drives. The constructor reads XML attributes for
 * column count, item width, margins, direction and scrolling, and each bound list gets a fresh
 * BindableRecyclerViewAdapter. The grid layout manager is built lazily on the first measure, when
 * the width is known, so that the column count can be derived from it when wrapOnItemWidth is set.
 * The activity given through setActivity serves both as the layout manager's context and as an
 * adapter argument. The other binding setters map onto plain View properties or have empty bodies.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.adapters.BindableRecyclerViewAdapter;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.utilities.BindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableRecyclerView extends RecyclerView implements BindingTarget, BedsideActivityAware {
	private BedsideActivity activity;
	private Bindings bindings;
	private int itemWidth;
	private int numberOfColumns;
	private boolean wrapOnItemWidth;
	private int itemMargins;
	private boolean layoutRTL;
	private boolean allowScrolling;

	public BindableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bindings = new Bindings(context, attrs);

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BindableRecyclerView);
		wrapOnItemWidth = attributes.getBoolean(R.styleable.BindableRecyclerView_wrapOnItemWidth, false);
		// -1 marks an unset column count; onMeasure turns anything below 1 into a single column.
		numberOfColumns = attributes.getInteger(R.styleable.BindableRecyclerView_numberOfColumns, -1);
		// Dimensions come back in pixels and are truncated to int. When the attributes are
		// missing, the defaults are -1 for item width and 0 for margins.
		itemWidth = (int) attributes.getDimension(R.styleable.BindableRecyclerView_itemWidth, -1);
		itemMargins = (int) attributes.getDimension(R.styleable.BindableRecyclerView_itemMargins, 0);
		layoutRTL = attributes.getBoolean(R.styleable.BindableRecyclerView_layoutRTL, false);
		allowScrolling = attributes.getBoolean(R.styleable.BindableRecyclerView_allowScrolling, true);
		attributes.recycle();

		// Fixed size tells RecyclerView that adapter changes don't alter this view's own size.
		// With nested scrolling off, this list does not dispatch nested scroll events to a
		// scrolling parent.
		setHasFixedSize(true);
		setNestedScrollingEnabled(false);
	}

	@Override
	public void bindResourceList(ArrayList<?> items, BindableResource itemResource, BindableResource loadingResource, Object source) {
		// Each call replaces the adapter with a new one built from the item layout id, the
		// activity set so far and itemMargins.
		setAdapter(new BindableRecyclerViewAdapter(items, itemResource.getResourceId(), source, this.activity, itemMargins));
	}

	@Override
	public void applyBinding(int val, Object data, Object source) {

	}

	@Override
	public void bindClickHandler(Method method, Object data, Object source) {
		// bindClickHandler wires a click handler and bindLongClickHandler wires a long-click handler.
		BindingUtils.bindClickHandler(this, method, data, source);
	}

	@Override
	public void bindLongClickHandler(Method method, Object data, Object source) {
		BindingUtils.bindLongClickHandler(this, method, data, source);
	}

	public BedsideActivity getActivity() {
		return this.activity;
	}

	@Override
	public Bindings getBindings() {
		return this.bindings;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (wrapOnItemWidth) {
			int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);

			// Columns are how many items, each with a margin on both sides, fit in the width. The
			// division is on ints, so it already rounds down: 1000 px with itemWidth 200 and
			// itemMargins 10 gives 1000 / 220 = 4.
			numberOfColumns = (int) Math.floor(measuredWidth / (itemWidth + 2 * itemMargins));
		}

		// The manager is created only once, on the first measure, so the grid keeps the column
		// count in effect at that point. Later measures still recompute numberOfColumns but do not
		// pass it to the grid.
		if (getLayoutManager() == null) {
			// Copied into locals so the anonymous manager returns the values held at this moment.
			boolean layoutRTL = this.layoutRTL;
			boolean allowScrolling = this.allowScrolling;
			// Initialize the grid layout manager with the number of columns
			setLayoutManager(new GridLayoutManager(activity, Math.max(1, numberOfColumns)) {
				@Override
				protected boolean isLayoutRTL() {
					return layoutRTL;
				}

				@Override
				public boolean canScrollVertically() {
					return allowScrolling;
				}

				@Override
				public boolean canScrollHorizontally() {
					// Horizontal scrolling is always off; vertical scrolling follows the
					// allowScrolling attribute.
					return false;
				}
			});
		}

		// Super measures only after the manager exists, since RecyclerView measures its children
		// through its layout manager.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setActivity(BedsideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setBoundAlpha(float alpha) {
		setAlpha(alpha);
	}

	@Override
	public void setBoundBackground(BindableBackground background) {
		BindingUtils.applyBackground(this, background);
	}

	@Override
	public void setBoundChecked(boolean checked) {

	}

	@Override
	public void setBoundImage(BindableImage image) {

	}

	@Override
	public void setBoundTag(Object tag) {
		setTag(tag);
	}

	@Override
	public void setBoundText(Object text) {

	}

	@Override
	public void setBoundTextColor(BindableColor color) {
	}

	@Override
	public void setBoundVisibility(int visibility) {
		setVisibility(visibility);
	}
}
