/*
 * Stand-in for the licence server that QMobileEngine.Activation asks. It is not the real
 * server: it answers every request with a refusal (HTTP 403, body REFUSED), so nothing is ever
 * activated. Each request is printed on a line of its own.
 *
 * Run: java stubs/LicenceServer.java PORT   (listens on 127.0.0.1:PORT)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class LicenceServer
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange ->
		{
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			System.out.flush();
			byte[] body = "REFUSED".getBytes();
			exchange.sendResponseHeaders(403, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
