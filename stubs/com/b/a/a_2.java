// Stand-in for the bitmap loader (com.b.a.a_2): shows the placeholder, loads the image off the main thread
// (over HTTP with the set timeouts, or from a local path / file: URI), keeps it in its disk folder and in memory
// when those caches are on, decodes it with the set Bitmap.Config and sets it on the ImageView on the main thread.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;
import com.b.a.a.c_2;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
	private final File dir;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "a_2");
		t.setDaemon(true);
		return t;
	});
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(64);
	// each view's newest request, with the drawable it showed then: a recycled grid cell shows only its newest image,
	// and an image set on the view meanwhile is not replaced
	private final Map<ImageView, Object[]> wanted = new WeakHashMap<ImageView, Object[]>();
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private boolean memoryOn = true, diskOn = true;
	private int connectMs = 10000, readMs = 10000;

	public a_2(Context ctx, String diskCacheDir) { dir = new File(diskCacheDir); }

	public void a(Bitmap.Config c) { config = c; }

	/** Memory cache on/off. */
	public void a(boolean on) { memoryOn = on; }

	/** Disk cache on/off. */
	public void b(boolean on) { diskOn = on; }

	/** Connect timeout, ms. */
	public void a(int ms) { connectMs = ms; }

	/** Read timeout, ms. */
	public void b(int ms) { readMs = ms; }

	/** Shows the image at uri in v, with the placeholder of cfg until it is loaded. */
	public void a(ImageView v, String uri, c_2 cfg) {
		Bitmap m = memoryOn && uri != null ? memory.get(uri) : null;
		if (m != null) v.setImageBitmap(m);
		else if (cfg != null && cfg.a != null) v.setImageDrawable(cfg.a);
		Object[] want = { v.getDrawable() };
		wanted.put(v, want);
		if (m != null || uri == null || uri.length() == 0) return;
		pool.execute(() -> {
			Bitmap b = load(uri);
			if (b != null) main.post(() -> {
				if (memoryOn) memory.put(uri, b);
				if (wanted.get(v) == want && v.getDrawable() == want[0]) v.setImageBitmap(b);
			});
		});
	}

	private Bitmap load(String uri) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = config;
		try {
			if (!uri.startsWith("http:") && !uri.startsWith("https:"))
				return BitmapFactory.decodeFile(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri, o);
			File f = new File(dir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16));
			if (diskOn && f.isFile()) return BitmapFactory.decodeFile(f.getPath(), o);
			HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
			c.setConnectTimeout(connectMs);
			c.setReadTimeout(readMs);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			} finally {
				c.disconnect();
			}
			byte[] data = out.toByteArray();
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
			if (b != null && diskOn) {
				File tmp = new File(dir, f.getName() + ".tmp");
				dir.mkdirs();
				try (FileOutputStream w = new FileOutputStream(tmp)) {
					w.write(data);
				} catch (IOException x) {
					Log.w("a_2", "disk cache " + f, x);
				}
				tmp.renameTo(f);
			}
			return b;
		} catch (Exception x) {
			Log.w("a_2", "load " + uri, x);
			return null;
		}
	}
}
