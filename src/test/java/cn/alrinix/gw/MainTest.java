/*
 * Starts the whole back end once in this JVM through Main.main, with a generated configuration
 * that points the HTTP client's backends back at its own listener. The tests then check routing,
 * URL building and connection pooling with real requests. The port is picked free up front and
 * kept in the static field, so every test and the busy-port child process use the same one.
 */
package cn.alrinix.gw;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.alrinix.gw.util.SMSHttpClient;

/**
 * ConnManagerParams and ConnPerRoute belong to the deprecated HttpClient 4 parameter API.
 */
@SuppressWarnings("deprecation")
public class MainTest {
	/** The user's servlet: answers with the servlet path it was mapped at. */
	public static class EchoServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.getWriter().print("echo " + request.getServletPath());
		}
	}

	private static int port;

	@BeforeClass
	public static void StartMain() throws Exception {
		// Port 0 lets the system pick a free port, and the socket is closed at once so the
		// listener can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String servlet = EchoServlet.class.getName();
		File file = File.createTempFile("config", ".xml");
		file.deleteOnExit();
		// The sms and mms backends get 5 and 3 connections on two host names, so the pool total is
		// expected to be 8. The /lost entry names a class that does not exist, and Main.main must
		// still return for the tests to run.
		Files.write(file.toPath(), ("<configuration><appSettings>"
				+ "<add key=\"HTTPListenPort\" value=\"" + port + "\"/>"
				+ "<add key=\"HTTPServletController\" value=\"" + servlet + "\"/>"
				+ "<add key=\"IsJettyThreadPool\" value=\"true\"/>"
				+ "<add key=\"HTTPSO_TIMEOUT\" value=\"5000\"/>"
				+ "<add key=\"SmsUrl\" value=\"sms\"/>"
				+ "<add key=\"PlainUrl\" value=\"http://backend.invalid/x\"/>"
				+ "</appSettings><ServiceInfoSettings>"
				+ "<ServiceInfoData uri=\"/sms/*\" classImpl=\"" + servlet + "\"/>"
				+ "<ServiceInfoData uri=\"/lost\" classImpl=\"cn.alrinix.NoSuchServlet\"/>"
				+ "</ServiceInfoSettings><HttpAddressParseSettings>"
				+ "<HttpAddressParseData name=\"sms\" processString=\"http\" addressString=\"127.0.0.1\" portString=\"" + port + "\" connectionCount=\"5\" uri=\"/sms/x\"/>"
				+ "<HttpAddressParseData name=\"mms\" processString=\"http\" addressString=\"localhost\" portString=\"" + port + "\" connectionCount=\"3\" uri=\"/mms\"/>"
				+ "</HttpAddressParseSettings></configuration>").getBytes("UTF-8"));
		Main.main(new String[] { file.getPath() });
	}

	private static String Get(String url) throws Exception {
		HttpClient client = SMSHttpClient.GetSMSHttpClient().GetHttpClient();
		// 5000 comes from HTTPSO_TIMEOUT and is checked on every request made through the shared
		// client.
		assertEquals(5000, client.getParams().getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
		return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity());
	}

	@Test
	public void routesToConfiguredServletsThroughPooledClient() throws Exception {
		String url = SMSHttpClient.getUrlString("sms");
		assertEquals("http://127.0.0.1:" + port + "/sms/x", url);
		assertEquals("echo /sms", Get(url));
		assertEquals("echo /other", Get("http://127.0.0.1:" + port + "/other"));
	}

	@Test
	public void getUrlStringFollowsSettingOrReturnsItUnchanged() {
		assertEquals("http://127.0.0.1:" + port + "/sms/x", SMSHttpClient.getUrlString("SmsUrl"));
		// PlainUrl's value names no entry, so it is expected back exactly as written.
		assertEquals("http://backend.invalid/x", SMSHttpClient.getUrlString("PlainUrl"));
	}

	@Test
	public void poolsEachBackendByItsConnectionCount() {
		HttpClient client = SMSHttpClient.GetSMSHttpClient().GetHttpClient();
		ConnPerRoute perRoute = ConnManagerParams.getMaxConnectionsPerRoute(client.getParams());
		assertEquals(5, perRoute.getMaxForRoute(new HttpRoute(new HttpHost("127.0.0.1", port))));
		assertEquals(3, perRoute.getMaxForRoute(new HttpRoute(new HttpHost("localhost", port))));
		assertEquals(8, ConnManagerParams.getMaxTotalConnections(client.getParams()));
	}

	@Test
	public void startOnBusyPortExitsWithFailure() throws Exception {
		File file = File.createTempFile("busy", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<configuration><appSettings><add key=\"HTTPListenPort\" value=\""
				+ port + "\"/></appSettings></configuration>").getBytes("UTF-8"));
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName(), file.getPath()).start();
		// This JVM's listener already holds the port, so the child's Main is expected to end with
		// exit status 1 rather than keep running.
		assertEquals(1, process.waitFor());
	}
}
