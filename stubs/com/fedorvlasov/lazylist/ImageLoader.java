/** Stand-in for the LazyList image loader: shows the default image, then the decrypted hidden photo, decoded off the main thread. */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zalvivex.secret.utils.FileEncryptAndDecrypt;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final String PREFIX = "content:/";

	private final int defaultResId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public ImageLoader(Context context, int defaultResId) {
		this.defaultResId = defaultResId;
	}

	/** Shows the default image now; sets the decoded photo later if the view still shows this url. */
	public void DisplayImage(final String url, final ImageView imageView, final int requiredSize) {
		imageView.setImageResource(defaultResId);
		imageView.setTag(url);
		// Each call decodes afresh on one background thread, and the context is never used;
		// LazyList's loader instead keeps memory and file caches and downloads web urls.
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(url.startsWith(PREFIX) ? url.substring(PREFIX.length()) : url, requiredSize);
				if (bitmap != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/** Decrypts the file in memory and decodes it, scaled down by the largest power of 2 keeping both sides >= requiredSize. */
	private static Bitmap decode(String path, int requiredSize) {
		byte[] data;
		try {
			data = FileEncryptAndDecrypt.read(path);
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (requiredSize > 0 && options.outWidth / (sample * 2) >= requiredSize && options.outHeight / (sample * 2) >= requiredSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
