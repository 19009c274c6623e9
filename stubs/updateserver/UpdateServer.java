/*
 * Stand-in for the update server that cn.solrelin.checkversion asks (the host in CheckVersion.URL_CHECK):
 * a small working replacement on a loopback port, which the app reaches unchanged over HTTPS through the JVM's
 * https.proxyHost / https.proxyPort (useAsProxy()): a tunnel answers the proxy's CONNECT and relays to the HTTPS
 * server, whose certificate for the update host the build makes with keytool (target/updateserver.p12) and
 * useAsProxy() makes the JVM's HTTPS connections trust. It reads
 * /ver[/debug]/{phoneId}/{appKey}/{versionCode}/{lang}/{package}/{mac}/{sdk}/{channel}, looks the app key up
 * in a catalogue (catalogue.properties beside this file says its keys) and answers the XML that
 * RssKeywordParser reads, its promotion holding an item when the catalogue describes one; any other path, such
 * as a promotion's store URL, gets a 200.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {
	private static final char[] KEYSTORE_PASSWORD = "updateserver".toCharArray();
	private final HttpsServer server;
	private final ServerSocket tunnel;
	private final SSLContext ssl;
	private final File catalogue;
	private SSLSocketFactory previousFactory;

	public UpdateServer(File catalogue) throws IOException, GeneralSecurityException {
		this.catalogue = catalogue;
		KeyStore keys = KeyStore.getInstance(new File("target/updateserver.p12"), KEYSTORE_PASSWORD);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEYSTORE_PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] path = exchange.getRequestURI().getPath().split("/");
				byte[] body = new byte[0];
				int code = 200;
				if (path.length > 1 && path[1].equals("ver")) {
					int at = path[2].equals("debug") ? 3 : 2;
					String answer = answer(path[at + 1], Integer.parseInt(path[at + 2]));
					if (answer == null) {
						code = 404;
					} else {
						body = answer.getBytes(StandardCharsets.UTF_8);
					}
				}
				exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						connect(tunnel.accept());
					}
				} catch (IOException e) {
					// stop() closed the tunnel
				}
			}
		}.start();
	}

	/** Answers a proxy's CONNECT request and relays the connection both ways to the HTTPS server. */
	private void connect(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		int c, last = 0;
		while ((c = in.read()) != -1 && !(c == '\n' && last == '\n')) {
			if (c != '\r') {
				last = c;
			}
		}
		client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
		relay(client, https);
		relay(https, client);
	}

	private static void relay(final Socket from, final Socket to) {
		new Thread() {
			@Override
			public void run() {
				try {
					from.getInputStream().transferTo(to.getOutputStream());
					to.shutdownOutput();
				} catch (IOException e) {
					// the other side closed the connection
				}
			}
		}.start();
	}

	/**
	 * Points the JVM's HTTPS proxy at this server's tunnel, so that the app's requests to the update host reach it,
	 * and makes HTTPS connections trust its certificate.
	 */
	public void useAsProxy() {
		System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	public void stop() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		if (previousFactory != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
		}
		tunnel.close();
		server.stop(0);
	}

	/** The check's answer for an app key and the version it runs, or null for a key the catalogue lacks. */
	private String answer(String appKey, int version) throws IOException {
		Properties apps = new Properties();
		try (Reader in = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
			apps.load(in);
		}
		String latest = apps.getProperty(appKey + ".latest");
		if (latest == null) {
			return null;
		}
		String title = apps.getProperty(appKey + ".title", "");
		String warning = apps.getProperty(appKey + ".warning");
		String comment = apps.getProperty(appKey + ".comment");
		String display = apps.getProperty(appKey + ".promotion.display");
		int status;
		if (warning != null) {
			status = 3;
			title = warning;
		} else if (version < Integer.parseInt(apps.getProperty(appKey + ".lowest", "0"))) {
			status = 4;
		} else if (version < Integer.parseInt(latest)) {
			status = 1;
		} else if (comment != null) {
			status = 5;
			title = comment;
		} else if (display != null) {
			status = 2;
		} else {
			status = 0;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss><channel>");
		element(xml, "title", title);
		element(xml, "link", apps.getProperty(appKey + ".link", ""));
		element(xml, "status", String.valueOf(status));
		xml.append("<promotion>");
		if (status == 2) {
			element(xml, "display", display);
		}
		StringBuilder item = new StringBuilder();
		for (String tag : new String[] { "title", "link", "description", "width", "height", "position", "store" }) {
			String value = apps.getProperty(appKey + ".promotion." + tag);
			if (value != null) {
				element(item, tag, value);
			}
		}
		if (item.length() > 0) {
			xml.append("<item>").append(item).append("</item>");
		}
		return xml.append("</promotion></channel></rss>\n").toString();
	}

	private static void element(StringBuilder xml, String tag, String text) {
		xml.append('<').append(tag).append('>');
		xml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(tag).append('>');
	}
}
