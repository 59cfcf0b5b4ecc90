package com.brivitra.bedside.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.MediaDetailsListener;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.media.MediaDetails;
import com.brivitra.bedside.utilities.media.MediaSampleHandler;

/**
 * Draws a scrolling level meter. Each column is one reading, with the newest at the right edge,
 * and each column lights its boxes from the bottom up. The surface width and height are stored
 * swapped, so the "width" values below run along the view's height.
 */
public class AudioMeter extends SurfaceView
        implements SurfaceHolder.Callback,
        MediaDetailsListener {

    private AudioMeterBox[][] boxes;    // The array of AudioMeterBoxes used to draw the audio meter
    private AudioMeterThread drawThread;// The thread used to draw this view
    private Context context;
    private Resources resources;        // Used to access color resources
    private MediaSampleHandler sampleHandler;
    private SurfaceHolder holder;       // The holder for this SurfaceView
    private Paint paint;                // A Paint object used to draw the box for this view

    private int columns;                // The number of vertical columns to display.
    private int rows;                   // The number of rows to display.
    private int surfaceHeight;          // The surface height passed to surfaceChanged
    private int surfaceWidth;           // The surface width passed to surfaceChanged
    private int horizontalSpacing;      // Spacing between the boxes of a column
    private int verticalSpacing;        // Spacing between the boxes of a row
    private int[] levels;               // The height of each progress bar of the audio meter.

    private float boxHeight;            // Each AudioMeterBox's extent along a column
    private float boxWidth;             // Each AudioMeterBox's extent along a row

    public AudioMeter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        resources = context.getResources();

        // This is just intialization code to get the column and row values out of XML
        TypedArray arr = this.context.
                getTheme().
                obtainStyledAttributes(attrs, R.styleable.AudioMeter, 0, 0);
        try {
            columns = arr.getInteger(R.styleable.AudioMeter_cols, 1);
            rows = arr.getInteger(R.styleable.AudioMeter_rows, 1);
        } finally {
            arr.recycle();
        }

        // Getting the holder and intilizing the surface
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);

        levels = new int[columns];  // The array of each progress bar's height. Default value is [0, 0, 0...]

        paint = new Paint();            // The Paint object for this view
        paint.setStyle(Paint.Style.FILL);   // The style of the drawn object will be filled in
        paint.setAntiAlias(true);       // Anti alias is set to true in an attempt to be visually pleasing

        horizontalSpacing = ViewUtils.pxToDp(4);    // Spacing between the boxes of a column
        verticalSpacing = ViewUtils.pxToDp(4);    // Spacing between the boxes of a row. This obviously will
        // not be visible if rows == 1

        boxes = new AudioMeterBox[columns][rows];  // Getting the array of boxes to have the correct row/col values

    }

    // positions/lays out the boxes appropriately
    private void layoutBoxes() {
        // Calculating the height and width of each box
        boxHeight = (float) (surfaceHeight - (horizontalSpacing * (rows + 1))) / (float) rows;
        // boxHeight divides the view height among the rows, and boxWidth divides the view width
        // among the columns. Both leave a gap before, between and after the boxes. For example, a
        // height of 210 with 4 rows and spacing 10 gives (210 - 50) / 4 = 40.
        boxWidth = (float) (surfaceWidth - (verticalSpacing * (columns + 1))) / (float) columns;

        // Coordinates of the right and bottom edges of the current AudioMeterBox
        int x1;
        int y1;

        // Introducing the halfway rows variable. This will be how we can display different colors of
        // different levels. If we have 20 rows, they will be broken down into 3 different categories.
        // In this case, categories of size 10, 5, and 5.
        int lowerThird = (int) Math.ceil((double) rows / (double) 2);
        // With 6 rows the split is 3, 2 and 1.
        int middleThird = (int) Math.ceil((double) rows / (double) 4);
        int upperThird = rows - (lowerThird + middleThird);

        // Shrink the middle section when the upper section would be more than one row smaller
        if (upperThird < (middleThird - 1)) {
            // With 5 rows the split 3, 2, 0 becomes 3, 1, so there are 3 green rows, 1 amber row
            // and 1 red row. upperThird is only used in this check, so it is not recomputed.
            middleThird--;
        }

        // Instantiate color values
        int upperColor = resources.getColor(R.color.green_300);
        int colorOutline = resources.getColor(R.color.gray_300);

        // Instantiate coordinate default values
        y1 = surfaceHeight - horizontalSpacing;
        // Row 0 starts at the bottom (largest y) and column 0 at the right edge (largest x). The
        // loops then step up and to the left.
        x1 = surfaceWidth - verticalSpacing;

        // Create (rows * columns) AudioMeterBoxes and add them to the boxes array
        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < columns; j++) {
                boxes[j][i] =
                        new AudioMeterBox(x1 - boxWidth, y1 - boxHeight,
                                x1, y1,
                                upperColor, colorOutline);
                x1 = (int) (x1 - (boxWidth + verticalSpacing));
            }

            y1 = (int) (y1 - (boxHeight + horizontalSpacing));
            // Go back to the right edge for the next row up.
            x1 = surfaceWidth - verticalSpacing;
            // If this is the last row in the lower third -- set this color and the next will be middleColor
            // We use -1 here because we are already on row i.
            if (i == (lowerThird - 1)) {
                // The colour changes after the row is laid out, so the new colour applies from the
                // next row up.
                upperColor = resources.getColor(R.color.amber_300);
            } else if (i == (lowerThird + middleThird - 1)) {
                upperColor = resources.getColor(R.color.red_300);
            }
        }

    }

    // Handles pushing new data to the audioMeter
    private void pushLevel(int level) {

        // immediately set level to only 1 column
        if (columns == 1) {
            levels[0] = level;
        }
        // else start to loop through
        else {
            // Put the new level at the head and shift the older levels along
            int temp = levels[0];
            // Each older level moves one column to the left (index + 1), and the value in the last
            // column is dropped. For example, [5, 3, 1] with a push of 7 becomes [7, 5, 3].
            levels[0] = level;

            // Now swap with everything else
            for (int i = 1; i < columns; i++) {
                int temp1 = levels[i];
                levels[i] = temp;
                temp = temp1;
            }

        }

        refreshBoxes();
    }

    // Re-draws the boxes to represent the level in each box for each column
    private void refreshBoxes() {

        // Get the level to be displayed for a column (outer for loop is) then for each row check
        // to see if that box should be lit
        for (int i = 0; i < columns; i++) {
            // Row j counts from the bottom, so a level of 3 lights rows 0 to 2. A level above rows
            // lights the whole column, and a level of 0 or below lights none.
            for (int j = 0; j < rows; j++) {
                // Boxes are not created until the surface is laid out
                if (boxes[i][j] == null) {
                    continue;
                }
                // Check to see if it should be lit
                if (j < levels[i]) {
                    boxes[i][j].setLit(true);
                } else {
                    boxes[i][j].setLit(false);
                }
            }
        }
    }

    @Override
    public void onSampleTaken(MediaDetails details) {
        // The first recent reading is scaled by the row count. For example, 0.5 with 20 rows
        // lights 10 boxes.
        pushLevel(Math.round(details.recentReadings.get(0).getLevel() * rows));
    }

    @Override
    public void onSamplingStarted() {
    }

    @Override
    public void onSamplingStopped() {
        // When sampling stops the meter is removed from layout entirely.
        this.setVisibility(View.GONE);
    }

    // draws the boxes and their cooresponding colors
    protected void drawBoxes(Canvas canvas) {
        canvas.drawColor(resources.getColor(R.color.cardBackgroundColor));
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                paint.setColor(boxes[i][j].getColor());
                canvas.drawRect(boxes[i][j].getRect(), paint);
            }
        }
    }

    public void setSampleHandler(MediaSampleHandler sampleHandler) {
        this.sampleHandler = sampleHandler;

        // The handler must not be null, because this meter registers with it for sample updates.
        this.sampleHandler.addListener(this);
    }

    // For surfaceView implementations
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        surfaceHeight = height;
        surfaceWidth = width;

        // Boxes are rebuilt at every size change, so their positions always follow the current
        // surface.
        layoutBoxes();
        refreshBoxes();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made each time the surface is created, because a finished Thread cannot
        // be started again.
        drawThread = new AudioMeterThread(holder, this.context, this);

        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The surface may not be drawn on after this method returns. The loop below waits for the
        // draw thread to finish and retries the wait if this thread is interrupted.
        drawThread.setRunning(false);

        boolean retry = true;
        while (retry) {
            try {
                drawThread.join(); // Stop drawing
                retry = false;
            } catch (InterruptedException e) {
            }
        }

        drawThread = null;
    }
}
