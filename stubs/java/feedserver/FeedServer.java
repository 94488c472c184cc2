/*
 * Stand-in for the feed and thumbnail hosts, which can't be reached from here: a small HTTP server
 * on this machine that serves the files of a folder by host and path, so that
 * http://feeds.feedburner.com/ExampleBakingFeedOne is <folder>/feeds.feedburner.com/ExampleBakingFeedOne.
 * A file it doesn't have is a 404. The app reaches it as its HTTP proxy (http.proxyHost and
 * http.proxyPort), so the URLs in the code stay as they are.
 */
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class FeedServer {

	private final HttpServer server;

	public FeedServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File file = new File(new File(folder, uri.getHost()), uri.getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	/** Points the JVM's HTTP proxy settings at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}
