package com.brivitra.bedside.utilities.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.interfaces.types.TicketInput;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.widgets.StorableImageImageView;

public class ImageManager {
	
	/**
	 * Gets a bitmap from the global bitmap cache
	 * @param ticket ticket for the image
	 * @return bitmap. null if it isn't in the cache
	 */
	public static Bitmap getBitmap(String ticket) {
		return BitmapCache.getBitmap(ticket);
	}

	/**
	 * Remove a bitmap from the global bitmap cache
	 * @param ticket ticket for the image
	 */
	public static void removeBitmap(String ticket) {
		BitmapCache.evict(new BitmapParams(ticket, 0, null));
	}

	/**
	 * Put a bitmap into the global bitmap cache
	 * @param ticket ticket for the image
	 * @param bitmap bitmap to store
	 */
	public static void putBitmap(String ticket, Bitmap bitmap) {
		BitmapCache.store(new BitmapParams(ticket, 0, null), bitmap);
	}
	
	/**
	 * Load images using the given ImageView
	 * @param imageView {@link ImageView} with a ticket
	 * @param ticket ticket for the image
	 * @param placeHolderResId placeholder image to use as a fallback
	 */
	public static <T extends ImageView & TicketInput> void loadImageInto(T imageView, String ticket, int placeHolderResId) {
		// A blank ticket shows the placeholder without any request.
		if (StringUtils.isBlank(ticket)) {
			imageView.setImageResource(placeHolderResId);
		} else {
			// The ticket is set before loading so the listener can drop results for a ticket the
			// view no longer holds.
			imageView.setTicket(ticket);
			// The placeholder is used when the download returns null. wireless_broken is shown
			// when a result cannot be displayed.
			BitmapCache.loadBitmap(imageView.getContext(), ticket, placeHolderResId, imageView, new BitmapWebServiceListener(ticket, R.drawable.wireless_broken));
		}
	}

	/**
	 * Sets the image of the given view from an image source
	 * @param imageView {@link StorableImageImageView} with a ticket
	 * @param source source for the image
	 * @param placeHolderResId placeholder image to use as a fallback
	 */
	public static void setImage(StorableImageImageView imageView, ImageSource source, final int placeHolderResId) {
		if (source == null) {
			imageView.setImageResource(placeHolderResId);
			return;
		}

		Context context = imageView.getContext();
		
		String ticket = source.getLabel();
		imageView.setTicket(ticket);
		// Priority: a bitmap already held by the source, then the placeholder check, then a load.
		Bitmap sourceBm = source.getImageBitmap();
		if (sourceBm != null) {
			imageView.setImageBitmap(sourceBm);
		} else if (ImageUtils.isNullOrPlaceholderPhoto(ticket)) {
			imageView.setImageResource(placeHolderResId);
		} else {
			// Cleared so the previous image is not shown while loading.
			imageView.setImageDrawable(null);

			// Tickets containing "/" go through the bitmap cache. Others go through MediaManager,
			// joining a running download instead of starting another.
			if (ticket.contains("/")) {
				loadImageInto(imageView, ticket, placeHolderResId);
			} else {
				if (MediaManager.isDownloading(source)) {
					DataCallback imageListener = new BitmapWebServiceListener(ticket, placeHolderResId);
					MediaManager.queueListener(source, imageListener, imageView);
				} else {
					BitmapWebServiceListener listener = new BitmapWebServiceListener(ticket, placeHolderResId);
					MediaManager.downloadMedia(context, source, listener, imageView);
				}
			}
		}
	}
	
	/**
	 * The source must be an ImageView. Views that are not TicketInput accept every result.
	 */
	public static class BitmapWebServiceListener implements DataCallback {
		private String ticket;
		private int errorImageRes;

		public BitmapWebServiceListener(String ticket, int errorImageRes) {
			this.ticket = ticket;
			this.errorImageRes = errorImageRes;
		}

		@Override
		public void onLoadProgress(long progress, long total, Object source) {

		}

		@Override
		public void onRequestStarted(Object source) {

		}

		@Override
		public void onDataLoaded(Object data, Object source) {
			final ImageView view = (ImageView) source;

			TicketInput ticketInput = (source instanceof TicketInput) ? (TicketInput) source : null;
			if (ticketInput != null && !ticketInput.isValidTicket(ticket)) {
				return;
			}

			try {
				final Bitmap bm = (data instanceof ImageSource) ? ((ImageSource) data).getImageBitmap() : (Bitmap) data;

				// The bitmap is set through post, so this callback may arrive on any thread.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bm);
					}
				});
			} catch (Exception e) {
				// Data that is neither an ImageSource nor a Bitmap fails the cast and shows
				// errorImageRes.
				view.setImageResource(errorImageRes);
				ErrorUtils.logException(getClass(), "onWebServiceComplete", e);
			}
		}

		@Override
		public void onError(String message, Object source) {
			final ImageView view = (ImageView) source;
			TicketInput ticketInput = (source instanceof TicketInput) ? (TicketInput) source : null;
			// The error image is shown only if the view still holds this ticket, or holds none.
			if (ticketInput == null || ticketInput.isValidTicket(ticket)) {
				view.setImageResource(errorImageRes);
			}
		}
	}
}
