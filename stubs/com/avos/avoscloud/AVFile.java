// Stand-in for the cloud back end's file: keeps its bytes; saving writes them under the app's cache folder, where getUrl() points.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class AVFile {
	private final String name;
	private final byte[] data;
	private String url;

	private AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public static AVFile withAbsoluteLocalPath(String name, String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			return new AVFile(name, in.readAllBytes());
		}
	}

	public void saveInBackground() {
		try {
			File f = File.createTempFile("avfile", "-" + name,
					AVOSCloud.context == null ? null : AVOSCloud.context.getCacheDir());
			Files.write(f.toPath(), data);
			url = f.toURI().toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void getDataInBackground(final GetDataCallback cb) {
		AVOSCloud.post(() -> cb.done(data, null));
	}

	public String getUrl() {
		return url;
	}
}
