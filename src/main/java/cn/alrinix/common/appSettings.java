package cn.alrinix.common;

import java.util.Iterator;
import java.util.Properties;

import org.dom4j.Element;

/**
 * The appSettings section: one property per add element; an unset key reads as null.
 */
public class appSettings extends Properties implements IXMLReadDisposal {
	private static final long serialVersionUID = 1L;
	@Override
	public void ElementReader(Element root, String path) {
		// Every appSettings section is read; a key repeated later overwrites the earlier value.
		for ( Iterator<Element> i = root.elementIterator("appSettings"); i.hasNext();) { 
			Element section = i.next(); 			
			for ( Iterator<Element>  j = section.elementIterator("add"); j.hasNext();) { 
				Element e = j.next();
				// Both attributes are required; a missing one throws from getText().
				setProperty(e.attribute("key").getText(), e.attribute("value").getText());
			}
		}
	}

}
