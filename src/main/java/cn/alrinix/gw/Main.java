package cn.alrinix.gw;

import cn.alrinix.common.XMLConfig;
import cn.alrinix.config.HttpAddressParseSettings;
import cn.alrinix.config.ServiceInfoSettings;
import cn.alrinix.gw.util.ServerListen;

/**
 * Starts the back end: loads the XML configuration file (args[0], default config.xml) and sets the
 * Jetty listener going.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		// A relative path resolves against the working directory.
		String path = args.length > 0 ? args[0] : "config.xml";
		// If loading throws, main ends before the listener is started.
		XMLConfig.GetXMLConfig().Load(path, new HttpAddressParseSettings(), new ServiceInfoSettings());
		ServerListen.GetServerListen().Start();
		System.out.println("监听端口 " + XMLConfig.GetXMLConfig().AppSettings().getProperty("HTTPListenPort"));
	}
}
