package com.autonavi.library.prase.xml.usercalls;

import com.autonavi.library.prase.xml.analy.IXmlMsgSetBean;
import com.autonavi.library.prase.xml.analy.impl.XmlMsgSetBeanImpl;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import java.io.InputStream;

/**
 * Parses an XML reply into a bean whose fields carry @AnElement/@AnAttribute/@AnCollection.
 */
public class XmlToBeanAnaly {
    private final IXmlMsgSetBean analy = new XmlMsgSetBeanImpl();

    public <T> T xmlToBean(InputStream in, Class<T> type) throws DocumentException {
        Document document = SAXReader.createDefault().read(in);
        return analy.xmlToBeanDate(analy.getMapAnnField(type), document, type);
    }
}
