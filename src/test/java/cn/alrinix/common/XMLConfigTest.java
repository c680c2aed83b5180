/*
 * Checks XMLConfig.Load end to end with both section readers the back end uses. Each test writes a
 * temporary file, loads it, and reads the results back through AppSettings and GetInit. XMLConfig
 * is one shared instance, and each Load swaps in fresh tables, so every assertion sees only the
 * file loaded last.
 */
package cn.alrinix.common;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.alrinix.config.HttpAddressParseData;
import cn.alrinix.config.HttpAddressParseSettings;
import cn.alrinix.config.ServiceInfoSettings;

public class XMLConfigTest {
	private static final String ENTRY = "<HttpAddressParseData name=\"sms\" processString=\"http\" addressString=\"127.0.0.1\" portString=\"81\" connectionCount=\"5\" uri=\"/a\"/>";

	/** Writes a configuration file with the given body and loads it with both section readers. */
	private static void Load(String body) throws Exception {
		File file = File.createTempFile("config", ".xml");
		file.deleteOnExit();
		// Load does not check the root name. Only children named appSettings, or named after a
		// reader's simple class name, are read.
		Files.write(file.toPath(), ("<configuration>" + body + "</configuration>").getBytes("UTF-8"));
		XMLConfig.GetXMLConfig().Load(file.getPath(), new HttpAddressParseSettings(), new ServiceInfoSettings());
	}

	private static HttpAddressParseSettings Addresses() {
		// GetInit is keyed by the full class name, while the section element is matched by the
		// simple name, so getName() is needed here.
		return (HttpAddressParseSettings) XMLConfig.GetXMLConfig().GetInit(HttpAddressParseSettings.class.getName());
	}

	private static ServiceInfoSettings Services() {
		return (ServiceInfoSettings) XMLConfig.GetXMLConfig().GetInit(ServiceInfoSettings.class.getName());
	}

	@Test
	public void readsAllThreeSections() throws Exception {
		Load("<appSettings><add key=\"HTTPListenPort\" value=\"8080\"/></appSettings>"
				+ "<HttpAddressParseSettings>" + ENTRY + "</HttpAddressParseSettings>"
				+ "<ServiceInfoSettings><ServiceInfoData uri=\"/sms\" classImpl=\"a.Servlet\"/></ServiceInfoSettings>");
		assertEquals("8080", XMLConfig.GetXMLConfig().AppSettings().getProperty("HTTPListenPort"));
		// No add element set this key, and Properties.getProperty gives null for an unset key.
		assertNull(XMLConfig.GetXMLConfig().AppSettings().getProperty("HTTPServletController"));
		HttpAddressParseData data = Addresses().HttpAddressParseSettingsList.get("sms");
		assertEquals("http 127.0.0.1 81 5 /a", data.getProcessString() + " " + data.getAddressString() + " "
				+ data.getPortString() + " " + data.getConnectionCount() + " " + data.getUriString());
		assertEquals("a.Servlet", Services()._ServiceSettings.get("/sms").classImpl);
	}

	@Test
	public void missingSectionGivesNullAndDuplicatesKeepTheLast() throws Exception {
		Load("<ServiceInfoSettings><ServiceInfoData uri=\"/s\" classImpl=\"a.First\"/>"
				+ "<ServiceInfoData uri=\"/s\" classImpl=\"a.Last\"/></ServiceInfoSettings>");
		assertNull(Addresses());
		assertEquals("a.Last", Services()._ServiceSettings.get("/s").classImpl);
		Load("<HttpAddressParseSettings>" + ENTRY + ENTRY.replace("/a", "/b") + "</HttpAddressParseSettings>");
		// The second Load builds a new reader table, so the ServiceInfoSettings read by the first
		// Load is gone rather than kept.
		assertNull(Services());
		assertEquals("/b", Addresses().HttpAddressParseSettingsList.get("sms").getUriString());
	}

	@Test
	public void missingAttributeOrBadCountThrows() throws Exception {
		// Each body breaks one rule: a missing uri, a connection count spelled as a word, a
		// ServiceInfoData without classImpl, and an add without value. For the last, dom4j's
		// attribute returns null and getText then throws a NullPointerException.
		String[] bad = { "<HttpAddressParseSettings>" + ENTRY.replace(" uri=\"/a\"", "") + "</HttpAddressParseSettings>",
				"<HttpAddressParseSettings>" + ENTRY.replace("\"5\"", "\"five\"") + "</HttpAddressParseSettings>",
				"<ServiceInfoSettings><ServiceInfoData uri=\"/s\"/></ServiceInfoSettings>",
				"<appSettings><add key=\"k\"/></appSettings>" };
		for (String body : bad) {
			try {
				Load(body);
				fail(body);
			} catch (NullPointerException | NumberFormatException e) {
				// expected
			}
		}
	}
}
