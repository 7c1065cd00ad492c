// Stand-in for the news site's API on 127.0.0.1: pages of the posts of a status, from a file of a post a line.
package newssite;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NewsSite {
	private final HttpServer server;

	public NewsSite(String postsFile) throws IOException {
		List<String> all = Files.readAllLines(Paths.get(postsFile));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/get_posts/", exchange -> {
			Uri query = Uri.parse(exchange.getRequestURI().toString());
			int count = Integer.parseInt(query.getQueryParameter("count"));
			int offset = Integer.parseInt(query.getQueryParameter("offset"));
			List<String> posts = new ArrayList<>();
			for (String post : all) {
				if (post.contains("\"status\":\"" + query.getQueryParameter("status") + "\"")) {
					posts.add(post);
				}
			}
			int pages = (posts.size() + count - 1) / count;
			posts = posts.subList(Math.min(offset, posts.size()), Math.min(offset + count, posts.size()));
			byte[] body = ("{\"posts\":[" + String.join(",", posts) + "],\"pages\":" + pages + "}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/get_posts/";
	}
}
