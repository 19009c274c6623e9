/*
 * Stand-in for the update server that cn.solrelin.checkversion asks (the host in CheckVersion.URL_CHECK):
 * a small working replacement on a loopback port, which the app reaches unchanged through the JVM's
 * http.proxyHost / http.proxyPort (useAsProxy()). It reads
 * /ver[/debug]/{phoneId}/{appKey}/{versionCode}/{lang}/{package}/{mac}/{sdk}/{channel}, looks the app key up
 * in a catalogue (catalogue.properties beside this file says its keys) and answers the XML that
 * RssKeywordParser reads; any other path, such as a promotion's store URL, gets a 200.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class UpdateServer {
	private final HttpServer server;
	private final File catalogue;

	public UpdateServer(File catalogue) throws IOException {
		this.catalogue = catalogue;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
	}

	/** Points the JVM's HTTP proxy at this server, so that the app's requests to the update host reach it. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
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
		xml.append("<item>");
		for (String tag : new String[] { "title", "link", "description", "width", "height", "position", "store" }) {
			String value = apps.getProperty(appKey + ".promotion." + tag);
			if (value != null) {
				element(xml, tag, value);
			}
		}
		return xml.append("</item></promotion></channel></rss>\n").toString();
	}

	private static void element(StringBuilder xml, String tag, String text) {
		xml.append('<').append(tag).append('>');
		xml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(tag).append('>');
	}
}
