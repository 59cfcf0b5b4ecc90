package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.interfaces.types.ProviderProfile;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Bitmap, drawable and color filter helpers.
 */
public class ImageUtils {

    /** Largest width or height kept for a downloaded image. */
    public static final int MAX_IMAGE_DIMENSION = 2048;

    /** The key stored in place of a photo when the photo was removed. */
    private static final String PLACEHOLDER_PHOTO_KEY = "-";

    /** ScriptIntrinsicBlur takes radii up to 25. */
    private static final float MAX_BLUR_RADIUS = 25f;

    public enum TintMode {
        LIGHTEN,
        DARKEN
    }

    public static boolean isNullOrPlaceholderPhoto(String photoKey) {
        return StringUtils.isBlank(photoKey) || PLACEHOLDER_PHOTO_KEY.equals(photoKey);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(BedsideApplication.instance, resId);
    }

    public static Bitmap getBitmapFromResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Null when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        try {
            return BedsideApplication.instance.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap getVideoThumbnail(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    /**
     * The raw pixel bytes, getByteCount() of them.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Scales down, keeping the aspect ratio, so that the bitmap fits within the given size. A bitmap
     * that already fits is returned as is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Drawables without an intrinsic size are drawn at 1 x 1.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image is tinted with the header color and laid over the background color.
     */
    public static BitmapDrawable createBrandedBackground(Bitmap image, int headerColor, int backgroundColor) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(headerColor, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(image, 0, 0, paint);
        return new BitmapDrawable(BedsideApplication.instance.getResources(), result);
    }

    /**
     * An image span of the drawable sized in dp.
     */
    public static ImageSpan createImageSpan(Context context, int resId, int widthDp, int heightDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        float density = context.getResources().getDisplayMetrics().density;
        drawable.setBounds(0, 0, Math.round(widthDp * density), Math.round(heightDp * density));
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    public static ColorMatrixColorFilter createGrayscaleFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * A provider without a photo shows a placeholder image, which is tinted with the provider's role
     * color. A photo is left unchanged.
     */
    public static ColorMatrixColorFilter createProviderCardFilter(ProviderProfile provider) {
        ColorMatrix matrix = new ColorMatrix();
        if (provider != null && provider.getImageBitmap() == null && !StringUtils.isBlank(provider.getRoleColor())) {
            int color = Color.parseColor(provider.getRoleColor());
            matrix.setScale(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        }
        return new ColorMatrixColorFilter(matrix);
    }

    /** Darkens a mutable bitmap in place. */
    public static void darkenBitmap(Bitmap bitmap) {
        new Canvas(bitmap).drawColor(0x66000000);
    }

    /** Lightens a mutable bitmap in place. */
    public static void lightenBitmap(Bitmap bitmap) {
        new Canvas(bitmap).drawColor(0x66FFFFFF);
    }

    /**
     * Blurs the bitmap in place and returns it.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, RenderScript renderScript, float radius) {
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        script.setRadius(Math.min(radius, MAX_BLUR_RADIUS));
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        return bitmap;
    }

    /**
     * Returns a blurred copy, tinted first when a tint mode is given.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, RenderScript renderScript, float radius, TintMode tintMode) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (tintMode == TintMode.DARKEN) {
            darkenBitmap(copy);
        } else if (tintMode == TintMode.LIGHTEN) {
            lightenBitmap(copy);
        }
        return blurBitmap(copy, renderScript, radius);
    }
}
