package com.brivitra.bedside.utilities.animations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;

import com.brivitra.bedside.utilities.geometry.Grid;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a page flip with two meshes and three textures. GL calls run on the GL thread; view
 * captures are posted to the UI thread.
 */
public class PageFlipRenderer implements GLSurfaceView.Renderer
{
	private Activity activity;

	public float angle = 0.0f;
	public boolean animate = false;
	public boolean hasTextures = false;


	private Grid frontGrid; //this is the front of the page that folds/moves etc.
	private Grid backGrid; //this is the back part (still stuck to the binding) that shows the destination page without skew

	private GL10 gl;

	private Bitmap screenBitmap;  //full screen capture

	private Bitmap leftPageBitmap;
	private Bitmap rightPageBitmap;
	private Bitmap flipPageBitmap;

	public MotionDirectionEnum motionDirection;

	public float time = 0f;

	private float height = 696f;
	private float width = 1280f;

	private int[] textureIds = new int[3];

	public PageFlipGLSurfaceView view;

	private boolean texturesPending = false;

	public PageFlipRenderer(Activity activity, MotionDirectionEnum direction)
	{
		this.activity = activity;
		this.motionDirection = direction;
	}

	/**
	 * Moves time by 0.02 per frame, up for LEFT and down for RIGHT, so a full flip takes 50
	 * frames. At either end it stops and prepares the next textures. angle is time * -180, so time
	 * 0.5 gives -90 degrees.
	 */
	private void advanceAnimation()
	{
		if(this.motionDirection == MotionDirectionEnum.LEFT)
			this.time += 0.02f;
		else if(this.motionDirection == MotionDirectionEnum.RIGHT)
			this.time -= 0.02f;

		// Thresholds of 0.01 and 0.99 catch the end even after float drift from repeated 0.02
		// steps; the value is then snapped to exactly 0 or 1.
		if(this.time <0.01f)
		{
			this.time = 0;
			this.animate = false;
			prepareFlipTextures();
		}
		else if(this.time > 0.99f)
		{
			this.time = 1;
			this.animate = false;
			prepareFlipTextures();
		}

		this.angle = (time) * -180;
	}

