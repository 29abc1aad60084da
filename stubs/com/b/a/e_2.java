// Stand-in for the image loader (short name com.b.a.e of the app's build): loads the image at a URL
// in the background and sets it on the view on the main thread.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class e_2 {

	private String url;

	public static e_2 a(Activity activity) {
		return new e_2();
	}

	public static e_2 b(Context context) {
		return new e_2();
	}

	// the image to load
	public e_2 a(String url) {
		this.url = url;
		return this;
	}

	// the view keeps its own image until the loaded one arrives
	public e_2 a() {
		return this;
	}

	public void a(final ImageView view) {
		final String source = url;
		final Handler main = new Handler(Looper.getMainLooper());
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
