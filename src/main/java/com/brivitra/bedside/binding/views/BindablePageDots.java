/*
 * Row of page-indicator dots: bindResourceList inflates one small clickable container per data
 * item, each holding an indicator view and tagged with its index, or inflates the empty-list
 * layout when there is no data. The dots list keeps the indicator views in order, and setSelection
 * keeps selectedIndex in step with which of them is marked selected. A tap on a container reaches
 * onClick, which selects that index and passes it to the OnItemSelectedListener with a null parent
 * and an id of 0.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BindablePageDots extends LinearLayout implements BindingTarget, View.OnClickListener {
  private Bindings bindings;
  private AdapterView.OnItemSelectedListener selectedListener;

  // Indicator views in data order; entry i is the dot for data item i and matches the tag on its
  // container.
  private ArrayList<View> dots = new ArrayList<>();
  // -1 means no dot is selected; setSelection also sets it to -1 whenever dots is empty.
  private int selectedIndex = -1;

  public BindablePageDots(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.bindings = new Bindings(context, attrs);
    this.setOrientation(LinearLayout.HORIZONTAL);
  }

  public Bindings getBindings() {
    return this.bindings;
  }

  @Override
  public void bindLongClickHandler(Method method, Object value, Object targetView) {
    BindingUtils.bindLongClickHandler(this, method, value, targetView);
  }

  @Override
  public void bindClickHandler(Method method, Object value, Object targetView) {
    BindingUtils.bindClickHandler(this, method, value, targetView);
  }

  @Override
  public void applyBinding(int i, Object child, Object argument) {

  }

  public int getSelection() {
    return selectedIndex;
  }

  public void onClick(View view) {
    // The tag is the Integer index stored by bindResourceList, so only those containers should use
    // this listener.
    int position = (int) view.getTag();
    // setSelection may clamp or ignore the value, but the listener still gets the tapped position.
    this.setSelection(position);
    if (this.selectedListener != null) {
      this.selectedListener.onItemSelected(null, view, position, 0);
    }
  }

  @Override
  public void setBoundAlpha(float value) {
    this.setAlpha(value);
  }

  @Override
  public void setBoundBackground(BindableBackground backgroundRef) {
    BindingUtils.applyBackground(this, backgroundRef);
  }

  @Override
  public void setBoundChecked(boolean isChecked) {

  }

  @Override
  public void setBoundImage(BindableImage value) {

  }

  @Override
  public void setBoundTag(Object value) {
    this.setTag(value);
  }

  @Override
  public void setBoundText(Object value) {

  }

  @Override
  public void setBoundTextColor(BindableColor value) {

  }

  @Override
  public void setBoundVisibility(int value) {
    this.setVisibility(value);
  }

  @Override
  public void bindResourceList(ArrayList<?> data, BindableResource itemLayout, BindableResource emptyListInfo, Object listParent) {
    // Old dots leave both the layout and the list so indexes restart at 0; selectedIndex is kept,
    // so a rebind shows the same dot selected if it still exists.
    this.removeAllViews();
    this.dots.clear();
    LayoutInflater inflater = ViewUtils.getLayoutInflater(getContext());

    if (data == null || data.size() == 0) {
      BindingUtils.inflateResourceView(this, emptyListInfo);
    } else {
      for (int i = 0; i < data.size(); i++) {
        RelativeLayout container = new RelativeLayout(this.getContext());
        LayoutParams containerParams =
            new LayoutParams(ViewUtils.dpToPx(16), ViewUtils.dpToPx(8));
        container.setLayoutParams(containerParams);
        container.setOnClickListener(this);
        container.setTag(i);


        // Inflated with the container as parent but not attached, so its layout params are
        // RelativeLayout params that can take the centring rule before addView.
        View newView = inflater.inflate(R.layout.utils_page_indicator, container, false);

        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) newView.getLayoutParams();
        viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        newView.setLayoutParams(viewParams);
        newView.setSelected(i == this.selectedIndex);
        container.addView(newView);
        this.addView(container);
        this.dots.add(newView);
      }
    }
  }

  public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
    this.selectedListener = listener;
  }

  public void setSelection(int position) {
    // Repeating the current position does nothing, which also stops the clamping recursion below
    // once it reaches a value already selected.
    if (position == this.selectedIndex) {
      return;
    }
    if (this.dots.isEmpty()) {
      this.selectedIndex = -1;
    } else if (position < 0) {
      // Out-of-range requests are clamped by calling again: with 5 dots, setSelection(-2) becomes
      // setSelection(0) and setSelection(9) becomes setSelection(4).
      this.setSelection(0);
    } else if (position >= this.dots.size()) {
      this.setSelection(this.dots.size() - 1);
    } else {
      this.selectedIndex = position;

      for (int i = 0; i < this.dots.size(); i++) {
        this.dots.get(i).setSelected(i == position);
      }
    }
  }
}
