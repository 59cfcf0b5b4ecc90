package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.VectorDrawable;
import android.opengl.GLES10;

import androidx.appcompat.content.res.AppCompatResources;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The utility class for {@link Bitmap} and {@link Drawable} manipulation.
 */
public class BitmapUtil
{
    private BitmapUtil(){}

    /**
     * Creates a bitmap with the given action bar's background and the logo.
     *
     * @param nullableActionBarBackground The action bar's {@link Bitmap} to add the logo to.
     * @param theme The current theme.
     * @param context The current {@link Application} {@link Context}.
     * @return A new {@link Bitmap} with the action bar background and the logo.
     */
    public static Bitmap addLogoToBar(Bitmap nullableActionBarBackground, IPETheme theme, Context context)
    {
        //Get the white or black color that contrasts with the action bar.
        int logoColor = ColorUtil.getContrastingColor(context, theme.resolveColor( context, IPETheme.BrandedColor.BAR_TINT_COLOR ) );

        //Get the white or black logo, depending on the action bar's color.
        int logoDrawableId = (logoColor == context.getResources().getColor(R.color.wp_White)) ? R.drawable.nav_epiclogowhite : R.drawable.nav_epiclogoblack;
        // decodeResource returns null for a resource it can't decode as a bitmap. The fallback
        // casts to VectorDrawable, so any other drawable type throws ClassCastException.
        Bitmap logoImageBitmap = BitmapFactory.decodeResource(context.getResources(), logoDrawableId);
        if ( logoImageBitmap == null )
        {
            // The resource can't be decoded as a bitmap (e.g. a vector image), so render it via our extension.
            VectorDrawable vector = (VectorDrawable) AppCompatResources.getDrawable(context, logoDrawableId);
            logoImageBitmap = BitmapUtilExtensions.Companion.toBitmap(vector);
        }

        //Scale the background of the action bar to fit the height of the logo.
        Bitmap actionBarBitmap = nullableActionBarBackground;
        // With no background, the result is the logo alone.
        if ( actionBarBitmap == null )
        {
            return logoImageBitmap;
        }
        // The width bound of 1 lets the logo height set the scale. A 300x60 background with a 30
        // pixel logo gives ratio min(300, 2) = 2 and a 150x30 result.
        actionBarBitmap = scaleToHeight(actionBarBitmap, logoImageBitmap.getHeight());
        // With no density set, the canvas draws the bitmap at its pixel size instead of rescaling
        // it, so the summed width below matches what is drawn.
        actionBarBitmap.setDensity(Bitmap.DENSITY_NONE);

        //Create a new Bitmap for the final integration of the logo into the action bar.
        int actionBarWidthAndTitle = actionBarBitmap.getWidth() + logoImageBitmap.getWidth();
        // The result is as wide as both images side by side and as tall as the logo. A 150x30 bar
        // and a 90x30 logo make a 240x30 bitmap.
        Bitmap actionBarLogoBitmap = Bitmap.createBitmap(actionBarWidthAndTitle, logoImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap backgroundBitmap = logoImageBitmap;
        Bitmap foregroundBitmap = actionBarBitmap;

        // For LTR, the action bar goes on the left and the logo on the right; RTL reverses this.
        if ( !context.getResources().getBoolean( R.bool.wp_is_right_to_left ) )
        {
            foregroundBitmap = logoImageBitmap;
            backgroundBitmap = actionBarBitmap;
        }
        Canvas canvas = new Canvas(actionBarLogoBitmap);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // The second image starts at the first image's width, so the two touch without
        // overlapping.
        canvas.drawBitmap(foregroundBitmap, backgroundBitmap.getWidth(), 0, null);

        return actionBarLogoBitmap;
    }

    /**
     * Converts the given {@link BitmapDrawable} to a {@link Bitmap}.
     *
     * @param drawable The {@link BitmapDrawable} to convert.
     * @return The resulting {@link Bitmap}, or null if the {@link BitmapDrawable} provided is null or has no intrinsic size.
     */
    public static Bitmap drawableToBitmap(BitmapDrawable drawable)
    {
        Bitmap bitmap = null;

        if(drawable == null)
        {
            return null;
        }

        // A drawable with no intrinsic size (reported as -1), or with a zero size, yields null.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if(width > 0 && height > 0)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must be set before drawing. They cover the whole new bitmap, so the
            // drawable fills it at its intrinsic size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Utility helper for decoding bitmaps, scaling them down to the requested
     * bounds and to the device's maximum texture size, so as to save memory.
     * A caller may pass a previously returned {@code DecodedBitmap} to reuse its
     * sample size and skip reading the bounds again.
     * @param inputStream A stream from which to read a bitmap. If this stream
     *                    supports mark()/reset() it is rewound after the
     *                    bounds have been read.
     * @param reqWidth The width at which the bitmap should be decoded, or zero
     *                 or less to not limit the width.
     * @param reqHeight The height at which the bitmap should be decoded, or
     *                  zero or less to not limit the height.
     * @param decoded A {@code DecodedBitmap} from a previous call whose sample
     *                size should be reused, or null.
     * @throws IOException If the stream could not be read.
     * @return A new {@code DecodedBitmap} holding the decoded bitmap; one with
     *         only a sample size if the stream could not be reset; or null if
     *         the bitmap bounds could not be read.
     */
    public static DecodedBitmap decodeSampledBitmap(
            final InputStream inputStream,
            final int reqWidth,
            final int reqHeight,
            DecodedBitmap decoded ) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int mSampleSizeByDimensions = 1;

        // If the passed DecodedBitmap has a sample size of at least 1, the bounds pass is skipped
        // and decoding reads from the stream's current position with that size.
        if (decoded == null || !decoded.hasSampleSize())
        {
            // Not restoring from a previous DecodedBitmap, so read the bounds first.
            if(inputStream.markSupported())
            {
                // The read limit is the byte count available at this moment. A stream without mark
                // support usually fails the reset below, which returns only the sample size.
                inputStream.mark(inputStream.available());
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // BitmapFactory reports -1 when it can't decode the header. In that case null is
            // returned, with no sample size and no bitmap.
            if (options.outHeight == -1 || options.outWidth == -1){return null;}

            // Based on dimension sized, determine what the binary sample size
            // should be.
            if (reqWidth > 0 || reqHeight > 0)
            {
                // Set the sample size based on image dimensions on the INPUT.
                mSampleSizeByDimensions = reqWidth > 0
                    ? computeSampleSize(options.outWidth, reqWidth) 
                    : Integer.MAX_VALUE;
                // If only a height is requested, the width branch leaves MAX_VALUE, so the height
                // size wins the min. If neither size is requested, the size stays 1.
                if (reqHeight > 0)
                {
                    // The smaller of the two sizes is kept, so neither decoded side drops below
                    // its requested value.
                    mSampleSizeByDimensions = Math.min(
                            computeSampleSize(options.outHeight, reqHeight),
                            mSampleSizeByDimensions );
                }
            }
            
            // Make sure the sample size is large enough that the decoded bitmap
            // doesn't exceed the maximum allowed texture size.
            int max = queryMaxTextureSize();
            // The maximum is taken so the texture limit overrides the requested size. A 9000 pixel
            // side with a 4096 limit needs at least 4, even if 1 was requested.
            mSampleSizeByDimensions = Math.max(
                computeMinSampleSize( options.outWidth, max ),
                mSampleSizeByDimensions );
            mSampleSizeByDimensions = Math.max(
                computeMinSampleSize( options.outHeight, max ),
                mSampleSizeByDimensions );
            
            // The sample size is recorded before the reset, so a failed reset can still return it.
            decoded = new DecodedBitmap( mSampleSizeByDimensions, null );
            try
            {
                inputStream.reset();
            }
            catch (IOException e)
            {
                // The stream can't be rewound, so return only the sample size;
                // the caller can pass it back with a fresh stream.
                return decoded;
            }
            // This is cleared only on this path. A reused DecodedBitmap starts from fresh Options,
            // where the flag is already false.
            options.inJustDecodeBounds = false;
        }
        
        // The stream must be at the start of the image here, either rewound above or supplied
        // fresh by the caller.
        options.inSampleSize = decoded.getSampleSize();
        return new DecodedBitmap( 
                decoded.getSampleSize(), 
                BitmapFactory.decodeStream( inputStream, null, options ) );
    }

    /**
     * Queries the maximum texture size of this device using a temporary
     * EGL pbuffer surface and context.
     *
     * @return The maximum texture size, capped at 4096, or 1024 if the query
     *         was unsuccessful.
     */
    private static int queryMaxTextureSize() 
    {
        // GL queries need a context current on this thread. A throwaway 64x64 pbuffer surface and
        // context are created only for this query and torn down afterwards.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );

        // Initialize EGL.
        int[] vers = new int[2];
        egl.eglInitialize( dpy, vers );

        int[] attribs = new int[] 
        {
            12351, 12430, // EGL_COLOR_BUFFER_TYPE, EGL_RGB_BUFFER
            EGL10.EGL_LEVEL, 0,
            EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
            EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[ 1 ];
        int[] numConfig = new int[ 1 ];

        // Ask EGL for an appropriate config.
        egl.eglChooseConfig( dpy, attribs, configs, 1, numConfig );

        // With no matching config no context can be created, so 1024 is assumed.
        if ( numConfig[ 0 ] == 0 )
        {
            return 1024;
        }

        EGLConfig config = configs[0];

        // Initialize a 64x64 pbuffer surface attached to the provided config.
        EGLSurface surface = egl.eglCreatePbufferSurface( dpy, config, new int[] {
            EGL10.EGL_WIDTH,64,
            EGL10.EGL_HEIGHT,64,
            EGL10.EGL_NONE
        } );

        // Initialize a complete EGL context attached to the provided config.
        EGLContext ctx = egl.eglCreateContext( dpy, config, EGL10.EGL_NO_CONTEXT, new int[] {
            12440, 1, // EGL_CONTEXT_CLIENT_VERSION
            EGL10.EGL_NONE
        } );

        // Make our context current to this thread and alive on our
        // texture surface.
        egl.eglMakeCurrent( dpy, surface, surface, ctx );

        int[] result = new int[ 1 ];

        // Query the maximum texture size accepted on this device.
        GLES10.glGetIntegerv( GLES10.GL_MAX_TEXTURE_SIZE, result, 0 );

        // Clean up our EGL resources.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
        // The context is released from the thread before the surface and context are destroyed.
        egl.eglDestroySurface(dpy, surface );
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);

        // A result of zero means the query gave nothing, so 1024 is used. Larger results are
        // capped at 4096.
        return result[ 0 ] == 0 ? 1024 : Math.min( result[ 0 ], 4096 );
    }

    /**
     * Computes the binary sample size for down-scaling an image given the
     * current dimension and the target dimension.
     *
     * @param current Current dimension. 
     * @param target Target dimension that scaling should conform to. If this
     *               value is not positive, 1 is returned.
     * @return The largest power-of-two sample size that keeps the sampled
     *         dimension at or above {@code target}. The sample size can
     *         be assigned to {@code options.inSampleSize} in
     *         {@link BitmapFactory#decodeFile(String, BitmapFactory.Options)}
     *         and {@link BitmapFactory#decodeStream(InputStream, Rect, BitmapFactory.Options)}.
     */
    private static int computeSampleSize(int current, int target )
    {
        // Doubling continues while half the dimension divided by the size still reaches the
        // target, so current / size stays at or above target. For current 1000 and target 300:
        // 500/1 >= 300 gives 2, then 500/2 = 250 < 300 stops, giving 2 and a 500 pixel side.
        int size = 1;
        if (target > 0 && current > target)
        {
            int half = current / 2;
            while ((half / size) >= target) { size *= 2; }
        }
        return size;
    }
    
    /**
     * Computes the smallest binary sampling size that scales the dimension
     * of an image to within the given target dimension.
     *  
     * @param currentDimension The current dimension of the image.
     * @param targetDimension The desired dimension. It is OK to provide a 
     *                        value that is not positive; this will have 
     *                        a compute sample size of 1.
     * @return The smallest power-of-two down-sampling size that ensures the
     *         dimension of the image is within {@code targetDimension}.
     */
    private static int computeMinSampleSize( int currentDimension, int targetDimension )
    {
        // Doubles until current / size fits within the target. For 9000 and 4096: 9000 > 4096
        // gives 2, 4500 > 4096 gives 4, and 2250 fits, so the result is 4. A dimension already
        // within the target gives 1.
        int size = 1;
        if (targetDimension > 0 && currentDimension > targetDimension )
        {
            while ((currentDimension / size) > targetDimension)
            {
                size *= 2;
            };
        }
        return size;
    }

    /**
     * Scales a {@link Bitmap} to fit the provided bounds, keeping its aspect ratio.
     *
     * @param bitmap The bitmap to scale.
     * @param maxWidth The width to scale to.
     * @param maxHeight The height to scale to.
     * @return The scaled bitmap, or the given bitmap if it is null or a bound is zero.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        // No need to scale the image size.
        if(bitmap == null || maxWidth == 0 || maxHeight == 0) return bitmap;
        // The smaller ratio is used, so one side matches its bound and the other ends at or beyond
        // it. 200x100 into 100x100 gives ratio 1 and stays 200x100.
        float ratioX = bitmap.getWidth() / (float)maxWidth;
        float ratioY = bitmap.getHeight() / (float)maxHeight;
        float ratio = Math.min(ratioX, ratioY);
        return scaleBitmap(bitmap, (int)(bitmap.getWidth() / ratio), (int)(bitmap.getHeight() / ratio));
    }

    /**
     * Scales a {@link Bitmap} to a new height. Keeps aspect ratio of bitmap.
     *
     * @param bitmap The bitmap to scale.
     * @param height The height to scale to.
     * @return The scaled bitmap.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height)
    {
        // A width of 1 makes the width ratio equal to the bitmap width, so the height ratio
        // normally wins. 300x60 scaled to height 30 gives 150x30.
        return scaleToFit(bitmap, 1, height);
    }

    /**
     * Scales a {@link Bitmap} using the provided width and height.
     *
     * @param bitmap The bitmap to scale.
     * @param newWidth The width to scale to.
     * @param newHeight The height to scale to.
     * @return The scaled bitmap, or null if the given bitmap is null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null){
            return null;
        }
        // Passing true enables filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap,newWidth, newHeight, true);
    }

    /**
     * This class is used to maintain state internal to the decoding operation,
     * such as the bitmap and the sampling size used to create that bitmap.
     */
    public static class DecodedBitmap
    {
        /**
         * A sample size below 1 counts as unset, so decodeSampledBitmap reads the bounds again.
         * The bitmap is null when only a sample size is returned.
         */
        private final int sampleSize;
        private final Bitmap bitmap;

        /**
         * Creates a {@link DecodedBitmap} with a given sample size and a
         * particular {@link Bitmap}.
         *
         * @param sampleSize The sample size used to create this bitmap.
         * @param bitmap The bitmap, or null if there is no bitmap.
         */
        public DecodedBitmap(int sampleSize, Bitmap bitmap)
        {
            this.sampleSize = sampleSize;
            this.bitmap = bitmap;
        }

        /**
         * @return The backing {@link Bitmap} of this {@link DecodedBitmap},
         * or null.
         */
        public Bitmap getBitmap() { return bitmap; }

        /**
         * Returns the bitmap sample size.
         *
         * @return The value associated with {@code inSampleSize} in
         * {@link BitmapFactory.Options} for maintaining samples on decodes.
         */
        int getSampleSize() { return sampleSize; }

        /**
         * Checks to see if this {@link DecodedBitmap} object still holds onto a {@link Bitmap}.
         *
         * @return True if this {@link DecodedBitmap} holds onto a {@link Bitmap}; false otherwise.
         */
        public boolean hasBitmap() { return bitmap != null; }

        /**
         * Checks whether a valid sample size is set.
         *
         * @return True if the sample size is at least 1; false otherwise.
         */
        public boolean hasSampleSize() { return sampleSize >= 1; }

    } // class DecodedBitmap

} // class BitmapUtil
