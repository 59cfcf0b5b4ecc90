/*
 * Renders a small static line chart: one polyline per series in a single colour, with a dot on the
 * last point of each series. renderToBitmap runs it offscreen without a surface: it sets the
 * layout with 10dp padding on every side, then the stroke and the data set, and draws once into a
 * new ARGB bitmap of the laid-out size. Paints are static and built only once.
 */
package com.brivitra.bedside.utilities.graphing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;

public class SparkLineGraphingThread extends GraphingThread {
    private static Paint dotPaint;
    private static Paint linePaint;
    private static Paint basePaint;
    /**
     * Shared stroke width; the end dot's radius is twice this value.
     */
    private static float strokeWidth;

    public SparkLineGraphingThread() {
        this(null);
    }

    public SparkLineGraphingThread(SurfaceHolder surfaceHolder) {
        super(surfaceHolder);
        initPaints();
    }

    public static Bitmap renderToBitmap(final int width, final int height, DataSet dataSet) {
        SparkLineGraphingThread graphingThread = new SparkLineGraphingThread();
        int pad = ViewUtils.dpToPx(10);
        graphingThread.setLayout(width, height, pad, pad, pad, pad);
        graphingThread.setupStroke(width, height);
        graphingThread.setDataSet(dataSet);

        Bitmap source = Bitmap.createBitmap(graphingThread.getWidth(), graphingThread.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        graphingThread.drawCanvas(canvas);
        return source;
    }

    /**
     * Synchronized, with a null check, so that concurrent first constructions build the shared
     * paints only once.
     */
    private static synchronized void initPaints() {
        if (basePaint != null) {
            return;
        }
        Resources resources = BedsideApplication.instance.getResources();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(resources.getColor(R.color.blue_700));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(resources.getColor(R.color.blue_700));
        strokeWidth = ViewUtils.dpToPx(2);
        linePaint.setStrokeWidth(strokeWidth);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    private void setupStroke(int width, int height) {
        strokeWidth = ViewUtils.dpToPx(2);

        linePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void drawCanvas(Canvas canvas) {
        super.drawCanvas(canvas);

        if (getDataSet() == null || getDataSet().getPoints() == null) {
            return;
        }

        // Each point is joined to the previous one in its series, and a point with index 0 draws
        // no segment, so the zeroed lastX and lastY go unused when each list's indices start at 0.
        // The point whose index equals the list's last position gets a dot 4dp in radius.
        for (ArrayList<DataPoint> points : getDataSet().getPoints()) {
            float lastX = 0;
            float lastY = 0;
            for (DataPoint point : points) {
                float x = point.getX();
                float y = point.getY();
                int index = point.getIndex();
                if (index > 0) {
                    canvas.drawLine(lastX, lastY, x, y, linePaint);
                }

                if(index == points.size() -1) {
                    canvas.drawCircle(x, y, strokeWidth * 2, dotPaint);
                }

                lastX = x;
                lastY = y;
            }
        }
    }
}
