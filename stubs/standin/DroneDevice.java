// Stand-in for the drone, a device: one program that binds a host (127.0.0.254 by default) and serves the camera's
// HTTP "CGI" on port 80 and MAVLink 1.0 on TCP 3333, keeping its state in a folder of real files: card/ is the
// memory card (photos in card/PHOTO, clips in card/MOVIE; a file's FPATH is A:\ plus its path under card/) and
// settings.properties holds the Wi-Fi SSID and PASSPHRASE, the serial number, the card state and every other
// camera setting it was sent. Camera commands are GET /?custom=1&cmd=N[&par=P][&str=S], answered as
// <Function><Cmd>N</Cmd><Status>0</Status>[<Value>V</Value>]</Function>; a file's path serves its bytes, and with
// ?custom=1&cmd=4001 its thumbnail. MAVLink: each second a HEARTBEAT, SYS_STATUS, GPS_RAW_INT and VFR_HUD go to
// every client; SET_MODE sets the mode; COMMAND_LONG is acked (400 arms/disarms, 22 takes off to param7 in GUIDED,
// 21 lands, 40000 answers the serial number in message 221, 242 keeps the IMU offset); REQUEST_DATA_STREAM for
// stream 1 starts/stops RAW_IMU samples; RC_CHANNELS_OVERRIDE sets the sticks' channels. link() takes the link down
// (connections refused) or silent (nothing sent), as when the flight controller is off.
// Run: java standin.DroneDevice <stateDir> [host]
package standin;

