// A stand-in for the online scoreboard, a game's server that is not rebuilt here. It listens on
// the port of R.string.scoreboard_url, prints each score the game submits and answers OK.
// Start it beside the game with: java stubs/ScoreboardStub.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ScoreboardStub {
	private static final int PORT = 8765;

	public static void main(String[] pArgs) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/submit", new HttpHandler() {
			public void handle(HttpExchange pExchange) throws IOException {
				// The body is "game=<name>&score=<points>".
				String body = new String(pExchange.getRequestBody().readAllBytes(), "UTF-8");
				System.out.println("Score received: " + URLDecoder.decode(body, "UTF-8").replace('&', ' '));
				byte[] answer = "OK".getBytes("UTF-8");
				pExchange.sendResponseHeaders(200, answer.length);
				OutputStream out = pExchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("Scoreboard stand-in listening on http://localhost:" + PORT + "/submit");
	}
}
