/*
 * Draws an animated line chart of readings onto a surface, one frame at a time, under the frame
 * loop of GraphingThread. setDataSet derives a value tick step and a coarsened time span from the
 * data's ranges, then pads the value range by one step; every drawing method maps values to pixels
 * from that padded range. drawCanvas layers each frame in a fixed order: the background and
 * normal-range band, line segments, point markers, the two axes (whose background strips cover
 * anything drawn past the plot), and finally the tooltip for the selected index. Paints are static
 * and shared, so methods that recolor or restyle one either set it back or set it again before
 * each use.
 */
package com.brivitra.bedside.utilities.graphing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.NumericUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LineGraphingThread extends GraphingThread {
    /**
     * Static, so every instance shares these; initPaints rebuilds all of them whenever any
     * instance is constructed.
     */
    private static Paint valueTextPaint;
    private static Paint timeTextPaint;
    private static Paint tooltipPaint;
    private static Paint linePaint;
    private static Paint axisPaint;
    private static Paint pointPaint;
    private static Paint backgroundPaint;
    private static Paint highlightLabelPaint;
    private static Paint bandPaint;
    private static Paint highlightPaint;
    private static Paint iconPaint;
    private static Bitmap hiddenIcon;
    /**
     * Marker radius; twice this value also sets how far left of the plot both axes sit.
     */
    private static final int pointRadius = ViewUtils.dpToPx(16);
    private static final int tooltipOffset = ViewUtils.dpToPx(50);
    private static final float tooltipHeight = ViewUtils.dpToPx(100);
    private static final int tooltipHalfWidth = ViewUtils.dpToPx(100);
    private static final int textSize = ViewUtils.dpToPx(14);
    private static final int axisTextSize = ViewUtils.dpToPx(20);
    private static final int iconWidth = ViewUtils.dpToPx(24);
    private static final int iconHeight = ViewUtils.dpToPx(24);
    /**
     * Spacing between time ticks; setDataSet replaces it with a coarsened quarter of the data's
     * time range.
     */
    private TimeSpan timeSpan = new TimeSpan(TimeUnit.DAYS.toMillis(1));
    /**
     * Step between value-axis ticks; setDataSet also adds it as padding above and below the data.
     */
    private double valueScale = 1;
    /**
     * Offsets of the tooltip box from its default spot. computeTooltipRect writes the horizontal
     * one while clamping, drawTooltip writes the vertical one, and buildTooltipPath reads the
     * horizontal one, so the rectangle must be computed before the pointer path.
     */
    private float tooltipShiftX;
    private float tooltipShiftY;
    /**
     * Maps a tooltip value string to the text size fitted for it, not to a width. The box always
     * has the same size, because clamping shifts both of its edges by the same amount, so a size
     * fitted once stays right for that string.
     */
    private HashMap<String, Integer> textWidthCache = new HashMap<>();

    /**
     * Plays the entrance animation over 30 frames, which animatePoint splits into two halves of
     * 15.
     */
    public LineGraphingThread(SurfaceHolder surfaceHolder) {
        super(surfaceHolder);
        initPaints();
        setFrameLimit(30);
        setAnimating(true);
    }

    /**
     * Draws the segment from lastPoint to point in the normal line colour. If the data set has
     * bounds, it then redraws in red only the part lying outside the normal range. A point with
     * index 0 starts its series and gets no segment; drawLines passes a null lastPoint for the
     * first point of each series and relies on that point having index 0.
     */
    private void drawSegment(Canvas canvas, DataPoint lastPoint, DataPoint point) {
        if (point.getIndex() == 0) {
            return;
        }
        float x1 = lastPoint.getX();
        float y1 = lastPoint.getY();
        float x2 = point.getX();
        float y2 = point.getY();
        //draw segment
        canvas.drawLine(x1, y1, x2, y2, linePaint);

        if (getDataSet().hasBounds()) {
            int h = getPlotHeight();
            float y = getPlotTop();
            //get lower bound
            Float min = getDataSet().getMinBound();
            //get upper bound
            Float max = getDataSet().getMaxBound();
            //get range of data set
            float minY = getDataSet().getMinY();
            float maxY = getDataSet().getMaxY();
            float lowerDrawBound = (min != null) ? min : minY;
            float upperDrawBound = (max != null) ? max : maxY;
            // Values map to pixels linearly with the axis flipped, since screen y grows downward:
            // minY lands on top + h and maxY on top. With h 400, top 20, a range of 50 to 110 and
            // a bound of 100, the bound sits at 400 - 50 * 400 / 60 + 20 ≈ 86.7.
            float pixUpperDrawBound = (h - (upperDrawBound - minY) * h / (maxY - minY) + y);
            float pixLowerDrawBound = (h - (lowerDrawBound - minY) * h / (maxY - minY) + y);

            Resources resources = BedsideApplication.instance.getResources();
            // linePaint is shared, so the red set here is reset to blue at the end of this block.
            linePaint.setColor(resources.getColor(R.color.red_300));

            //both out of bounds
            if ((y1 > pixLowerDrawBound && y2 > pixLowerDrawBound)
                    || (y1 < pixUpperDrawBound && y2 < pixUpperDrawBound)) {
                // Both ends are below the lower bound, or both are above the upper one, so the
                // whole segment is out of range and is redrawn red.
                canvas.drawLine(x1, y1, x2, y2, linePaint);

                //redraw only the parts beyond the bounds
            } else {
                // For each end outside the range, find the y where the segment crosses the bound
                // it lies beyond; an end inside keeps its own y, which later suppresses its red
                // piece. Because the both-outside case was handled above, the max and min calls
                // here always yield the bound itself.
                float midY1 = y1;
                float midY2 = y2;
                if (y1 > pixLowerDrawBound) {
                    midY1 = Math.max(pixLowerDrawBound, y2);
                } else if (y1 < pixUpperDrawBound) {
                    midY1 = Math.min(pixUpperDrawBound, y2);
                }
                if (y2 > pixLowerDrawBound) {
                    midY2 = Math.max(pixLowerDrawBound, y1);
                } else if (y2 < pixUpperDrawBound) {
                    midY2 = Math.min(pixUpperDrawBound, y1);
                }
                // Inverse slope (dx per dy) used to interpolate x at the crossing. From (0,300) to
                // (100,100) with the lower bound at 250, the slope is -0.5 and the red piece runs
                // from (0,300) to (25,250). When y1 equals y2 the slope is unusable but never
                // used, because both ends are then inside or on the same side.
                float slope = (x1 - x2) / (y1 - y2);
                if (y1 != midY1) {
                    canvas.drawLine(x1, y1, x1 + (midY1 - y1) * slope, midY1, linePaint);
                }
                if (y2 != midY2) {
                    canvas.drawLine(x2, y2, x2 + (midY2 - y2) * slope, midY2, linePaint);
                }
            }

            // Restores the normal line colour for the next segment.
            linePaint.setColor(resources.getColor(R.color.blue_700));
        }
    }

    /**
     * Walks each series in order and draws the segment into each point from the one before it,
     * using animated positions so lines follow the markers during the entrance animation. It also
     * draws a crosshair through the point at the selected index; the markers drawn later sit on
     * top of it.
     */
    private void drawLines(Canvas canvas) {
        Resources resources = BedsideApplication.instance.getResources();

        for (ArrayList<DataPoint> points : getDataSet().getPoints()) {
            DataPoint lastPointNotNull = null;
            for (DataPoint point : points) {
                DataPoint animatedPoint = point;

                if (isAnimating()) {
                    animatedPoint = animatePoint(point);
                }

                // Selection is matched by index, so the matching point in every series gets a
                // crosshair: a vertical line from the top of the view to the plot bottom, and a
                // horizontal line from the view's left edge to just left of the plot.
                if (animatedPoint.getIndex() == getSelectedIndex()) {
                    highlightPaint.setColor(resources.getColor(R.color.a_blue_100));
                    //draw vertical line
                    canvas.drawLine(animatedPoint.getX(), 0, animatedPoint.getX(),
                            getPlotBottom(), highlightPaint);
                    //draw horizontal line
                    canvas.drawLine(0, animatedPoint.getY(), getPlotLeft() - pointRadius * 2,
                            animatedPoint.getY(), highlightPaint);
                }
                // Passes the previous point's animated position rather than its final one, so
                // consecutive segments stay joined mid-animation.
                drawSegment(canvas, lastPointNotNull, animatedPoint);
                lastPointNotNull = animatedPoint;
            }
        }
    }

    private void drawPointCircle(Canvas canvas, DataPoint point) {
        canvas.drawCircle(point.getX(), point.getY(), pointRadius, pointPaint);
    }

    /**
     * Strokes the coloured ring of a marker over the white fill from drawPointCircle: red for
     * abnormal readings, blue otherwise, and 1.2 times the radius for the selected index. The
     * caller must already have set the paint to stroke style.
     */
    private void drawPoint(Canvas canvas, DataPoint point) {
        Resources resources = BedsideApplication.instance.getResources();

        if (point.isAbnormal()) {
            pointPaint.setColor(resources.getColor(R.color.red_300));
        } else {
            pointPaint.setColor(resources.getColor(R.color.blue_700));
        }

        //draw selected point with larger radius
        float radius = pointRadius;
        if (point.getIndex() == getSelectedIndex()) {
            radius *= 1.2;
        }

        //draw point as circle
        canvas.drawCircle(point.getX(), point.getY(), radius, pointPaint);
    }

    /**
     * Runs after drawLines so the white marker fill hides the line joints under each point. Each
     * marker is a white filled disc, an optional hidden-state icon, then a stroked ring.
     * pointPaint's style and width are set again for every point because drawPoint and
     * drawPointCircle share it.
     */
    private void drawPoints(Canvas canvas) {
        for (ArrayList<DataPoint> points : getDataSet().getPoints()) {
            for (DataPoint point : points) {
                DataPoint animatedPoint = point;

                if (isAnimating()) {
                    animatedPoint = animatePoint(point);
                }

                //fill point with solid color
                pointPaint.setStyle(Paint.Style.FILL);
                //set color as standard white (neutral state)
                pointPaint.setColor(BedsideApplication.instance.getResources().getColor(R.color.white));
                drawPointCircle(canvas, animatedPoint);
                // The icon is 24dp square, so offsetting it by 12dp centres it on the point.
                if(animatedPoint.isHidden()) {
                    canvas.drawBitmap(hiddenIcon,
                            animatedPoint.getX() - ViewUtils.dpToPx(12),
                            animatedPoint.getY() - ViewUtils.dpToPx(12), pointPaint);
                }
                //outline point
                pointPaint.setStyle(Paint.Style.STROKE);
                //set stroke width
                pointPaint.setStrokeWidth(ViewUtils.dpToPx(8));
                //draw point outline
                drawPoint(canvas, animatedPoint);
            }
        }
    }

    /**
     * Draws a white rounded box with a triangular pointer for the selected reading. The box sits
     * above the point by default and flips below it when it would reach the plot top.
     * computeTooltipRect then clamps it sideways and records the shift that buildTooltipPath
     * needs, so those two calls must keep this order.
     */
    private void drawTooltip(Canvas canvas) {
        // -1 means nothing is selected.
        if (getSelectedIndex() == -1) {
            return;
        }

        // With the default shift of 100dp and offset of 50dp, the box spans from 150dp to 50dp
        // above the point; inverting the shift puts it from 50dp to 150dp below the point.
        boolean inverted = false;

        //get point
        ArrayList<ArrayList<DataPoint>> points = getDataSet().getPoints();
        // Only the first series is read, so the selected index is taken as a position in that
        // list.
        DataPoint point = points.get(0).get(getSelectedIndex());
        //start with base shift
        tooltipShiftX = 0;
        //set tooltip above point
        tooltipShiftY = tooltipHeight;
        //check if position is valid. Must be greater than top of plot
        if (point.getY() - tooltipOffset - tooltipShiftY <= getPlotTop()) {
            //invert tooltip to fall below point
            tooltipShiftY = -tooltipShiftY;
            inverted = true;
        }

        //get bounding rectangle
        RectF rect = computeTooltipRect(point);

        //create path for reference path
        Path path = buildTooltipPath(point, rect, inverted);

        //draw reference path
        canvas.drawPath(path, tooltipPaint);
        //draw tooltip rectangle
        canvas.drawRoundRect(rect, ViewUtils.dpToPx(5), ViewUtils.dpToPx(5), tooltipPaint);

        //show reading value and time
        drawTooltipText(canvas, point, rect);
    }

    /**
     * Writes the reading value centred in the box, in a size fitted once per string. The time goes
     * at the box's bottom left and, for hidden readings, the icon at its top left.
     */
    private void drawTooltipText(Canvas canvas, DataPoint point, RectF rect) {
        Resources resources = BedsideApplication.instance.getResources();

        //draw reading value
        String value = point.getReading().getDisplayValueWithUnit();
        // The size is fitted only on the first draw of each distinct value string; later frames
        // reuse the cached size.
        if(textWidthCache.get(value) == null) {
            textWidthCache.put(value, StringUtils.fitTextSize(value, rect, 8, 42, 8));
        }
        valueTextPaint.setTextSize(textWidthCache.get(value));

        if (point.isAbnormal()) {
            valueTextPaint.setColor(resources.getColor(R.color.red_300));
        } else {
            valueTextPaint.setColor(resources.getColor(R.color.blue_700));
        }

        // Adding a quarter of the text size to the centre line lowers the baseline, so the glyphs
        // sit roughly centred vertically.
        canvas.drawText(value, rect.centerX(), rect.centerY() + textWidthCache.get(value) / 4, valueTextPaint);

        //draw time
        String time = point.getReading().getDisplayInstant();
        timeTextPaint.setTextSize(ViewUtils.dpToPx(16));
        // timeTextPaint is created centre-aligned, so left alignment is set before drawing at the
        // left padding.
        timeTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(time, rect.left + ViewUtils.dpToPx(8), rect.bottom - ViewUtils.dpToPx(8), timeTextPaint);

        //draw icon
        if(point.isHidden()) {
            canvas.drawBitmap(hiddenIcon,
                    rect.left + ViewUtils.dpToPx(8),
                    rect.top + ViewUtils.dpToPx(4), iconPaint);
        }
    }

    /**
     * Covers the strip below the plot with the background colour and draws the axis line. It then
     * walks ticks backward from the span-rounded end time, passing each tick's x to the next call
     * so that block labels can be centred between neighbouring ticks.
     */
    private void drawTimeAxis(Canvas canvas) {
        Float lastLabel = null;
        float left = getPlotLeft() - pointRadius * 2 + ViewUtils.dpToPx(8);
        float bottom = getPlotBottom();
        // Lowering the limit by one span lets the loop also handle the tick in the span that ends
        // at the data start, so the leftmost partial block still has a tick on its left.
        long min = getDataSet().getStartTime().getTime() - getTimeSpan().getTotalMilliseconds();
        long max = getDataSet().getEndTime().getTime();
        Float labelHighlightLocation = null;

        //draw border. Set color to white to not draw over graph.
        canvas.drawRect(left, bottom, getWidth(), getHeight(), backgroundPaint);
        //draw axis
        canvas.drawLine(left, bottom, getWidth(), bottom, axisPaint);

        //get horizontal location of selected point to highlight its label
        if (getSelectedIndex() != -1) {
            // The selected point's x marks which block label gets highlighted.
            labelHighlightLocation = getDataSet().getPoint(getSelectedIndex()).getX();
        }

        //set axis font size
        axisPaint.setTextSize(textSize);
        // Centre alignment matters here: drawTimeLabel treats the label position as the text's
        // centre.
        axisPaint.setTextAlign(Paint.Align.CENTER);

        //round end time to time span
        long dataTick = DateUtils.roundMillisToTimeSpan(max, getTimeSpan());

        //loop through timeline to build ticks
        while (dataTick > min) {
            //draw tick and label
            lastLabel = drawTimeTick(canvas,
                    dataTick,
                    labelHighlightLocation, lastLabel);

            //step back one time span
            dataTick -= getTimeSpan().getTotalMilliseconds();
        }
    }

    /**
     * Places one tick in time across the plot width and returns its x. drawTimeAxis feeds that x
     * back as the right neighbour of the next, earlier tick.
     */
    private float drawTimeTick(Canvas canvas, long dataTick, Float labelHighlightLocation, Float lastLabel) {
        int tickSize = ViewUtils.dpToPx(10);
        int width = getPlotWidth();
        float left = getPlotLeft();
        float bottom = getPlotBottom();
        long min = getDataSet().getStartTime().getTime();
        // The x position is left + width * (tick - start) / (end - start), computed in long
        // arithmetic, so it truncates to whole pixels. With a width of 800 and a one-day range, a
        // tick six hours after the start lands at left + 200.
        long max = getDataSet().getEndTime().getTime();

        //center label between plot bottom and view bottom
        float labelY = bottom + (getHeight() - bottom) * 0.5f;

        long timeTick = dataTick;
        // Ticks outside daylight-saving time in the default zone are moved one hour later; the
        // moved time is used for both the position and the label.
        if(!TimeZone.getDefault().inDaylightTime(new Date(timeTick))) {
            timeTick = DateUtils.addHours(new Date(timeTick), 1).getTime();
        }
        //get horizontal location of time tick
        float location = left + (width * (timeTick - min) / (max - min));

        //draw tick
        if (location >= left && location < getWidth()) {
            // The tick mark is drawn only from the plot's left edge up to the view's right edge;
            // the label call below still runs and applies its own limits.
            canvas.drawLine(location, bottom, location, bottom + tickSize, axisPaint);
        }

        //draw label
        drawTimeLabel(canvas, timeTick, location, labelY, labelHighlightLocation, lastLabel);

        return location;
    }


    /**
     * Chooses a label layout by span. Under a day, each tick gets a label at its own x plus a
     * second line from formatHoursAgo. At a day or more, the label names the block between this
     * tick and the later tick to its right and is centred in that block. The first tick is skipped
     * because it has no right neighbour, and the block holding the selected point uses the
     * highlight paint.
     */
    private void drawTimeLabel(Canvas canvas,
                               long dataTick,
                               float location,
                               float labelY,
                               Float labelHighlightLocation,
                               Float lastLabel) {
        float left = getPlotLeft();
        boolean labelAtTick = false;

        if(lastLabel == null && getTimeSpan().getTotalDays() >= 1) {
            //do not draw label if spans are a day or longer and last label not present
            return;
        }
        if (getTimeSpan().getTotalDays() < 1) {
            labelAtTick = true;
        }

        //get bottom axis label
        String bottomLabel = DateUtils.formatWithinWeek(new Date(dataTick));
        //build label with first character capitalized
        bottomLabel = StringUtils.capitalize(bottomLabel);

        //get second label line
        String topLabel = "";
        if (labelAtTick) {
            topLabel = DateUtils.formatHoursAgo(new Date(dataTick));
            //build label with first character capitalized
            topLabel = StringUtils.capitalize(topLabel);
        }

        //get center of block, and place label in center
        float labelLocation = location;
        if (!labelAtTick) {
            // Moves halfway toward the right neighbour: a tick at 200 with the previous one at 400
            // centres the label at 300.
            labelLocation += (lastLabel - location) / 2;
        }

        // Despite its name, this is the text's left edge, because the text is centre-aligned. The
        // check below keeps the whole label inside the view and skips ticks left of the plot.
        float labelCenter = labelLocation - (axisPaint.measureText(bottomLabel) / 2);

        //do not draw label past the left edge of graph
        //do not draw label on right edge of graph
        if ((labelCenter > 0 && labelLocation + axisPaint.measureText(bottomLabel) / 2 < getWidth())
                && location >= left) {
            //do not use text highlight if label sits at tick
            if (!labelAtTick && labelHighlightLocation != null && lastLabel != null
                    && labelHighlightLocation > location && labelHighlightLocation < lastLabel) {
                //draw highlight text if current block is selected
                canvas.drawText(bottomLabel,
                        labelLocation,
                        labelY,
                        highlightLabelPaint);
            } else {
                //draw text normally if not selected
                //draw bottom axis label
                canvas.drawText(bottomLabel,
                        labelLocation,
                        labelY,
                        axisPaint);
                // The second line sits 1.25 text sizes lower.
                if (labelAtTick) {
                    //draw second label line below
                    canvas.drawText(topLabel,
                            labelLocation,
                            labelY + (textSize * 1.25f),
                            axisPaint);
                }
            }
        }
    }

    /**
     * Paints the strip left of the plot with the background colour and draws the vertical axis.
     * Ticks start at the step-aligned value that roundUpToStep gives for minY and go up through
     * maxY, one valueScale apart; negative values get no tick.
     */
    private void drawValueAxis(Canvas canvas) {
        //get range of data set
        float minY = getDataSet().getMinY();
        float maxY = getDataSet().getMaxY();

        //axis sits left of the plot, clear of the point radius
        float left = getPlotLeft() - pointRadius * 2 + ViewUtils.dpToPx(8);

        //paint axis background
        canvas.drawRect(0, 0, left, this.getHeight(), backgroundPaint);
        //draw axis
        canvas.drawLine(left, 0, left, getPlotBottom(), axisPaint);

        //set axis font size
        axisPaint.setTextSize(axisTextSize);
        //paint axis to left of graph
        axisPaint.setTextAlign(Paint.Align.RIGHT);

        //get first tick to display
        double nextTickValue = NumericUtils.roundUpToStep(minY, getValueScale());
        //add ticks to graph
        for (double y = nextTickValue; y <= maxY; y += getValueScale()) {
            //do not draw values below zero
            if(y < 0) continue;
            //draw individual scale tick
            drawValueTick(canvas, y);
        }
    }

    private void drawValueTick(Canvas canvas, double y) {
        int tickSize = ViewUtils.dpToPx(6);
        int textPadding = ViewUtils.dpToPx(8);
        int h = getPlotHeight();
        float top = getPlotTop();
        float minY = getDataSet().getMinY();
        float maxY = getDataSet().getMaxY();
        float left = getPlotLeft() - pointRadius * 2 + ViewUtils.dpToPx(8);
        // Uses the same flipped linear scale as drawBand, so a tick for maxY lands at the plot
        // top.
        float pixY = (float) (h - (y - minY) * h / (maxY - minY) + top);

        //create tick text
        String value = String.format("%.0f", y);
        // Decimals follow the step: a step of 1 or more shows none, one under 1 shows one decimal,
        // and one under 0.1 shows two, so with a step of 0.5 a value of 2.5 prints as 2.5.
        if (getValueScale() < 1) {
            value = String.format("%.1f", y);
        }
        if (getValueScale() < 0.1) {
            value = String.format("%.2f", y);
        }

        //draw value text
        canvas.drawText(value, left - textPadding, pixY + axisTextSize * .5f, axisPaint);
        //draw tick
        canvas.drawLine(left - tickSize, pixY, left, pixY, axisPaint);
    }

    /**
     * Returns a copy with an entrance-animation position and leaves the original point untouched.
     * In the first half of the frames, x grows from 0 toward its final value while y is held at
     * the plot's vertical middle. In the second half, x is final and y moves from the middle to
     * its final value. With the 30-frame limit, frame 6 puts x at 0.4 of its final value, and
     * frame 24 puts y 60% of the way from the middle.
     */
    private DataPoint animatePoint(DataPoint point) {
        DataPoint animatedPoint =
                new DataPoint(point.getIndex(), point.getReading(), point.getNumericValue(), point.getInstant());

        if (getFrameCount() < getFrameLimit() / 2) {
            float progress = getFrameCount() / (getFrameLimit() / 2.0f);
            animatedPoint.setX(point.getX() * progress);
            animatedPoint.setY((getPlotHeight() / 2.0f) + getPlotTop());
        } else {
            float progress = (getFrameCount() - getFrameLimit() / 2.0f) / (getFrameLimit() / 2.0f);
            animatedPoint.setX(point.getX() * 1);
            float offset = progress * (point.getY() - ((getPlotHeight() / 2.0f) + getPlotTop()));
            animatedPoint.setY((getPlotHeight() / 2.0f) + getPlotTop() + offset);
        }

        return animatedPoint;
    }

    /**
     * Builds every static paint and loads the hidden-state icon scaled to 24dp square. It runs on
     * each construction, replacing the paints that all instances share.
     */
    private static void initPaints() {
        Resources resources = BedsideApplication.instance.getResources();

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(resources.getColor(R.color.blue_700));
        linePaint.setStrokeWidth(ViewUtils.dpToPx(8));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(resources.getColor(R.color.blue_300));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeWidth(pointRadius);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(resources.getColor(R.color.gray_400));
        backgroundPaint.setStyle(Paint.Style.FILL);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(resources.getColor(R.color.gray_700));
        axisPaint.setTextAlign(Paint.Align.RIGHT);
        axisPaint.setTextSize(textSize);

        highlightLabelPaint = new Paint();
        highlightLabelPaint.setAntiAlias(true);
        highlightLabelPaint.setColor(resources.getColor(R.color.blue_500));
        highlightLabelPaint.setTextAlign(Paint.Align.CENTER);
        highlightLabelPaint.setTextSize(textSize);

        bandPaint = new Paint();
        bandPaint.setAntiAlias(true);
        bandPaint.setColor(resources.getColor(R.color.blue_300));
        bandPaint.setAlpha(75);
        bandPaint.setStyle(Paint.Style.FILL);

        tooltipPaint = new Paint();
        tooltipPaint.setAntiAlias(true);
        tooltipPaint.setColor(resources.getColor(R.color.white));
        tooltipPaint.setStyle(Paint.Style.FILL);

        timeTextPaint = new Paint();
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setColor(resources.getColor(R.color.gray_700));
        timeTextPaint.setTextAlign(Paint.Align.CENTER);

        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(resources.getColor(R.color.blue_700));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        hiddenIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                BedsideApplication.instance.getResources(),
                R.drawable.icon_hidden), iconWidth, iconHeight, false);
    }

    /**
     * Builds the pointer triangle. Its tip is at the point and its 20dp base is centred on the
     * box's shifted x, so the pointer still leans toward the point after the box is clamped
     * sideways. The base sits 2dp inside the box edge nearest the point (the bottom normally, the
     * top when inverted), so the two shapes overlap without a gap.
     */
    private Path buildTooltipPath(DataPoint point, RectF rect, boolean inverted) {
        float pointX = point.getX();
        float pointY = point.getY();
        float adjPointX = pointX + tooltipShiftX;
        // Local half-width of the base; it shadows the 16dp marker radius field.
        float pointRadius = ViewUtils.dpToPx(10);
        float tipHeight = ViewUtils.dpToPx(2);

        float bottomRightX = adjPointX + pointRadius;
        float bottomRightY = rect.bottom - tipHeight;
        if (inverted) {
            bottomRightY = rect.top + tipHeight;
        }

        float bottomLeftX = adjPointX - pointRadius;
        float bottomLeftY = rect.bottom - tipHeight;
        if (inverted) {
            bottomLeftY = rect.top + tipHeight;
        }

        //build path as triangle from point to rectangle
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(pointX, pointY);
        path.lineTo(bottomLeftX, bottomLeftY);
        path.lineTo(bottomRightX, bottomRightY);
        path.lineTo(pointX, pointY);
        path.close();

        return path;
    }

    /**
     * Starts from a 200dp-wide, 100dp-tall box centred on the point and offset by the vertical
     * shift, then moves it sideways to keep it 10dp inside the plot, storing the move in
     * tooltipShiftX. The right check runs after the left one, so on a plot narrower than the box
     * the right edge wins. At density 1, with the plot left at 100 and a point at 150, left starts
     * at 50, the shift becomes 60 and the box spans 110 to 310.
     */
    private RectF computeTooltipRect(DataPoint point) {
        float left = point.getX() - tooltipHalfWidth + tooltipShiftX;
        float top = point.getY() - tooltipOffset - tooltipShiftY;
        float right = point.getX() + tooltipHalfWidth + tooltipShiftX;
        float bottom = point.getY() + tooltipOffset - tooltipShiftY;

        //check if position is valid. Must be greater than left edge of plot
        if (left <= getPlotLeft()) {
            //shift by difference
            tooltipShiftX = getPlotLeft() + ViewUtils.dpToPx(10) - left;
            left = getPlotLeft() + ViewUtils.dpToPx(10);
            //update right
            right = point.getX() + tooltipHalfWidth + tooltipShiftX;
        }

        //check if position is valid. Must be less than right edge of plot
        if (right >= getPlotRight()) {
            //shift by difference
            tooltipShiftX = getPlotRight() - ViewUtils.dpToPx(10) - right;
            right = getPlotRight() - ViewUtils.dpToPx(10);
            //update left
            left = point.getX() - tooltipHalfWidth + tooltipShiftX;
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * Clears the whole canvas to the background grey, then fills a translucent band across the
     * full view width between the pixel rows of the lower and upper normal bounds. A missing bound
     * falls back to minY or maxY, which stretches the band to the plot bottom or top.
     */
    private void drawBand(Canvas canvas) {
        //fill background
        canvas.drawColor(BedsideApplication.instance.getResources().getColor(R.color.gray_300));
        //draw normal range bounds
        if (getDataSet().hasBounds()) {
            int h = getPlotHeight();
            int w = getWidth();
            float y = getPlotTop();
            //get lower bound
            Float min = getDataSet().getMinBound();
            //get upper bound
            Float max = getDataSet().getMaxBound();
            //get range of data set
            float minY = getDataSet().getMinY();
            float maxY = getDataSet().getMaxY();
            float lowerDrawBound = (min != null) ? min : minY;
            float upperDrawBound = (max != null) ? max : maxY;
            float pixUpperDrawBound = (h - (upperDrawBound - minY) * h / (maxY - minY) + y);
            float pixLowerDrawBound = (h - (lowerDrawBound - minY) * h / (maxY - minY) + y);

            //draw in normal range area

            canvas.drawRect(0, pixUpperDrawBound, w, pixLowerDrawBound, bandPaint);
        }
    }

    private void setTimeSpan(TimeSpan timeSpan) {
        // The stored span is the coarsened one from GraphingUtils, not the value passed in.
        this.timeSpan = GraphingUtils.coarsenTimeSpan(timeSpan);
    }

    protected TimeSpan getTimeSpan() {
        return timeSpan;
    }

    private void setValueScale(float valueScale) {
        // The stored step is whatever niceStep returns for the given value.
        this.valueScale = GraphingUtils.niceStep(valueScale);
    }

    protected double getValueScale() {
        return valueScale;
    }

    /**
     * Layers each frame in order. The axes come after the lines and points so their background
     * strips hide anything drawn past the plot, and the tooltip comes last so it stays on top. A
     * null canvas ends the frame without drawing.
     */
    @Override
    protected void drawCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        super.drawCanvas(canvas);
        drawBand(canvas);
        drawLines(canvas);
        drawPoints(canvas);
        drawValueAxis(canvas);
        drawTimeAxis(canvas);
        drawTooltip(canvas);
    }

    /**
     * Replaces the given data set with one whose value range is padded by one tick step on each
     * side, keeping its points and bounds. The step comes from a quarter of the value range and
     * the time span from a quarter of the time range, each passed through GraphingUtils. For
     * example, with a step of 10 and data from 60 to 100, the plot covers 50 to 110.
     */
    @Override
    public void setDataSet(DataSet dataSet) {
        setValueScale((dataSet.getMaxY() - dataSet.getMinY()) / 4);
        long range = dataSet.getEndTime().getTime() - dataSet.getStartTime().getTime();
        setTimeSpan(new TimeSpan((long) (range / 4.0f)));
        float graphMinY = (float) (dataSet.getMinY() - getValueScale());
        float graphMaxY = (float) (dataSet.getMaxY() + getValueScale());
        Float minBound = dataSet.getMinBound();
        Float maxBound = dataSet.getMaxBound();
        dataSet = new DataSet(graphMinY, graphMaxY, dataSet.getPoints(), minBound, maxBound);
        super.setDataSet(dataSet);
    }
}
