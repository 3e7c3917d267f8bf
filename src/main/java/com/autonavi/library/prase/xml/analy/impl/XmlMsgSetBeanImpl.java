/*
 * Fills annotated beans from a dom4j Document by reflection. getMapAnnField maps each element name
 * to all fields annotated with it. xmlToBeanDate applies the root's attributes and then hands the
 * root's children to nodeAnaly. nodeAnaly sets attribute fields from node attributes, leaf text
 * through setBeanDate, and list fields through setValue or collectionNodeAnaly. Unmapped nodes are
 * descended into, so values can sit at any depth. xmlToBeanList instead treats each root child as
 * one bean and reads only its direct children's text.
 */
package com.autonavi.library.prase.xml.analy.impl;

import android.util.Log;

import com.autonavi.library.prase.xml.analy.IXmlMsgSetBean;
import com.autonavi.library.prase.xml.annotation.AnAttribute;
import com.autonavi.library.prase.xml.annotation.AnCollection;
import com.autonavi.library.prase.xml.annotation.AnElement;
import com.autonavi.library.prase.xml.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

public class XmlMsgSetBeanImpl implements IXmlMsgSetBean
{
    /**
     * 说明：集合类型声明的阶级属性赋值
     * @param nodes
     * @param listValue
     * @param cls
     */
    private <T>void setValue(List<Element> nodes,List listValue,
                    Class<T> cls)
    {
        //遍历list节点
        for (Element inode:nodes)
        {
            // Each node's trimmed text is converted to cls by Utils.dataCast and appended in
            // document order; child names are not checked. For example, <tags><t> 1
            // </t><t>2</t></tags> passes "1" and "2".
            listValue.add(Utils.dataCast(cls, inode.getTextTrim()));
        }
    }