	/**
	 * Posts to the UI thread, so screenBitmap changes only when the posted work runs, not when
	 * this returns. The copy is taken while the drawing cache is still enabled.
	 */
	private void captureScreen()
	{
		this.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				View mainView = (View)view.getParent();
				View currentScreen = mainView.getRootView();
				currentScreen.setDrawingCacheEnabled(true);
				Bitmap captured = Bitmap.createBitmap(currentScreen.getDrawingCache());
				currentScreen.setDrawingCacheEnabled(false);
				screenBitmap = captured;
			}
		});
	}

	/**
	 * Splits the screen capture into left and right halves and adds a cyan half-size page. It
	 * resets time and angle to the start pose for the direction. UNDEFINED sets no textures.
	 */
	private void prepareFlipTextures()
	{
		// ACCESS UI THREAD
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Hide the flip view before capturing the screen
				view.setVisibility(View.GONE);
				// Capture the current screen
				captureScreen();
				final Bitmap currentScreenBitmap = screenBitmap;
				// Cut the screen in two to get the two pages
				int halfWidth = currentScreenBitmap.getWidth() / 2;
				int height = currentScreenBitmap.getHeight();

				final Bitmap leftPageBitmapLocal = Bitmap.createBitmap(currentScreenBitmap, 0, 0, halfWidth, height);
				final Bitmap rightPageBitmap = Bitmap.createBitmap(currentScreenBitmap, halfWidth, 0, halfWidth, height);
				// Blank page the same size as one half, e.g. 640 wide for a 1280-wide capture.
				final Bitmap flipPageBitmap = Bitmap.createBitmap(halfWidth, height, Bitmap.Config.ARGB_8888);
				// Fill the flip page with cyan
				final Canvas canvasFlip = new Canvas(flipPageBitmap);
				canvasFlip.drawColor(Color.CYAN);
				// Set texture look up
				view.queueEvent(new Runnable() {
					public void run() {
						if (motionDirection == MotionDirectionEnum.LEFT) {
							angle = 0;
							time = 0;
							// Argument order is (flip, left, right), so the left half becomes the flip
							// texture here.
							setPageTextures(leftPageBitmapLocal, rightPageBitmap, flipPageBitmap);
						} else if (motionDirection == MotionDirectionEnum.RIGHT) {
							angle = -180;
							time = 1;
							setPageTextures(rightPageBitmap, flipPageBitmap, leftPageBitmapLocal);
						}
					}
				});
			}
		});
	}

	private void setupLighting(GL10 gl10)
	{
		// Setup lighting
		gl10.glEnable(GL10.GL_LIGHTING);
		gl10.glEnable(GL10.GL_LIGHT0);

		// Ambiant light
		float[] lightAmbient = {0.5f, 0.5f, 0.5f, 1.0f};
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);

		// Diffuse light
		float[] lightDiffuse = {0.7f, 0.7f, 0.7f, 1.0f};
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);

		// Specular light
		float[] lightSpecular = {0.4f, 0.4f, 0.4f, 1.0f};
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular, 0);

		// Light position
		float[] lightPosition = {1f, 0f, 4.0f, 0f};
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);

		// Light direction
		float[] lightDirection = {0.0f, 0.0f, -4.0f};
		gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPOT_DIRECTION, lightDirection, 0);

		// Light spot
		gl10.glLightf(GL10.GL_LIGHT0, GL10.GL_SPOT_CUTOFF, 50.0f);

		// Material
		float[] matDiffuse = {0.7f, 0.7f, 0.7f, 1.0f};
		gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, matDiffuse, 0);

		float[] matSpecular = {0.3f, 0.3f, 0.3f, 1.0f};
		gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, matSpecular, 0);

		gl10.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 20.0f);

		float[] matEmission = {0.0f, 0.0f, 0.0f, 1.0f};
		gl10.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_EMISSION, matEmission, 0);
	}

	/**
	 * Runs on the GL thread from onDrawFrame. Uploads left, right and flip to textureIds 0, 1 and
	 * 2. It then recaptures one screen half and replaces texture 1 (LEFT) or 0 (otherwise).
	 */
	private void loadTextures(GL10 gl10)
	{
		// Enable Texture Mapping

		gl10.glEnable(GL10.GL_TEXTURE_2D);
		gl10.glShadeModel(GL10.GL_SMOOTH);

		// Enable Alpha Blend
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Generate texture ids (one for each texture)
		gl10.glDeleteTextures(3, textureIds, 0);
		gl10.glGenTextures(3, textureIds, 0);

		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, leftPageBitmap, 0);

		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, rightPageBitmap, 0);

		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, flipPageBitmap, 0);

		// Release bitmaps
		leftPageBitmap.recycle();
		// The bitmaps are recycled once uploaded. The fields still point at them until
		// setPageTextures assigns new ones, so they must not be drawn or uploaded again before
		// then.
		rightPageBitmap.recycle();
		flipPageBitmap.recycle();

		// Kept for the queued Runnable below, which runs on the GL thread where this context is
		// current.
		this.gl = gl10;

		// ACCESS UI THREAD
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{

				View mainView = (View)view.getParent();

				View captureView = mainView.getRootView();

				captureView.setDrawingCacheEnabled(true);
				Bitmap bm;

				if (motionDirection == MotionDirectionEnum.LEFT)
					bm = Bitmap.createBitmap(captureView.getDrawingCache(), 0, 0, captureView.getWidth() / 2, captureView.getHeight());
				else
					bm = Bitmap.createBitmap(captureView.getDrawingCache(), captureView.getWidth() / 2, 0, captureView.getWidth() / 2, captureView.getHeight());

				captureView.setDrawingCacheEnabled(false);

				final Bitmap bitmap = bm;

				// ACCESS GL THREAD
				view.queueEvent(new Runnable()
				{
					public void run()
					{
						// Load bitmap and texture
						if(motionDirection == MotionDirectionEnum.LEFT)
						{
							rightPageBitmap = bitmap.copy(bitmap.getConfig(), false);

							// Recycled once copied; only the copy is uploaded.
							bitmap.recycle();

							gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
							gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
							gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, rightPageBitmap, 0);
						}
						else
						{
							leftPageBitmap = bitmap.copy(bitmap.getConfig(), false);

							bitmap.recycle();

							gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
							gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
							gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

							GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, leftPageBitmap, 0);
						}
					}
				});
			}
		});
	}

	/**
	 * Horizontal fov 45 at near 0.01 gives a half-width of tan(22.5°) * 0.01 ≈ 0.00414. Dividing
	 * by the aspect 1280/696 ≈ 1.84 gives a half-height of ≈ 0.00225. This runs from
	 * onSurfaceCreated with the initial field values, and again from onSurfaceChanged with the
	 * real size.
	 */
	private void setupProjection(GL10 gl10)
	{
		// Projection settings
		gl10.glMatrixMode(GL10.GL_PROJECTION); // Select The Projection Matrix
		gl10.glLoadIdentity();
        float near = 0.01f;
        float fov = 45f;
        float nearWidth = (float)Math.tan(Math.toRadians(fov) / 2f) * near;
        float nearHeight = nearWidth / (width / height);
        gl10.glFrustumf(-nearWidth, nearWidth, -nearHeight, nearHeight, near, 100);

		gl10.glViewport(0, 0, (int)width, (int)height); // Reset The Current Viewport
		gl10.glMatrixMode(GL10.GL_MODELVIEW); // Select The Modelview Matrix
		
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glDepthFunc(GL10.GL_LEQUAL);
	}
	
	/**
	 * Only records the bitmaps and raises texturesPending. The GL upload happens on the next
	 * onDrawFrame, because GL calls must run on the thread that owns the context. flipPage goes to
	 * textureIds[2], leftPage to [0] and rightPage to [1].
	 */
	public void setPageTextures(Bitmap flipPage, Bitmap leftPage, Bitmap rightPage)
	{
		// Set bitmaps
		this.flipPageBitmap = flipPage;
		this.leftPageBitmap = leftPage;
		this.rightPageBitmap = rightPage;
		
		this.hasTextures = true;
		this.texturesPending = true;
	}
	
	/**
	 * The back page is drawn before glRotatef, so it stays flat; only the front grid turns. The
	 * mesh and rotation use the time and angle from before advanceAnimation, so a step shows on
	 * the next frame.
	 */
	public void onDrawFrame(GL10 gl10)
	{
		//upload textures if needed
		if(this.texturesPending)
		{
			loadTextures(gl10);
			this.texturesPending = false;
		}
		// Clear screen and depth buffer
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Replace the current matrix with the identity matrix and Start Drawing
		gl10.glLoadIdentity(); 
		// Move and rotate
		gl10.glTranslatef(0.0f, 0.0f, -8.0f);
		

		// Draw back page after gluing bend
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, backGrid.vertexBuffer);
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);
		gl10.glNormalPointer(GL10.GL_FLOAT, 0, backGrid.normalBuffer1);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, backGrid.textureBuffer1);
		gl10.glDrawElements(GL10.GL_TRIANGLES, backGrid.numIndices, GL10.GL_UNSIGNED_SHORT, backGrid.indexBuffer1);

        gl10.glRotatef(angle, 0, 1.0f, 0);

		// Update mesh vertices according to the animation time
		frontGrid.applyCurl(time);

		//advance animation just before we draw the curl back and front:

		if(this.animate)
			advanceAnimation();


		// Draw items
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 0, frontGrid.vertexBuffer);
		// Two passes over the same front vertices, each with its own texture, normals, texture
		// coordinates and indices. Back-face culling from onSurfaceCreated applies to both passes.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		gl10.glNormalPointer(GL10.GL_FLOAT, 0, frontGrid.normalBuffer2);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frontGrid.textureBuffer2);
		gl10.glDrawElements(GL10.GL_TRIANGLES, frontGrid.numIndices, GL10.GL_UNSIGNED_SHORT, frontGrid.indexBuffer2);
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl10.glNormalPointer(GL10.GL_FLOAT, 0, frontGrid.normalBuffer1);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, frontGrid.textureBuffer1);
		gl10.glDrawElements(GL10.GL_TRIANGLES, frontGrid.numIndices, GL10.GL_UNSIGNED_SHORT, frontGrid.indexBuffer1);
	}
	
	/**
	 * The viewport and the projection follow the new size.
	 */
	public void onSurfaceChanged(GL10 gl10, int width, int height)
	{
		// Save width and height
		this.width = width;
		this.height = height;
		gl10.glViewport(0, 0, width, height);
		setupProjection(gl10);
	}
	
	public void onSurfaceCreated(GL10 gl10, EGLConfig config)
	{
		// Black background
		gl10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		frontGrid = new Grid(17,17,0,1.8f,3.32f,3.6f);
		// Only LEFT builds backGrid with a third argument of -3.32; otherwise both grids are built
		// the same way.
		if(this.motionDirection == MotionDirectionEnum.LEFT)
			backGrid = new Grid(17,17,-3.32f,1.8f,3.32f,3.6f);
		else
			backGrid = new Grid(17,17,0,1.8f,3.32f,3.6f);

		// Setup projection
		setupProjection(gl10);
		// Setup Lighting
		setupLighting(gl10);

		// Enable backface (culling)
		gl10.glEnable(GL10.GL_CULL_FACE);
        // Counter-clockwise triangles are front faces, and back faces are skipped.
        gl10.glFrontFace(GL10.GL_CCW);
        gl10.glCullFace(GL10.GL_BACK);
		// Setup arrays
		gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Enabled once here. Every draw in onDrawFrame sets all three pointers first.
		gl10.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public enum MotionDirectionEnum
	{
		LEFT,
		RIGHT,
		UNDEFINED
	}
}
