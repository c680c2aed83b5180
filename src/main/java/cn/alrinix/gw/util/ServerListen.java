/*
 * Runs one embedded Jetty server on a background thread and lets callers block until it is up.
 * Start launches ServerTask once and polls the shared isRun flag every second; the task sets the
 * flag after server.start(). ServerTask applies thread pool and port settings and maps the
 * HTTPServletController class to / on the shared handler. It also maps each ServiceInfoSettings
 * entry to its uri, then starts the server and joins it.
 */
package cn.alrinix.gw.util;

import cn.alrinix.common.XMLConfig;
import cn.alrinix.common.appSettings;
import cn.alrinix.config.ServiceInfoData;
import cn.alrinix.config.ServiceInfoSettings;

import java.util.Iterator;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.thread.QueuedThreadPool;

public class ServerListen {
	/**
	 * The flag is 0 until the server has started, then 1; the server thread writes it and Start's
	 * poll loop reads it.
	 */
	private static int isRun = 0;
	private static ServerListen _ServerListen = new ServerListen();
	/**
	 * The handler is shared with the server, so servlets mapped on it are served.
	 */
	public ServletHandler handler = new ServletHandler();

	private ServerListen() {

	}

	public static ServerListen GetServerListen() {
		return _ServerListen;
	}

	public synchronized boolean Start() {
		if (isRun == 0) {
			Thread T = new Thread(new ServerTask());
			T.start();
			// A failed startup calls System.exit before the flag is set, so Start either returns
			// true or ends with the process.
			while (isRun != 1) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return isRun == 1;
	}

	private class ServerTask implements Runnable {
		@Override
		public void run() {
			try {
				Server server = new Server();
				appSettings _appSettings = XMLConfig.GetXMLConfig()
						.AppSettings();
				// The custom pool applies only when IsJettyThreadPool parses to true; its max and
				// min thread counts default to 10 and 1.
				if (_appSettings.getProperty("IsJettyThreadPool") != null
						&& Boolean.parseBoolean(_appSettings
								.getProperty("IsJettyThreadPool"))) {
					QueuedThreadPool _QueuedThreadPool = new QueuedThreadPool();
					int JettyMaxThreads = _appSettings
							.getProperty("JettyMaxThreads") != null ? Integer
							.parseInt(_appSettings
									.getProperty("JettyMaxThreads")) : 10;
					int JettyMinThreads = _appSettings
							.getProperty("JettyMinThreads") != null ? Integer
							.parseInt(_appSettings
									.getProperty("JettyMinThreads")) : 1;
					_QueuedThreadPool.setMaxThreads(JettyMaxThreads);
					_QueuedThreadPool.setMinThreads(JettyMinThreads);
					server.setThreadPool(_QueuedThreadPool);
				}
				SocketConnector connector = new SocketConnector();
				connector.setReuseAddress(true);
				connector.setMaxIdleTime(30000);
				connector.setSoLingerTime(0);

				// HTTPListenPort has no default: if it is absent or non-numeric, parseInt throws
				// and the process exits.
				connector.setPort(Integer.parseInt(XMLConfig.GetXMLConfig()
						.AppSettings().getProperty("HTTPListenPort")));

				server.setConnectors(new Connector[] { connector });
				server.setHandler(handler);
				if (XMLConfig.GetXMLConfig().AppSettings()
						.getProperty("HTTPServletController") != null) {
					handler.addServletWithMapping(XMLConfig.GetXMLConfig()
							.AppSettings()
							.getProperty("HTTPServletController"), "/");
				}
				
				try{
    				Object _settings = XMLConfig.GetXMLConfig().GetInit(ServiceInfoSettings.class.getName());
    				if(_settings!=null){
    					ServiceInfoSettings _ServiceInfoSettings =(ServiceInfoSettings)_settings; 
    					ServiceInfoData  _ServiceInfoData;
    					String key;
    					Iterator<String> list = _ServiceInfoSettings._ServiceSettings.keySet().iterator();  
						while(list.hasNext())  
						 {  
						    key=list.next();  
						    _ServiceInfoData= _ServiceInfoSettings._ServiceSettings.get(key);
						    try {
								// Class.forName checks that the class loads before it is mapped; a
								// failing entry is printed and skipped while the others still
								// register.
								Class.forName(_ServiceInfoData.classImpl);
								handler.addServletWithMapping(_ServiceInfoData.classImpl,_ServiceInfoData.uri);
							} catch (Exception e) {
								System.out.println("加载"+_ServiceInfoData.toString()+"失败 ");
							}
						 } 
    				}
				}catch(Exception e){
					e.printStackTrace();
				}
				server.start();
				isRun = 1;
				server.join();
			} catch (Exception e) {
				e.printStackTrace();
				// Any startup or runtime failure ends the process with status 1.
				System.exit(1);
			}

		}

	}
}
