// Stand-in for the cloud back end's file: keeps its bytes; saving serves them over HTTP on loopback, where getUrl() points.
package com.avos.avoscloud;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AVFile {
	private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
	private static HttpServer server;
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

	/** The saved files' server, started on first use on a free loopback port. */
	private static synchronized HttpServer server() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", ex -> {
				byte[] b = served.get(ex.getRequestURI().getPath());
				ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if (b != null)
					ex.getResponseBody().write(b);
				ex.close();
			});
			server.start();
		}
		return server;
	}

	/**
	 * Runs at once on the calling thread and throws UncheckedIOException if the server cannot
	 * start, whereas the SDK uploads to cloud storage in the background.
	 */
	public void saveInBackground() {
		try {
			InetSocketAddress at = server().getAddress();
			String path = "/" + UUID.randomUUID() + "/" + name;
			served.put(path, data);
			url = "http://" + at.getAddress().getHostAddress() + ":" + at.getPort() + path;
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