    /**
     * 说明：解析带集合的节点
     * @param nodes
     * @param returnList
     * @param mapAnnField
     * @param cls
     */
    @Override
    public <T>void collectionNodeAnaly(List<Element> nodes,
        List returnList, Map<String, List<Field>> mapAnnField,
        Class<T> cls)
    {
        // Set only when some node in this call's own list is assigned as leaf text. Attributes or
        // list fields alone do not set it, so an entity holding only those is not added.
        boolean isCreate = false;

        try
        {
            // One entity serves every node in this list, and each recursive call below creates its
            // own. Class.newInstance needs an accessible no-argument constructor.
            T entity = cls.newInstance();

            //遍历子节点,解析元素
            nodeAnalyLoop: for (Element node:nodes)
            {
                //获取当前节点名称，并取集合
                String nodeName = node.getName();

                // The lookup is by element name only, and a missing name sends the node to the
                // descent branch below.
                List<Field> listAnnField = mapAnnField.get(nodeName);
                //2.1第1优先级 先遍历list节点集合 和 定义的字段的名称
                if (listAnnField != null)
                {
                	boolean flag = true;
                	
                	//对应java字段名称的好处是---->好处是简洁
                    forAnnField:for (Field field:listAnnField)
                    {
                        //判断当前字段要不要添加为属性(注解不为空)
                        if (field.isAnnotationPresent(AnAttribute.class))
                        {
                            AnAttribute attribute = field.getAnnotation(AnAttribute.class);
                            field.setAccessible(true);
                            //根据java字段中的注释中的key
                            String attributeName = "".equals(attribute.value()) ? field.getName() : attribute.value();
                            Attribute att = node.attribute(attributeName);

                            //获取属性值
                            Object obj = ( null == att) ? "" : att.getData();
                            //属性值为空则不解析
                            if("".equals(obj))
                            {
                                // A missing or empty attribute leaves the field unset and skips
                                // the list check for this field.
                                continue forAnnField;
                            }
                            else
                            {
                                // The attribute text is converted to the field's declared type
                                // before being set.
                                field.set(entity, Utils.dataCast(field.getType(), att.getData()) );
                            }
                        }

                        //判断属性是否是集合
                        if (field.isAnnotationPresent(AnCollection.class))
                        {
                            AnCollection anCollection = field.getAnnotation(AnCollection.class);
                            field.setAccessible(true);
                            //获取声明时在注解中定义的类型Class
                            Class<T>  className = (Class<T>)anCollection.beanClass();
                            // A fresh list replaces any earlier value of the field, so a repeated
                            // list element keeps only the last one's items.
                            List listValue = new ArrayList();
                            //判断当前集合类型是否为基本类型
                            if (Utils.isBasicTypes(className))
                            {
                                setValue(node.elements(), listValue, className);
                            }
                            else
                            {
                                //递归调用函数,获取子节点的字段引用注解集合
                                Map<String, List<Field>> computeMapAnnField = getMapAnnField(className);
                                //递归调用当前方法
                                collectionNodeAnaly(node.elements(), listValue, computeMapAnnField, className);
                            }

                            //把集合填充至对象的对应的集合字段中
                            field.set(entity, listValue);

                            //不管是class注解是attribute还是collection，只要开始标示正确，就将属性值更新
                            flag = false;
                        }
                    }
                    
                    // flag stays true when no field under this name is a list field. The node is
                    // then either a container with children or a leaf.
                    if(flag)
                    {
                    	//进入递归
                        if (node.elements().size() > 0)
                        {
                            // A mapped container that is not a list is not set on entity. Instead
                            // its children are parsed into new entities added to the same
                            // returnList.
                            collectionNodeAnaly(node.elements(), returnList, mapAnnField, cls);
                            continue nodeAnalyLoop;
                        }

                        // Marks entity for adding. The text goes to the first non-attribute field
                        // under this name, chosen by valueField.
                        isCreate = true;
                        //给相应的字段赋值
                        setBeanDate(entity, valueField(listAnnField), node);
                    }
                }
                //第3优先级-- 哪里都没有拿到item值(key值)
                else
                {
                    //进入递归
                    if (node.elements().size() > 0)
                    {
                        // Worked case: for
                        // <users><user><id>1</id></user><user><id>2</id></user></users>, take
                        // beanClass User mapping only id. "user" is unmapped, so each <user>
                        // recurses, creates a User, sets id and adds it. The outer entity assigns
                        // no leaf and is dropped, giving two Users.
                        collectionNodeAnaly(node.elements(), returnList, mapAnnField, cls);
                    }
                }
            }

            //将对象添加至集合中
            if (isCreate)
            {
                // The entity is added once per call, after all its nodes have been applied.
                returnList.add(entity);
            }
        }
        catch (RuntimeException e)
        {
            throw e;

        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * 说明：获取注解和引用的Map键值对
     * @param clazz
     * @return
     */
    @Override
    public Map<String, List<Field>> getMapAnnField(Class clazz)
    {
        // Attribute and value fields stay in one list per name, e.g. attribute id and field name
        // both under user give user -> [id, name]. The parsing methods tell them apart by
        // @AnAttribute.
        Field[] clsField = clazz.getDeclaredFields();//对象类字段反射
        Map<String, List<Field>> mapAnno = new HashMap<String, List<Field>>();

        for (Field field:clsField)
        {
            //将所有注解声明的字段引用取出
            AnElement node = field.getAnnotation(AnElement.class);

            if (node == null)
            {
                continue;
            }
            String anno = "".equals(node.value()) ? field.getName() : node.value();
            //如果注解为默认值，则赋值为字段名称，否则为注解对应的值
            //一个元素可能被多个字段引用
            //先从mapAnno的key对应的值，因为一个元素可能被多个字段引用，如果取到则add进同段引用名来，如果没有就新new一个
            List<Field> listAttribute = mapAnno.get(anno);
            //创建新的list,并且将Map的对应value实例化
            if(listAttribute == null)
            {
                // Each list gets its first field on creation, so no stored list is ever empty,
                // which valueField relies on.
                listAttribute = new ArrayList<Field>();
            }

            //将字段属性添加到list容器中
            listAttribute.add(field);
            //更新mapAnno----key ：字段名称或者字段名称中的注释 ；  value：字段名称列表(注意是字段引用)
            mapAnno.put(anno, listAttribute);
        }

        return mapAnno;
    }

    /**
     * 说明：解析节点元素
     * 1.解析集合(解析list节点)
     * 1.1第2优先级 如果有值 且name判断为集合标示符，且为class,就转换成对应的类型，并且保存为集合字段
     * 1.2第1优先级 1.2.1如果有值(item),就转换成对应的类型
     * 2.如果都没有(只有connectId) 5表中都没有或者只有connectId的,就是子元素,递归调用该方法，再次匹配
     * @param nodes
     * @param mapAnno
     * @param entity
     */
    @Override
    public <T>void nodeAnaly(List<Element> nodes,
            Map<String,List<Field>> mapAnno, T entity)
    {
        try
        {
            //遍历解析子节点
            for (Element node:nodes)
            {
                //获取当前节点名称，并取集合
                String defECollectName = node.getName();
                //获取当前子元素名称的java字段名称列表
                List<Field> listAnnField = mapAnno.get(defECollectName);

                //第1优先级 先遍历list节点集合 和 定义的 类注解名称
                if (listAnnField != null)
                {
                	boolean flag = true;

                	//对应java字段名称的好处是---->好处是简洁
                    forAnnField:for (Field field:listAnnField)
                    {
                        //判断当前字段要不要添加为属性(注解不为空)
                        if (field.isAnnotationPresent(AnAttribute.class))
                        {
                            AnAttribute attribute = field.getAnnotation(AnAttribute.class);
                            field.setAccessible(true);
                            //根据java字段中的注释中的key
                            //获取java字段中的注解值
                            String attributeName = "".equals(attribute.value()) ? field.getName() : attribute.value();
                            Attribute att = node.attribute(attributeName);
                            //获取属性值
                            Object obj = ( null == att) ? "" : att.getData();
                            //属性值为空则不解析
                            if("".equals(obj))
                            {
                                // A missing or empty attribute leaves the field unset and skips
                                // the list check for this field.
                                continue forAnnField;
                            }
                            else
                            {
                                field.set(entity, Utils.dataCast(field.getType(), att.getData()) );
                            }
                        }
                        //判断属性是否是集合
                        if (field.isAnnotationPresent(AnCollection.class))
                        {
                            AnCollection anCollection = field.getAnnotation(AnCollection.class);
                            Log.e("==============list=========",field.toString());
                            field.setAccessible(true);//设置可访问
                            //获取声明时在注解中定义的类型Class----为了将list集合转换成和注解声明的类型
                            Class className = anCollection.beanClass();
                            // A fresh list replaces any earlier value, so a repeated list element
                            // keeps only the last one's items.
                            List listValue = new ArrayList();//申请集合容器

                            //判断当前集合类型是否为基本类型
                            if(Utils.isBasicTypes(className))
                            {
                                //如果节点集合为基础类型执行该方法,取出该方法中的内部集合
                                setValue(node.elements(), listValue, className);
                            }
                            else
                            {
                                //递归调用函数,获取子节点的字段引用注解集合
                                Map<String, List<Field>> computeMapAnnField = getMapAnnField(className);
                                //递归调用当前方法
                                collectionNodeAnaly(node.elements(), listValue, computeMapAnnField, className);
                            }

                            //把集合填充至对象的对应的集合字段中
                            field.set(entity, listValue);

                            //不管是class注解是attribute还是collection，只要开始标示正确，就将属性值更新
                            flag = false;
                        }
                    }

                    if(flag)
                    {
                        //进入递归
                        if (node.elements().size() > 0)
                        {
                            // A mapped container that is not a list is flattened: its children are
                            // matched against the same map and written into the same entity.
                            // Otherwise the node is a leaf whose text is set.
                            nodeAnaly(node.elements(), mapAnno, entity);
                            continue ;
                        }
                        //给相应的字段赋值
                        setBeanDate(entity, valueField(listAnnField), node);
                    }
                }
                //第2优先级-- 哪里都没有拿到item值(key值)
                else
                {
                    //进入递归
                    if (node.elements().size() > 0)
                    {
                        // Unmapped nodes are descended into, e.g. <data><name>x</name></data> with
                        // only name mapped still sets name.
                        nodeAnaly(node.elements(), mapAnno, entity);
                    }
                    continue ;
                }
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }


    }

    /**
     * 说明：给字段赋值
     * @param entity  对象实例
     * @param field  字段引用
     * @param node  节点实例
     */
    @Override
    public <T>void setBeanDate(T entity, Field field, Element node)
    {
        try
        {
            //给相应的字段赋值
            field.setAccessible(true);
            // Whitespace around the text is trimmed before the value is converted to the field's
            // declared type.
            field.set(entity, Utils.dataCast(field.getType(), node.getTextTrim()));
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * 将xml字符串转换成javacBean对象
     *
     * @param mapAnno 表和字段引用对应的map集合
     * @param doc Document
     * @param cls 对象对应的class
     * @return
     */
    @Override
    public <T> T xmlToBeanDate(Map<String, List<Field>> mapAnno,
        Document doc, Class<T> cls)
    {
        try
        {
            // mapAnno is looked up by element name only; nothing here checks that it was built
            // from cls.
            T entity = cls.newInstance();
            Element root = doc.getRootElement();//根元素

            //获取元素根节点
            List<Element> nodes = root.elements();//第1根元素的连接（包括connectId）的所有子元素
            String  defRootElemName = root.getName();//根元素名称

            //获取元素根节点的注解字段
            List<Field> listAnnField = mapAnno.get(defRootElemName);
            //class中的相应字段
            if(listAnnField != null)
            {
    	        //对应java字段名称的好处是---->好处是简洁
                forField: for (Field field:listAnnField)
    	        {
    	            //判断当前字段要不要添加为属性(注解不为空)
                    if (field.isAnnotationPresent(AnAttribute.class))
                    {
                        AnAttribute attribute = field.getAnnotation(AnAttribute.class);
                        field.setAccessible(true);
                        //根据java字段中的注释中的key
                        //获取java字段中的注解值
                        String attributeName = "".equals(attribute.value()) ? field.getName() : attribute.value();
                        Attribute att = root.attribute(attributeName);

                        //获取属性值
                        Object obj = ( null == att) ? "" : att.getData();
                        //属性值为空则不解析
                        if("".equals(obj))
                        {
                            // A missing or empty root attribute leaves the field as the
                            // constructor set it.
                            continue forField;
                        }
                        else
                        {
                            field.set(entity, Utils.dataCast(field.getType(), att.getData()) );
                        }
                    }
                }

            }

            //解析子节点,底层dom方法只是封装了Iterator接口对list进行循环
            nodeAnaly(nodes, mapAnno, entity);
            // entity is returned even if no node matched, holding whatever its constructor set.
            return entity;

        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * 将xml字符串转换成javacBean对象的集合，参数同上
     */
    @Override
    public <T> List<T> xmlToBeanList(Map<String, List<Field>> mapAnno,
        Document doc, Class<T> beanCls)
    {
        try
        {
            List<T> list = new ArrayList<T>();
            Element root = doc.getRootElement();
            Element node = null;
            List<Element> itemList = root.elements();//item 子元素列表
            T object = null;
            // Each root child becomes one bean, which is added even when none of its children
            // match. Only direct children are read, as text; attributes and deeper nodes are
            // ignored, and the item names are not checked. For example,
            // <list><row><id>1</id></row><row><id>2</id></row></list> yields two beans, with id
            // converted from "1" and "2".
            for(Iterator<Element> it = itemList.iterator(); it.hasNext(); )
            {
                // A new instance is made per item, so beans share no state.
                object = beanCls.newInstance();
                node = it.next();
                List<Element> subItems = node.elements();
                for (Iterator<Element> subIt = subItems.iterator(); subIt.hasNext(); )
                {
                    Element subNode = subIt.next();
                    // Any child name not in mapAnno yields null and is skipped.
                    List<Field> listAnnField = mapAnno.get(subNode.getName());
                    if (listAnnField == null)
                    {
                        continue;
                    }

                    //给相应的字段赋值
                    setBeanDate(object, valueField(listAnnField), subNode);
                }
                //将bean对象放入到列表中
                list.add(object);
            }

            return list;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    //取节点文本对应的字段：优先取非属性字段
    private static Field valueField(List<Field> fields)
    {
        // fields must be non-empty. If every field is an attribute field, the first one is
        // returned and receives the node's text.
        for (Field f : fields)
        {
            if (!f.isAnnotationPresent(AnAttribute.class))
            {
                return f;
            }
        }
        return fields.get(0);
    }

    //原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E
    {
        // E is inferred as RuntimeException at each call site, so the erased cast rethrows the
        // original exception unchanged. The RuntimeException return type only lets callers write
        // throw sneakyThrow(e).
        throw (E) e;
    }

}