import com.a.a.a_2;
import com.a.a.a.as;
import com.a.a.a.av;
import com.a.a.a.da;
import com.a.a.a.dd;
import com.a.a.a.dg;
import com.a.a.a.ds;
import com.a.a.a.dy;
import com.a.a.a.ef;
import com.a.a.a.j;
import com.a.a.a.r;
import com.a.a.a.t;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class DroneDevice {
	private static final int GUIDED = a_2.ROTOR_GUIDED.a(), RTL = a_2.ROTOR_RTL.a(), LAND = a_2.ROTOR_LAND.a();
	private final File card, settingsFile;
	private final Properties settings = new Properties();
	private final HttpServer http;
	private final ExecutorService httpPool = Executors.newCachedThreadPool();
	private final String host;
	private ServerSocket mavServer;
	private volatile boolean silent;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, r -> {
		Thread th = new Thread(r, "drone-timer");
		th.setDaemon(true);
		return th;
	});
	private final List<String> commands = new ArrayList<>();
	private final List<Integer> mavCommands = new ArrayList<>();
	private short[] channels = new short[4];
	private int mode, imuSample;
	private boolean armed;
	private float altitude, target;
	private long recordStart; // 0 when not recording
	private ScheduledFuture<?> imu;

	private DroneDevice(String host, File stateDir) throws IOException {
		this.host = host;
		card = new File(stateDir, "card");
		new File(card, "PHOTO").mkdirs();
		new File(card, "MOVIE").mkdirs();
		settingsFile = new File(stateDir, "settings.properties");
		if (settingsFile.exists())
			try (InputStream in = new FileInputStream(settingsFile)) {
				settings.load(in);
			}
		http = HttpServer.create(new InetSocketAddress(host, 80), 0);
		http.createContext("/", this::camera);
		http.setExecutor(httpPool);
		link("up");
		http.start();
		timer.scheduleAtFixedRate(this::tick, 0, 1, TimeUnit.SECONDS);
	}

	/** Starts the device on host (ports 80 and 3333) with its state in stateDir. */
	public static DroneDevice start(String host, File stateDir) throws IOException {
		return new DroneDevice(host, stateDir);
	}

	public void stop() {
		http.stop(0);
		httpPool.shutdownNow();
		timer.shutdownNow();
		try {
			mavServer.close();
			for (Socket s : clients)
				s.close();
		} catch (IOException e) {
		}
	}

	/** The MAVLink link: "up", "silent" (connections kept, nothing sent) or "down" (closed, connections refused). */
	public synchronized void link(String state) throws IOException {
		silent = state.equals("silent");
		if (state.equals("down") && mavServer != null && !mavServer.isClosed()) {
			mavServer.close();
			for (Socket s : clients)
				s.close();
		} else if (!state.equals("down") && (mavServer == null || mavServer.isClosed())) {
			mavServer = new ServerSocket();
			mavServer.setReuseAddress(true);
			mavServer.bind(new InetSocketAddress(InetAddress.getByName(host), 3333));
			ServerSocket server = mavServer;
			daemon(() -> accept(server));
		}
	}

	/** The last RC channels 1-4 received (roll, pitch, throttle, yaw). */
	public synchronized short[] channels() {
		return channels.clone();
	}

	/** The memory card folder: its files are what the camera lists and serves. */
	public File cardDir() {
		return card;
	}

	public synchronized int mode() {
		return mode;
	}

	public synchronized boolean armed() {
		return armed;
	}

	public synchronized float altitude() {
		return altitude;
	}

	public synchronized boolean recording() {
		return recordStart != 0;
	}

	/** Camera commands received, in order, as "N", "N par=P", "N str=S". */
	public synchronized List<String> commands() {
		return new ArrayList<>(commands);
	}

	/** COMMAND_LONG command numbers received (unsigned), in order. */
	public synchronized List<Integer> mavCommands() {
		return new ArrayList<>(mavCommands);
	}

	/** Connected MAVLink clients. */
	public int clients() {
		return clients.size();
	}

	/**
	 * A kept setting: SSID, PASSPHRASE, SERIAL, CARD, VOLTAGE, SATELLITES, FIX (GPS fix type), IMU_OFFSET,
	 * COMPASS_BIAS, or cmd.N for another camera command.
	 */
	public synchronized String setting(String key) {
		return settings.getProperty(key, Map.of("SSID", "DRONE_0001", "PASSPHRASE", "12345678", "SERIAL",
				"QD201506010000001", "CARD", "1", "VOLTAGE", "16000", "SATELLITES", "10", "FIX", "3", "COMPASS_BIAS", "0,0,0").get(key));
	}

	public synchronized void set(String key, String value) throws IOException {
		settings.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			settings.store(out, "drone stand-in state");
		}
	}

	// ---- camera HTTP ----

	private void camera(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		File f = new File(card, ex.getRequestURI().getPath());
		byte[] body;
		String type = "text/xml; charset=utf-8";
		if (f.isFile() && "4001".equals(q.get("cmd"))) {
			body = thumbnail(f);
			type = "image/jpeg";
		} else if (f.isFile()) {
			body = Files.readAllBytes(f.toPath());
			type = f.getName().endsWith(".JPG") ? "image/jpeg" : "video/quicktime";
		} else if (q.get("cmd") != null) {
			body = command(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str")).getBytes(StandardCharsets.UTF_8);
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String command(int cmd, String par, String str) throws IOException {
		commands.add(cmd + (par != null ? " par=" + par : "") + (str != null ? " str=" + str : ""));
		String value = null, extra = "";
		int status = 0;
		switch (cmd) {
			// A real camera stores a captured picture; this stub writes a 320 x 240 colour
			// gradient with a time-based blue tint as every photo.
			case 1001 -> write(newFile("PHOTO", "IMG_%04d.JPG"), jpeg(null, 320, 240));
			case 2001 -> {
				if ("1".equals(par) && recordStart == 0) {
					recordStart = System.currentTimeMillis();
				} else if (!"1".equals(par) && recordStart != 0) {
					// Unlike a real recording, the clip written on stop holds no video: it is a
					// 20-byte ftyp header followed by zeros, 16384 bytes per whole recorded second
					// and at least one second's worth (a 3.7 s recording gives 49152 bytes).
					byte[] clip = new byte[(int) Math.max(1, recordSeconds()) * 16384];
					System.arraycopy("\0\0\0\24ftypqt  \0\0\0\0qt  ".getBytes(StandardCharsets.ISO_8859_1), 0, clip, 0, 20);
					write(newFile("MOVIE", "MOV_%04d.MOV"), clip);
					recordStart = 0;
				}
			}
			case 2016 -> value = String.valueOf(recordSeconds());
			case 3015 -> {
				return list();
			}
			case 3017 -> value = String.valueOf(card.getUsableSpace());
			case 3024 -> value = setting("CARD");
			case 3029 -> extra = "<SSID>" + setting("SSID") + "</SSID>\n<PASSPHRASE>" + setting("PASSPHRASE") + "</PASSPHRASE>\n";
			case 3003 -> set("SSID", String.valueOf(str));
			case 3004 -> set("PASSPHRASE", String.valueOf(str));
			case 4003 -> status = str != null && new File(card, str.substring(3).replace('\\', '/')).delete() ? 0 : -1;
			case 4004 -> {
				try (Stream<Path> files = Files.walk(card.toPath())) {
					files.map(Path::toFile).filter(File::isFile).forEach(File::delete);
				}
			}
			default -> set("cmd." + cmd, par != null ? par : str != null ? str : "");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
				+ "</Status>\n" + (value != null ? "<Value>" + value + "</Value>\n" : "") + extra + "</Function>\n";
	}

	private long recordSeconds() {
		return recordStart == 0 ? 0 : (System.currentTimeMillis() - recordStart) / 1000;
	}

	private File newFile(String folder, String pattern) throws IOException {
		int n = Integer.parseInt(settings.getProperty("FILENO", "0")) + 1;
		set("FILENO", String.valueOf(n));
		return new File(new File(card, folder), String.format(pattern, n));
	}

	private static void write(File f, byte[] bytes) throws IOException {
		Files.write(f.toPath(), bytes);
	}

	/** The card's files as <File><NAME><FPATH><SIZE><TIME></File> elements. */
	private String list() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
		SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try (Stream<Path> files = Files.walk(card.toPath())) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				File f = p.toFile();
				xml.append("<File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>A:\\")
						.append(card.toPath().relativize(p).toString().replace('/', '\\')).append("</FPATH>\n<SIZE>")
						.append(f.length()).append("</SIZE>\n<TIME>").append(time.format(f.lastModified()))
						.append("</TIME>\n</File>\n");
			}
		}
		return xml.append("</LIST>\n").toString();
	}

	private static byte[] thumbnail(File f) throws IOException {
		return jpeg(f.getName().endsWith(".JPG") ? ImageIO.read(f) : null, 160, 120);
	}

	/** A w x h JPEG: src scaled down, or a colour gradient when src is null. */
	private static byte[] jpeg(BufferedImage src, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int tint = (int) (System.nanoTime() & 0xFF);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, src != null ? src.getRGB(x * src.getWidth() / w, y * src.getHeight() / h)
						: (x * 255 / w) << 16 | (y * 255 / h) << 8 | tint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---- MAVLink ----

	private static void daemon(Runnable r) {
		Thread th = new Thread(r, "drone-mavlink");
		th.setDaemon(true);
		th.start();
	}

	private void accept(ServerSocket server) {
		try {
			while (true) {
				Socket s = server.accept();
				clients.add(s);
				daemon(() -> serve(s));
			}
		} catch (IOException e) {
			// closed by stop() or link("down")
		}
	}

	private void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			com.a.a_2 parser = new com.a.a_2();
			for (int b; (b = in.read()) >= 0;) {
				com.a.a.d p = parser.a(b);
				if (p != null)
					handle(p.d(), s);
			}
		} catch (IOException e) {
		} finally {
			clients.remove(s);
		}
	}

	private synchronized void handle(com.a.a.c msg, Socket s) {
		if (msg instanceof ds m) {
			mode = m.d;
		} else if (msg instanceof dg m && m.g == 1) {
			if (imu != null)
				imu.cancel(false);
			imu = m.h == 0 ? null
					: timer.scheduleAtFixedRate(this::imuSample, 0, 1000 / Math.max(1, Math.min(m.d, 50)), TimeUnit.MILLISECONDS);
		} else if (msg instanceof dd m) {
			// MAVLink gives 0 in an override channel the meaning of handing it back to the RC
			// radio and 65535 that of leaving it unchanged; this stub stores whatever arrives,
			// which turns 65535 into -1, and keeps only channels 1-4 without checking the target
			// system or component.
			channels = new short[] {m.d, m.e, m.f, m.g};
		} else if (msg instanceof t m) {
			// Every COMMAND_LONG is acted on and acknowledged here whatever its target system and
			// component, whereas a MAVLink autopilot acts only on commands addressed to it.
			int cmd = m.k & 0xFFFF, result = 0;
			mavCommands.add(cmd);
			if (cmd == 400) {
				// Arming always succeeds here, with no pre-arm checks, whereas an autopilot can
				// refuse to arm and answer with a failed or denied result.
				armed = m.d == 1;
			} else if (cmd == 22 && armed) {
				mode = GUIDED;
				target = m.j;
			} else if (cmd == 21) {
				mode = LAND;
			} else if (cmd == 242) {
				try {
					set("IMU_OFFSET", (int) m.e + "," + (int) m.f + "," + (int) m.g);
				} catch (IOException e) {
					result = 4;
				}
			} else if (cmd != 40000) {
				result = cmd == 22 ? 4 : 3; // takeoff while disarmed fails; others are unsupported
			}
			r ack = new r();
			ack.d = m.k;
			ack.e = (byte) result;
			send(s, ack.a());
			if (cmd == 40000)
				send(s, new j(setting("SERIAL")).b());
		}
	}

	/** Once a second: move toward the target height (1 m/s) and report to every client. */
	private synchronized void tick() {
		float goal = armed && mode != LAND && mode != RTL ? target : 0;
		altitude += Math.max(-1, Math.min(1, goal - altitude));
		av hb = new av();
		hb.d = mode;
		hb.g = (byte) (armed ? 0x81 : 0x01); // custom mode enabled, safety armed
		dy sys = new dy();
		// Only the battery voltage is filled in, and every other SYS_STATUS field goes out at its
		// default, whereas an autopilot also reports current, remaining charge and sensor health
		// there.
		sys.h = Short.parseShort(setting("VOLTAGE"));
		as gps = new as();
		gps.l = Byte.parseByte(setting("FIX"));
		gps.m = Byte.parseByte(setting("SATELLITES"));
		ef hud = new ef();
		hud.f = altitude;
		for (Socket s : silent ? List.<Socket>of() : clients) {
			send(s, hb.a());
			send(s, sys.a());
			send(s, gps.a());
			send(s, hud.a());
		}
	}

	/** A compass sample as the drone is turned round: the field circles around the COMPASS_BIAS (x,y,z) offset. */
	private synchronized void imuSample() {
		da m = new da();
		double a = imuSample++ * 0.3;
		String[] bias = setting("COMPASS_BIAS").split(",");
		m.k = (short) (250 * Math.cos(a) + Integer.parseInt(bias[0]));
		m.l = (short) (250 * Math.sin(a) + Integer.parseInt(bias[1]));
		m.m = (short) (120 * Math.sin(a / 5) + Integer.parseInt(bias[2]));
		for (Socket s : clients)
			send(s, m.a());
	}

	private static void send(Socket s, com.a.a.d p) {
		p.sysid = 1;
		p.compid = 1;
		try {
			synchronized (s) {
				s.getOutputStream().write(p.c());
			}
		} catch (IOException e) {
			// the reader thread drops the client
		}
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 1 ? args[1] : "127.0.0.254";
		start(host, new File(args[0]));
		System.out.println("drone stand-in on " + host + ": camera http :80, MAVLink tcp :3333, state in " + args[0]);
		Thread.currentThread().join();
	}
}
