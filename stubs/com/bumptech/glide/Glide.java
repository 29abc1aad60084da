// Stand-in for the Glide image loader (the real one needs the support library, which can't be had): loads
// the image at a URL in the background and sets it, untransformed, on the view on the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Glide {

	private String url;

	public static Glide with(Context context) {
		return new Glide();
	}

	// the image to load
	public Glide load(String url) {
		this.url = url;
		return this;
	}

	// the image is set as it is loaded; the view keeps its own image until it arrives
	public Glide dontTransform() {
		return this;
	}

	public void into(final ImageView view) {
		final String source = url;
		final Handler main = new Handler(Looper.getMainLooper());
		// No cache or cancelling here, unlike Glide: an older load can land last on a reused view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(source).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bitmap != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.w("ImageLoader", "no image from " + source + ": " + e);
				}
			}
		}).start();
	}
}
