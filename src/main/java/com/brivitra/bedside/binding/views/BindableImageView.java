/*
 * Image view that the binding layer feeds with images, and that can draw its picture cropped to a
 * circle. Bound images go through BindingUtils.applyImage with the fallback resource read from
 * XML. In circle mode onDraw hands over to drawCircularImage, which takes the drawable's bitmap or
 * decodes the fallback when there is none. makeCircleBitmap then scales and crops that bitmap to
 * the smaller view side, and the result is drawn at the top-left corner. A ticket string stored
 * with setTicket is what isValidTicket compares against.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.interfaces.types.TicketInput;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Attributes Available
 * <br>---------------------------------------
 * fallbackImage - DrawableId
 * isCircle - Whether the source image should be cropped to a circular bitmap
 */
@SuppressLint("AppCompatCustomView")
public class BindableImageView extends ImageView implements BindingTarget, TicketInput
{
	// Ticket matching
	private String ticket;
	// Required for binding
	private Bindings bindings;
	
	// 'Fallback' image, also drawn in circle mode when the drawable has no bitmap
	private int fallbackImageResId;
	// Draws the image cropped to a circle
	private boolean isCircle;
	
	public BindableImageView(Context context)
	{
		// This path creates no Bindings, so getBindings returns null, and it leaves
		// fallbackImageResId at 0 and isCircle false.
		super(context);
	}
	
	public BindableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bindings = new Bindings(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BindableImageView);
		// Missing attributes give 0 for the fallback and false for circle mode.
		fallbackImageResId = ta.getResourceId(R.styleable.BindableImageView_fallbackImage, 0);
		isCircle = ta.getBoolean(R.styleable.BindableImageView_isCircle, false);
		ta.recycle();
	}
	
	@Override
	public Bindings getBindings()
	{
		return bindings;
	}
	
	@Override
	public void setBoundBackground(BindableBackground bindableBackground)
	{
		BindingUtils.applyBackground(this, bindableBackground);
	}
	
	@Override
	public void setBoundTextColor(BindableColor bindableColor)
	{
		// Unused
	}
	
	@Override
	public void setBoundImage(BindableImage backgroundImage)
	{
		BindingUtils.applyImage(this, backgroundImage, fallbackImageResId);
		// Circle mode redraws explicitly so onDraw rebuilds the cropped bitmap from the newly
		// applied drawable.
		if(isCircle) invalidate();
	}
	
	@Override
	public void setBoundAlpha(float alpha)
	{
		setAlpha(alpha);
	}
	
	@Override
	public void setBoundTag(Object value)
	{
		setTag(value);
	}
	
	@Override
	public void setBoundText(Object value)
	{
		// Unused
	}
	
	@Override
	public void bindResourceList(ArrayList<?> list, BindableResource itemResource, BindableResource itemSelectedResource,
			Object listChangedEvent)
	{
		// No-op
	}
	
	@Override
	public void bindClickHandler(Method handler, Object eventObject, Object command)
	{
		BindingUtils.bindClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void bindLongClickHandler(Method handler, Object eventObject, Object command)
	{
		BindingUtils.bindLongClickHandler(this, handler, eventObject, command);
	}
	
	@Override
	public void applyBinding(int index, Object listChangedEvent, Object command)
	{
		// No-op
	}
	
	@Override
	public void setBoundVisibility(int visibility)
	{
		setVisibility(visibility);
	}
	
	@Override
	public void setBoundChecked(boolean checked)
	{
		// No-op
	}
	
	@Override
	public void setTicket(String value)
	{
		ticket = value;
	}
	
	@Override
	public boolean isValidTicket(String value)
	{
		// Compares with the value last passed to setTicket, which is null if setTicket was never
		// called.
		return StringUtils.equalsNullSafe(ticket, value);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(isCircle)
			drawCircularImage(canvas);
		else
			super.onDraw(canvas);
	}

	private void drawCircularImage(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			// Nothing is drawn without a drawable or before the view has a non-zero size, since
			// the target square would be empty.
			return;
		}

		if (getWidth() == 0 || getHeight() == 0)
		{
			return;
		}

		// Circle mode expects a BitmapDrawable; any other drawable type fails this cast.
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();

		if (b == null)
		{
			// Decoded again from the application resources on every draw in which the bitmap is
			// missing.
			b = BitmapFactory.decodeResource(BedsideApplication.instance.getResources(), fallbackImageResId);
		}

		// The circle fits the smaller side. Example: a 200x120 view gives a 120-pixel circle drawn
		// at the top-left, not centred.
		int size = Math.min(getWidth(), getHeight());
		Bitmap roundBitmap = makeCircleBitmap(b, size);
		canvas.drawBitmap(roundBitmap, 0, 0, null);
	}

	@KeepForBindingOrReflection
	public void setColorFilter(ColorMatrixColorFilter filter)
	{
		// A null filter is ignored and leaves any existing filter in place.
		if(filter != null)
		{
			Drawable d = getDrawable();
			d.setColorFilter(filter);
			// In circle mode the filter is also set on the view, because makeCircleBitmap paints
			// with getColorFilter() and never draws the drawable itself.
			if(isCircle) super.setColorFilter(filter);
		}
	}

	private Bitmap makeCircleBitmap(Bitmap source, int squareSize)
	{
		// Dividing by the shorter source side makes that side exactly squareSize. Example: a
		// 400x300 source with squareSize 100 gives scale 3 and a 133x100 scaled bitmap, which
		// extractThumbnail crops to the centred 100x100 square.
		float scale = (float) Math.min(source.getWidth(), source.getHeight()) / squareSize;
		// Create a new bitmap that will have the required scaled size
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                source, (int) (source.getWidth() / scale), (int) (source.getHeight() / scale), false
        );
        // On this bitmap call extractThumbnail to get a bitmap of desired width and height, this will crop the image
        final Bitmap thumb = ThumbnailUtils.extractThumbnail(scaledBitmap, squareSize, squareSize);

        // Create empty circle bitmap
        final Bitmap roundIcon = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(roundIcon);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, squareSize, squareSize);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // zero out the background
        tempCanvas.drawARGB(0, 0, 0, 0);
        // The opaque circle only serves as a mask. Its centre and radius use integer division, so
        // an odd size such as 101 gives centre and radius 50.
        paint.setColor(Color.parseColor("#000000"));
        paint.setColorFilter(getColorFilter());
        // Create the circle
        tempCanvas.drawCircle(squareSize / 2, squareSize / 2, squareSize / 2, paint);

        // Mask off our desired image to the previously created circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, thumb pixels survive only where the circle was drawn, so the corners stay
        // transparent; the paint's colour filter also applies to the image drawn here.
        tempCanvas.drawBitmap(thumb, null, rect, paint);

        // A new bitmap is allocated on every call, which means on every circle-mode draw.
        return roundIcon;
	}
}
