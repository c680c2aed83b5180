package cn.alrinix.common;

import org.dom4j.Element;

/**
 * Reads its own section of the XML configuration file.
 */
public interface IXMLReadDisposal {
	/**root为配置文件的根元素，path为配置文件路径**/
	public void ElementReader(Element root, String path);
}
