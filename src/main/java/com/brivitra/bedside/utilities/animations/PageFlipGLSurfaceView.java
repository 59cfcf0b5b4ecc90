package com.brivitra.bedside.utilities.animations;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.brivitra.bedside.utilities.animations.PageFlipRenderer.MotionDirectionEnum;

/**
 * Provides propertyLayout and functionality for a page turning propertyAnimator with page curl
 */
public class PageFlipGLSurfaceView extends GLSurfaceView
{
	private PageFlipRenderer renderer;
	private float lastX;
	private float startX;

	public PageFlipGLSurfaceView(Activity activity, MotionDirectionEnum direction)
	{
		// The surface uses the application context, while the renderer gets the activity itself.
		super(activity.getApplicationContext());
		this.renderer = new PageFlipRenderer(activity, direction);
		this.renderer.view = this;

		// Setup display, draw on top of GLES
		setZOrderOnTop(true);
		// 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);

		setRenderer(renderer);
	}

	public PageFlipRenderer getRenderer()
	{
		return renderer;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Other actions are ignored, but the event is still consumed.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;

			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
		}

		return true;
	}

	/**
	 * A touch event was detected on the screen.  Capture the differences on the x axis for later.
	 */
	private void onTouchDown(final MotionEvent event)
	{
		// Renderer fields are changed only through queueEvent, so every write happens on the GL
		// thread.
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// Cancel animation
				renderer.animate = false;
			}
		});

		lastX = event.getRawX();
		startX = event.getRawX(); // Start position decides the flip direction on release
	}

	/**
	 * Handle a touch move by capturing the direction and amount moved
	 */
	private void onTouchMove(final MotionEvent event)
	{
		// For a width of 1000, a 250 px drag to the left gives deltaX 0.5, which is 90° of
		// rotation and half the time range.
		final float deltaX = (lastX - event.getRawX()) * 2 / getWidth(); // Move only 50% of width to change

		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// Rotate the view and increment the time (which controls source bitmap displayed)
				renderer.angle = Math.min(0, Math.max(-180, renderer.angle - deltaX * 180));
				renderer.time = Math.min(1, Math.max(0, renderer.time + deltaX));
			}
		});

		lastX = event.getRawX();
	}

	/**
	 * The user has completed a touch event, animated based on the current direction.
	 */
	private void onTouchUp(final MotionEvent event)
	{
		final MotionDirectionEnum direction = event.getRawX() < startX ? MotionDirectionEnum.LEFT : MotionDirectionEnum.RIGHT;
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// Compare the release position with the starting position to determine
				// the direction of the flip
				renderer.motionDirection = direction;
				renderer.animate = true;
			}
		});
	}
}
