/*
 * Runs HTTPConnector.transfer against a JDK HttpServer on a free loopback port. Its single handler
 * records the request's content type, Authorization header and body, and always answers 200 with a
 * small JSON body. Each test checks both the KeyValuePair that transfer returns (status and
 * response text) and what reached the server. The last test sends to a port with no listener.
 */
package com.yx.association.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The requests the protocols send: a form POST, a multipart upload, and the answer when no server
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTTPConnectorTest {

	private HttpServer server;
	private String url;
	/** what the server received: content type, Authorization header, body */
	private String[] received = new String[3];

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back from getAddress when
		// the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler overwrites received on every request, so the assertions describe only the
		// latest one; the length sent is the byte count of the UTF-8 body.
		server.createContext("/", ex -> {
			received[0] = ex.getRequestHeaders().getFirst("Content-Type");
			received[1] = ex.getRequestHeaders().getFirst("Authorization");
			received[2] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		// The /album path means nothing to the handler, which is bound to "/" and so matches every
		// path.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/album";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> params() {
		Map<String, String> params = new LinkedHashMap<>();
		// A space, an ampersand and Chinese characters exercise the encoding: the space becomes +,
		// & becomes %26, and each Chinese character becomes three percent-encoded UTF-8 bytes.
		params.put("title", "春季 活动&聚会");
		params.put("v", "1");
		return params;
	}

	@Test
	public void postSendsUrlEncodedFormAndHeaders() {
		Map<String, String> headers = new LinkedHashMap<>();
		headers.put("Authorization", "oauth2=t1;signature=s;timestamp=1");
		KeyValuePair<Integer, String> result = HTTPConnector.transfer(RuntimeEnvironment.getApplication(), url, "POST",
				params(), headers, null, null, null, null, 5, false);

		assertEquals(200, (int) result.getKey());
		assertEquals("{\"code\":200}", result.getValue());
		assertTrue(received[0].startsWith("application/x-www-form-urlencoded"));
		assertEquals("oauth2=t1;signature=s;timestamp=1", received[1]);
		// LinkedHashMap keeps title before v, so the encoded body comes out in a fixed order.
		assertEquals("title=%E6%98%A5%E5%AD%A3+%E6%B4%BB%E5%8A%A8%26%E8%81%9A%E4%BC%9A&v=1", received[2]);
	}

	@Test
	public void postWithFileSendsMultipart() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
		}
		// Passing a file with the field name "image" turns the request into multipart form data.
		KeyValuePair<Integer, String> result = HTTPConnector.transfer(RuntimeEnvironment.getApplication(), url, "POST",
				params(), null, null, file, "image", null, 5, false);

		assertEquals(200, (int) result.getKey());
		assertTrue(received[0].startsWith("multipart/form-data; boundary="));
		String body = received[2];
		// Text parts carry a charset header and the raw, unencoded value; the file part carries
		// the file's name and an image/jpeg type, and each part ends in CRLF.
		assertTrue(body.contains("name=\"title\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n春季 活动&聚会\r\n"));
		assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n"));
		file.delete();
	}

	@Test
	public void unreachableServerAnswers500() throws Exception {
		int port;
		// Binding port 0 and then closing the socket leaves a port that was free a moment ago and
		// now has no listener, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		KeyValuePair<Integer, String> result = HTTPConnector.transfer(RuntimeEnvironment.getApplication(),
				"http://127.0.0.1:" + port + "/user/login", "POST", params(), null, null, null, null, null, 2, false);

		// A failed connection comes back as status 500 with an empty body rather than as an
		// exception.
		assertEquals(500, (int) result.getKey());
		assertEquals("", result.getValue());
	}
}
