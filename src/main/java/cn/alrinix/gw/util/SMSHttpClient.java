package cn.alrinix.gw.util;

import cn.alrinix.common.XMLConfig;
import cn.alrinix.config.HttpAddressParseData;
import cn.alrinix.config.HttpAddressParseSettings;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class SMSHttpClient {
	/**
	 * The instance is built when the class loads, so XMLConfig must already hold its settings by
	 * the first use; a non-numeric setting makes the constructor throw and class initialization
	 * fail.
	 */
	private static volatile SMSHttpClient _SMSHttpClient = new SMSHttpClient();
	private ClientConnectionManager cm = null;
	private HttpParams params=new BasicHttpParams();
	public static SMSHttpClient GetSMSHttpClient() {
		return _SMSHttpClient;
	}
	private SMSHttpClient() {
		// Each of the three values is parsed from app settings, with a default when the key is
		// absent: 10 connections, a 60000 ms connect timeout and a 60000 ms read timeout.
		int ConnectionCount = XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("HTTPClientConnectionCount") != null ? Integer
				.parseInt(XMLConfig.GetXMLConfig().AppSettings()
						.getProperty("HTTPClientConnectionCount")) : 10;// 默认10个连接
		int CONNECTION_TIMEOUT = XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("HTTPCONNECTION_TIMEOUT") != null ? Integer
				.parseInt(XMLConfig.GetXMLConfig().AppSettings()
						.getProperty("HTTPCONNECTION_TIMEOUT")) : 60000;// 60秒连接超时
		int SO_TIMEOUT =XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("HTTPSO_TIMEOUT") != null ? Integer
				.parseInt(XMLConfig.GetXMLConfig().AppSettings()
						.getProperty("HTTPSO_TIMEOUT")) : 60000;// 60秒应答超时
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				CONNECTION_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT);
		HttpProtocolParams.setVersion(params,HttpVersion.HTTP_1_1 );

//------------------以下为变换处理-------------		
		HttpAddressParseSettings _HttpAddressParseSettings =(HttpAddressParseSettings) XMLConfig.GetXMLConfig().GetInit(HttpAddressParseSettings.class.getName());
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		if(_HttpAddressParseSettings!=null){

			HttpAddressParseData _HttpAddressParseData;
			Iterator<String> list = _HttpAddressParseSettings.HttpAddressParseSettingsList.keySet().iterator();
			// One bean holds every entry's cap; a host that no entry names gets HTTPClientConnectionCount.
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(ConnectionCount);
            // From here on, ConnectionCount becomes the pool total, built as the sum of the
            // entries' caps; for example, entries with 10 and 5 give 15.
            ConnectionCount=0;		
			while(list.hasNext())
			{
			   String Key=list.next();
			   _HttpAddressParseData	=_HttpAddressParseSettings.HttpAddressParseSettingsList.get(Key);
			   ConnectionCount+=_HttpAddressParseData.getConnectionCount();
			   HttpHost host = new HttpHost(_HttpAddressParseData.getAddressString(),
					   Integer.parseInt(_HttpAddressParseData.getPortString()));
			   connPerRoute.setMaxForRoute(new HttpRoute(host),_HttpAddressParseData.getConnectionCount());
			   ConnManagerParams.setMaxConnectionsPerRoute(params,connPerRoute);

			   // Schemes are registered by protocol name with that entry's port as the default,
			   // using plain sockets; entries sharing a protocol but differing in port leave
			   // whichever was registered last.
			   schemeRegistry.register(new Scheme(_HttpAddressParseData.getProcessString(),PlainSocketFactory.getSocketFactory(), Integer.parseInt(_HttpAddressParseData.getPortString())));
			}						
		}else{
			ConnPerRouteBean connPerRoute = new ConnPerRouteBean(ConnectionCount);
			String hostPortString = "127.0.0.1:80";
			String[] _hostPortString = hostPortString.split(":");
			HttpHost localhost = new HttpHost(_hostPortString[0],
					Integer.parseInt(_hostPortString[1]));
			connPerRoute.setMaxForRoute(new HttpRoute(localhost),ConnectionCount);	
			ConnManagerParams.setMaxConnectionsPerRoute(params,connPerRoute);
			schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), Integer.parseInt(_hostPortString[1])));
		}		
		
		// A caller waits at most 10000 ms for a free pooled connection.
		ConnManagerParams.setTimeout(params, 10000);
		// The whole pool holds the summed connection count.
		ConnManagerParams.setMaxTotalConnections(params, ConnectionCount);
		HttpConnectionParams.setConnectionTimeout(params,CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		// The pool is still empty here; GetHttpClient closes the connections idle for three minutes.
		cm.closeIdleConnections(180000L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Each call returns a new DefaultHttpClient over the shared manager and params, so every
	 * client draws from one pool with the same timeouts.
	 */
	public HttpClient GetHttpClient() {
		cm.closeIdleConnections(180000L, TimeUnit.MILLISECONDS);
		return new DefaultHttpClient(cm,params);
	}
		
	public static String getUrlString(String key) {
		
		String urlString = XMLConfig.GetXMLConfig().AppSettings().getProperty(key);
		HttpAddressParseSettings _HttpAddressParseSettings =(HttpAddressParseSettings) XMLConfig.GetXMLConfig().GetInit(HttpAddressParseSettings.class.getName());
		if(_HttpAddressParseSettings!=null){
		       HttpAddressParseData _HttpAddressParseData=null;
		       if(urlString!=null){
		    	      _HttpAddressParseData =_HttpAddressParseSettings.HttpAddressParseSettingsList.get(urlString); 
		       }else
		         {
		    	  _HttpAddressParseData =_HttpAddressParseSettings.HttpAddressParseSettingsList.get(key); 
		         }
		       
		       if(_HttpAddressParseData!=null){
		    	   urlString=_HttpAddressParseData.getProcessString()+"://"+_HttpAddressParseData.getAddressString()+":"+_HttpAddressParseData.getPortString()+_HttpAddressParseData.getUriString();
		       }
		}	
		return urlString;
	}
}
