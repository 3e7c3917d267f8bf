package com.autonavi.library.prase.xml.analy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Xml的解析对外接口
 */
public interface IXmlMsgSetBean {
    /** 获得对应字段的映射 */
    Map<String, List<Field>> getMapAnnField(Class clazz);
    /** 迭代所有的节点 */
    <T> void nodeAnaly(List<Element> list, Map<String, List<Field>> elementsMap,T object);
    /** 设置字段的值 */
    <T> void setBeanDate(T object, Field field, Element element);
    /** 迭代所有的节点 并加入集合*/
    <T>void collectionNodeAnaly(List<Element> list,List collectionList, Map<String, List<Field>> elementsMap,Class<T> clazz);
    /**
     * xml到bean的解析
     */
    <T> T xmlToBeanDate(Map<String, List<Field>> map, Document doc, Class<T> clazz);
    <T>List<T> xmlToBeanList(Map<String, List<Field>> map, Document document,Class<T> clazz);


}
