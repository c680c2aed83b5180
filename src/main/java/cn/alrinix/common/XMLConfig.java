package cn.alrinix.common;

import java.io.File;
import java.util.Hashtable;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The one loaded XML configuration file: its appSettings and the section readers found in it.
 */
public class XMLConfig {
	/**
	 * The single instance every caller shares; Load replaces its contents rather than making a new
	 * one.
	 */
	private static XMLConfig _XMLConfig = new XMLConfig();
	private volatile appSettings _appSettings = new appSettings();
	/**已读取的配置节，以读取类的类名为键**/
	private volatile Hashtable<String, IXMLReadDisposal> _InitList = new Hashtable<String, IXMLReadDisposal>();

	private XMLConfig() {

	}

	public static XMLConfig GetXMLConfig() {
		return _XMLConfig;
	}

	public appSettings AppSettings() {
		return _appSettings;
	}

	/**
	 * The reader of that class after it has read the file, or null when the file has no such
	 * section.
	 */
	public Object GetInit(String className) {
		return _InitList.get(className);
	}

	/**
	 * Reads the file at path into a new appSettings, and hands the root to each reader whose
	 * section, an element named as its class, stands in the file.
	 */
	public synchronized void Load(String path, IXMLReadDisposal... readers) throws DocumentException {
		// Parsing and every reader run before either field is assigned, so a failure leaves the
		// previous configuration in place.
		Element root = new SAXReader().read(new File(path)).getRootElement();
		appSettings _settings = new appSettings();
		_settings.ElementReader(root, path);
		Hashtable<String, IXMLReadDisposal> _list = new Hashtable<String, IXMLReadDisposal>();
		for (IXMLReadDisposal reader : readers) {
			// The section is found by the simple class name, but the reader is stored under the
			// full name that GetInit expects.
			if (root.element(reader.getClass().getSimpleName()) != null) {
				reader.ElementReader(root, path);
				_list.put(reader.getClass().getName(), reader);
			}
		}
		// Both fields are set only once every reader has succeeded.
		_appSettings = _settings;
		_InitList = _list;
	}
}
