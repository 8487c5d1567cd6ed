/*
 * Starts a loopback HTTP server on a free port whose /echo handler replies with the request
 * method, the content-length header and the body. It then checks that an HTTPConnectionImpl opened
 * READ_WRITE sends a POST carrying the written bytes, and that one opened READ sends a GET with no
 * body.
 */
package feedtests;

import static org.junit.Assert.assertEquals;

import com.dratevan.network.HTTPConnectionImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.microedition.io.Connector;

import org.junit.Test;

/**
 * HTTPConnectionImpl against a loopback HTTP server that echoes the method, the content-length
 * header and the body.
 */
public class HTTPConnectionTest
{
	private static String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at end of stream.
		for (int b; (b = in.read()) != -1;)
			bytes.write(b);
		return bytes.toString();
	}

	@Test
	public void postAndGetReachTheServer() throws Throwable
	{
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", new HttpHandler()
		{
			public void handle(HttpExchange exchange)
			{
				try
				{
					// getFirst returns null when the header is absent, and concatenation prints it
					// as "null", hence the expected "GET null ".
					byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("content-length") + " " + read(exchange.getRequestBody())).getBytes();
					// Response headers must be sent, with the exact body length, before the body
					// is written.
					exchange.sendResponseHeaders(200, reply.length);
					exchange.getResponseBody().write(reply);
					exchange.close();
				}
				catch (Exception e)
				{
				}
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		try
		{
			HTTPConnectionImpl post = new HTTPConnectionImpl();
			post.getConnection(url, Connector.READ_WRITE);
			byte[] body = "order=1".getBytes();
			OutputStream out = post.getOutputStream(body);
			out.write(body);
			out.close();
			// "order=1" is 7 bytes, so the echo is POST, the length 7, then the body.
			assertEquals("POST 7 order=1", read(post.getInputStream()));

			HTTPConnectionImpl get = new HTTPConnectionImpl();
			get.getConnection(url, Connector.READ);
			assertEquals("GET null ", read(get.getInputStream()));
		}
		finally
		{
			// Runs in finally so a failed assertion still frees the port.
			server.stop(0);
		}
	}
}
