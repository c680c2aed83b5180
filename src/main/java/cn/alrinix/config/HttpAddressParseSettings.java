/*
 * Reads every HttpAddressParseData element under each HttpAddressParseSettings section into one
 * table keyed by its name attribute, for SMSHttpClient to look up.
 */
package cn.alrinix.config;

import cn.alrinix.common.IXMLReadDisposal;

import java.util.Hashtable;
import java.util.Iterator;

import org.dom4j.Element;

public class HttpAddressParseSettings implements IXMLReadDisposal {
	
	/**
	 * The table is keyed by name, so a later entry with the same name replaces the earlier one,
	 * even across sections.
	 */
	public Hashtable<String, HttpAddressParseData> HttpAddressParseSettingsList	=new Hashtable<String, HttpAddressParseData>();
	@Override
	public void ElementReader(Element root, String path) {
		for ( Iterator<Element> i = root.elementIterator("HttpAddressParseSettings"); i.hasNext();) { 
			Element section = i.next(); 			
			for ( Iterator<Element>  j = section.elementIterator("HttpAddressParseData"); j.hasNext();) { 
				Element e = j.next();
				HttpAddressParseData data=new HttpAddressParseData();
				// All six attributes are required: a missing one makes attribute() return null and
				// getText throw, which stops the read at that entry.
				data.setName(e.attribute("name").getText());
				data.setAddressString(e.attribute("addressString").getText());
				data.setPortString(e.attribute("portString").getText());
				data.setProcessString(e.attribute("processString").getText());
				data.setConnectionCount(Integer.parseInt(e.attribute("connectionCount").getText()));
				data.setUriString(e.attribute("uri").getText());				
				HttpAddressParseSettingsList.put(data.getName(), data);
			}
		} 
	}

}
