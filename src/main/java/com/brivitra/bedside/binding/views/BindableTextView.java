/*
 * TextView that serves as a BindingTarget. The constructor reads Bindings and an optional tiling
 * attribute from XML, and the bound setters apply text, colours, background, visibility, alpha and
 * tag. Spannable text also gets link handling so its clickable spans respond, while plain text is
 * set only when it differs from what is shown. setBoundClickable installs an accessibility
 * delegate that hides long-click from accessibility services, and also hides click when the value
 * is false.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableTextView extends TextView implements BindingTarget {

    private Bindings bindings;

    public BindableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindings = new Bindings(context, attrs);
        // Reads the BindableView styleable set from the layout attributes; the array is recycled
        // below once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BindableView);
        // Tiling is applied only when the attribute is present, so the default of 0 passed to
        // getInt is never used.
        if (ta.hasValue(R.styleable.BindableView_setSpecialTiling)) {
            BindingUtils.setTileMode(this, ta.getInt(R.styleable.BindableView_setSpecialTiling, 0));
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        ta.recycle();
    }

    @Override
    public void bindResourceList(ArrayList<?> data, BindableResource resource, BindableResource groupByField, Object groupByValue) {

    }

    @Override
    public void applyBinding(int resourceId, Object context, Object data) {

    }

    @Override
    public void bindClickHandler(Method setter, Object context, Object clickEvent) {
        BindingUtils.bindClickHandler(this, setter, context, clickEvent);
    }

    @Override
    public void bindLongClickHandler(Method getter, Object context, Object clickEvent) {
        BindingUtils.bindLongClickHandler(this, getter, context, clickEvent);
    }

    @Override
    public Bindings getBindings() {
        return bindings;
    }

    @Override
    public void setBoundText(Object boundText) {

        // Passing the SpannableString keeps its spans, and LinkMovementMethod is what sends taps
        // to any ClickableSpan in it.
        if (boundText instanceof SpannableString)
        {
            this.setText((SpannableString)boundText);
            this.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            // Any other type that is not a String throws ClassCastException here. For null, equals
            // returns false and setText(null) shows empty text.
            String stringText = (String) boundText;
            // Skips setText when the shown text already matches, which avoids needless relayout
            // and text-change callbacks. A movement method set for an earlier spannable value is
            // not removed here.
            if (!this.getText().toString().equals(stringText)) {

                this.setText(stringText);
            }
        }
    }

    @Override
    public void setBoundTextColor(BindableColor boundTextColor) {
        BindingUtils.applyTextColor(this, boundTextColor);
    }

    @Override
    public void setBoundBackground(BindableBackground boundBackground) {
        BindingUtils.applyBackground(this, boundBackground);
    }

    @Override
    public void setBoundVisibility(int boundVisibility) {
        this.setVisibility(boundVisibility);
    }

    @Override
    public void setBoundChecked(boolean boundChecked) {

    }

    @Override
    public void setBoundAlpha(float boundAlpha) {
        this.setAlpha(boundAlpha);
    }

    @Override
    public void setBoundTag(Object tag) {
        this.setTag(tag);
    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }

    @Override
    public void setBoundClickable(boolean boundClickable) {
        // Only the true branch calls setClickable; false leaves the view's clickability as it was
        // and changes only what accessibility services report.
        if(boundClickable) {
            this.setClickable(true);
            // Each call installs a new delegate that replaces any earlier one; this one keeps
            // click but removes long-click from the node info.
            ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                }
            });
        } else {
            ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);

                    // Click and long-click are both removed, so accessibility services see the
                    // view as inert even if it still takes touches.
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);

                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                }
            });
        }
    }
}
