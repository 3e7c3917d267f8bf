package com.autonavi.library.prase.xml.analy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 对外接口，用于对Java Bean的操作
 */
public interface IJavaBeanToXml {
    /** 生成对应的xml */
    <T> void toXmlString(T bean,Element parent);
    <T> void createAttribute(List<Field> list,Element element,T bean);
    <T> void addCollectionChildElement(Field field,Element element,Object obj);
    <T> Map<String,List<Field>> getAttributesMap(Class<T> clazz);
    <T> Map<String,Field> getElementsMap(Class<T> clazz);

}
