package cn.alrinix.config;

public class HttpAddressParseData {
    /**配置名称，作为查找键**/
	private String name = "";
	/**协议 例如http**/
	private String processString = "";
	/**服务端地址 例如127.0.0.1**/
	private String addressString = "";
	/**服务端端口 例如80**/
	private String portString = "";
	/**连接数 例如10**/
	private int connectionCount = 0;
	/**请求的uri路径，拼接在地址和端口之后**/
	private String uriString = "";
	public String getUriString() {
		return uriString;
	}
	public void setUriString(String uriString) {
		this.uriString = uriString;
	}
	public int getConnectionCount() {
		return connectionCount;
	}
	public void setConnectionCount(int connectionCount) {
		this.connectionCount = connectionCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProcessString() {
		return processString;
	}
	public void setProcessString(String processString) {
		this.processString = processString;
	}
	public String getAddressString() {
		return addressString;
	}
	public void setAddressString(String addressString) {
		this.addressString = addressString;
	}
	/**
	 * The port is kept as text, and SMSHttpClient parses it with Integer.parseInt, so a
	 * non-numeric port fails there rather than here.
	 */
	public String getPortString() {
		return portString;
	}
	public void setPortString(String portString) {
		this.portString = portString;
	}
}
