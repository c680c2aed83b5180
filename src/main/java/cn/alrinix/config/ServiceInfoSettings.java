/*
 * Collects the uri/classImpl pairs from every ServiceInfoData element into a table keyed by uri,
 * which ServerListen walks to register servlets.
 */
package cn.alrinix.config;

import cn.alrinix.common.IXMLReadDisposal;

import java.util.Hashtable;
import java.util.Iterator;

import org.dom4j.Element;

public class ServiceInfoSettings implements IXMLReadDisposal {
    public Hashtable<String, ServiceInfoData> _ServiceSettings	=new Hashtable<String, ServiceInfoData>();
	@Override
	public void ElementReader(Element root, String path) {
		
		for ( Iterator<Element> i = root.elementIterator("ServiceInfoSettings"); i.hasNext();) { 
			Element section = i.next(); 			
			for ( Iterator<Element>  j = section.elementIterator("ServiceInfoData"); j.hasNext();) { 
				Element e = j.next();
				ServiceInfoData _ServiceInfoData=new ServiceInfoData();
				_ServiceInfoData.uri=e.attribute("uri").getText();
				_ServiceInfoData.classImpl=e.attribute("classImpl").getText();
				
				// Because the table is keyed by uri, two entries for the same path leave only the
				// last one read.
				_ServiceSettings.put(_ServiceInfoData.uri, _ServiceInfoData);
			}
		}
	}

}
