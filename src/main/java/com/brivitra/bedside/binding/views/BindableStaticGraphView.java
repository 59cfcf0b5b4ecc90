/*
 * ImageView that shows a sparkline of a vital-reading or lab-result group as a static bitmap. A
 * bindGraphData overload, kept for reflective binding, copies the value range and converts the
 * readings to data points, but draws nothing. Drawing waits for onSizeChanged, which records the
 * pixel size and calls buildBitmap to reuse or render the bitmap cached on the model, then writes
 * the result back to it. Of the binding setters, only visibility, alpha and the click handlers
 * affect this view.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.uimodels.healthmetrics.LabResultGroupUIModel;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.graphing.DataPoint;
import com.brivitra.bedside.utilities.graphing.DataSet;
import com.brivitra.bedside.utilities.graphing.GraphingUtils;
import com.brivitra.bedside.utilities.graphing.SparkLineGraphingThread;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableStaticGraphView extends ImageView implements BindingTarget{

    private Bindings bindings;
    /**
     * Set by the matching bindGraphData; each non-null model has its BitmapCache read and
     * rewritten on a size change.
     */
    private VitalReadingGroupUIModel vitalReadings;
    private LabResultGroupUIModel labResults;
    /**
     * Value range taken from the model's NumericLow and NumericHigh and passed into the DataSet at
     * render time.
     */
    private float minValue;
    private float maxValue;
    /**
     * Pixel size from the latest onSizeChanged; it stays zero until the first layout, which keeps
     * buildBitmap from rendering.
     */
    private int viewWidth;
    private int viewHeight;
    private ArrayList<ArrayList<DataPoint>> dataPoints;
    /**
     * Set once a bitmap has been shown; nothing in this class clears it, so it stays true for the
     * life of the view.
     */
    private boolean bitmapRendered = false;

    @KeepForBindingOrReflection
    public void bindGraphData(VitalReadingGroupUIModel currentItem) {
        // A model not marked graphable leaves all earlier graph state as it was, including data
        // and the model stored by a previous bind.
        if (!currentItem.IsGraphable) return;

        minValue = (float) currentItem.NumericLow;
        maxValue = (float) currentItem.NumericHigh;
        // Only prepares data; rendering waits until onSizeChanged supplies a width and height.
        dataPoints = GraphingUtils.toDataPoints(currentItem);
        vitalReadings = currentItem;
    }

    @KeepForBindingOrReflection
    public void bindGraphData(LabResultGroupUIModel currentItem) {
        if (!currentItem.IsGraphable) return;

        minValue = (float) currentItem.NumericLow;
        maxValue = (float) currentItem.NumericHigh;
        dataPoints = GraphingUtils.toDataPoints(currentItem);
        labResults = currentItem;
    }

    public BindableStaticGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindings = new Bindings(context, attrs);
    }

    // Shows the cached bitmap, rendering it first if needed; returns null once a bitmap has been shown.
    private Bitmap buildBitmap(Bitmap bitmapCache)
    {
        // Once a bitmap has been shown, each later call returns null without touching the image.
        if (this.bitmapRendered)
        {
            return null;
        }
        // With no data or no measured size yet, nothing is rendered and null is returned.
        if (this.dataPoints == null || this.viewWidth == 0 || this.viewHeight == 0)
        {
            return null;
        }
        // A bitmap already cached on the model is reused as is, even if the view's size has
        // changed since it was rendered.
        if (bitmapCache == null)
        {
            DataSet dataSet = new DataSet(this.minValue, this.maxValue, this.dataPoints);
            // Rendered at the current view size. If the result is null, the image is not set and
            // bitmapRendered stays false, so a later size change tries again.
            bitmapCache = SparkLineGraphingThread.renderToBitmap(this.viewWidth, this.viewHeight, dataSet);
        }
        if (bitmapCache != null)
        {
            this.setImageBitmap(bitmapCache);
            this.bitmapRendered = true;
        }
        return bitmapCache;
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

    }

    @Override
    public void setBoundTextColor(BindableColor boundTextColor) {
    }

    @Override
    public void setBoundBackground(BindableBackground boundBackground) {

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

    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass handles the size change first; the new size is then stored so buildBitmap
        // can render at it.
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        // Lab results are handled before vital readings. Whatever buildBitmap returns, null
        // included, is written back into the model's BitmapCache.
        if (this.labResults != null)
        {
            this.labResults.BitmapCache = this.buildBitmap(this.labResults.BitmapCache);
        }
        if (this.vitalReadings != null)
        {
            this.vitalReadings.BitmapCache = this.buildBitmap(this.vitalReadings.BitmapCache);
        }
    }
}
