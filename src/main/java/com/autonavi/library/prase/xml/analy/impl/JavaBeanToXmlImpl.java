/*
 * Writes an annotated bean into a dom4j element tree by reflection. toXmlString takes the element
 * names from the class's @AnElement fields and splits those fields into attribute fields
 * (getAttributesMap) and value fields (getElementsMap). For each name it appends at most one child
 * element under the given parent, carrying attributes, text or a nested list. List fields go
 * through addCollectionChildElement, which repeats the same per-name dispatch for every list item
 * and recurses for lists inside items. The shared isCreate flag decides whether a null value is
 * left out (true) or written as an empty element (false).
 */
package com.autonavi.library.prase.xml.analy.impl;

import com.autonavi.library.prase.xml.analy.IJavaBeanToXml;
import com.autonavi.library.prase.xml.annotation.AnAttribute;
import com.autonavi.library.prase.xml.annotation.AnCollection;
import com.autonavi.library.prase.xml.annotation.AnElement;
import com.autonavi.library.prase.xml.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

public class JavaBeanToXmlImpl implements IJavaBeanToXml
{
    public boolean isCreate = false;

    /**
     * 说明：获取声明类中字段的元素注解值
     * @param cls
     * @return
     *
     */
    private <T>Set<String> getAllElements(Class<T> cls)
    {
        // Collects one name per @AnElement field, attribute fields included. An empty annotation
        // value falls back to the field name, e.g. field age gives "age" and @AnElement("a") gives
        // "a". As a result, every name here is also a key in getAttributesMap, in getElementsMap,
        // or in both.
        Field[] fieldCls = cls.getDeclaredFields();
        Set<String> setField = new HashSet<String>();

        for (Field field: fieldCls)
        {
            AnElement elementAnno = field.getAnnotation(AnElement.class);

            if (elementAnno != null)
            {
                //如果注解为默认值，则赋值为字段名称，否则为注解对应的值
                String value = "".equals(elementAnno.value())?field.getName():elementAnno.value();
                // The Set merges duplicates, so several fields sharing a name yield a single
                // element per bean.
                setField.add(value);
            }
        }

        return setField;
    }

    /**
     * 说明：为集合添加子元素
     * @param field 集合引用
     * @param element 父节点
     * @param object 对象
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T>void addCollectionChildElement(Field field,Element element,
            Object object)
    {
        // The field must carry @AnCollection and hold a List. field.get below relies on a
        // non-public field having already been made accessible, which both callers here do with
        // setAccessible(true). The three maps for beanClass are built once and reused for every
        // item.
        try
        {
            //获取字段上的＠collection注解
            AnCollection anCollection = field.getAnnotation(AnCollection.class);
            //获取声明时在注解中定义的类型Class
            Class<T> cls = (Class<T>)anCollection.beanClass();

            //获取声明类中字段的元素注解值
            Set<String> clsAnnoField = getAllElements(cls);
            //获取所有属性的和又属性注解对应的map集合
            Map<String, List<Field>> clsAttr = getAttributesMap(cls);
            //获取所有子元素注解和属性的map集合
            Map<String,Field> clsElemXml = getElementsMap(cls);

            Element elemChild = null;
            // Each list item gets its own child named by the annotation's childElement, e.g. two
            // items under childElement "item" give two <item> children of element.
            for (Object objectObj: (List<Object>)field.get(object))
            {
                Element itemElement = element.addElement(anCollection.childElement());
                //判断元素类型是否为基础值
                if (Utils.isBasicTypes(cls))
                {
                    //如果是基础字段类型，直接转换为字符串，给当前Element设置值
                    itemElement.setText(objectObj.toString());
                    // An item whose class Utils.isBasicTypes accepts is written as its toString
                    // text only. The per-name dispatch below applies only to bean items.
                    continue;
                }

                //遍历声明类中的字段集合
                for (String element_value: clsAnnoField)
                {
                    //获取集合对应的字段引用
                    Field obj = clsElemXml.get(element_value);
                    //获取集合对应的注解类对应的值
                    List<Field> attrList = clsAttr.get(element_value);
                    //判断属性是否是集合
                    if (obj != null && obj.isAnnotationPresent(AnCollection.class))
                    {
                        // This mirrors the list case of toXmlString, applied to the item. A null
                        // list is omitted when isCreate is true, and written as an empty element
                        // when it is false and there are no attributes. A non-null list recurses
                        // into a new element, or into the attribute element made just above.
                        obj.setAccessible(true);
                        //获取当前对象中集合字段值
                        Object fieldObj = obj.get(objectObj);
                        //判断属性集合是否为空
                        if (attrList != null)
                        {
                            //创建子元素（非集合字段）
                            elemChild = itemElement.addElement(element_value);
                            //调用方法给子元素添加属性
                            createAttribute(attrList, elemChild,objectObj);
                        }
                        //判断是否创建空元素
                        if (fieldObj != null || !isCreate)
                        {
                            //判断是否添加为空的集合字段
                            if (fieldObj == null && !isCreate && attrList == null)
                            {
                                elemChild = itemElement.addElement(element_value);
                            }
                            else if (fieldObj != null && attrList == null)
                            {
                                //创建集合中的子元素
                                elemChild = itemElement.addElement(element_value);
                                addCollectionChildElement(
                                        obj, elemChild, objectObj);
                            }
                            else if(fieldObj != null && attrList != null)
                            {
                                // elemChild is the attribute element created for this name in this
                                // same pass, so the list items go inside it.
                                addCollectionChildElement(
                                        obj, elemChild, objectObj);
                            }
                        }
                    }
                    else if (attrList != null && obj != null)
                    {
                        //创建子元素（非集合字段）
                        elemChild = itemElement.addElement(element_value);
                        //给子元素添加属性
                        createAttribute(attrList, elemChild,objectObj);

                        // The element carries its attributes; its text comes from the value field
                        // that shares the name.
                        obj.setAccessible(true);
                        //获取当前对象中字段值
                        Object fieldObj = obj.get(objectObj);
                        //判断字段值是否为空，------ 还有其他情况，特殊类型，例如Date类型
                        if (fieldObj == null)
                        {
                            // A null value leaves the element with empty text. Its attributes were
                            // already set by createAttribute.
                            elemChild.setText("");
                        }
                        else
                        {
                            elemChild.setText(fieldObj.toString());
                        }
                    }
                    else if (attrList != null && obj == null)
                    {
                        //创建子元素（非集合字段）
                        elemChild = itemElement.addElement(element_value);
                        //给子元素添加属性
                        createAttribute(attrList, elemChild,objectObj);
                    }
                    else if (attrList == null && obj != null)
                    {
                        obj.setAccessible(true);
                        //获取当前对象中字段值
                        Object fieldObj = obj.get(objectObj);
                        if (fieldObj == null && isCreate)
                        {
                            // With isCreate true, a null value adds nothing for this name inside
                            // this item.
                            continue;
                        }
                        else if (fieldObj == null && !isCreate)
                        {
                            elemChild = itemElement.addElement(element_value);
                        }
                        else
                        {
                            //创建子元素（非集合字段）
                            elemChild = itemElement.addElement(element_value);
                            // The text is the value's toString(), e.g. Integer 7 gives "7".
                            elemChild.setText(fieldObj.toString());
                        }
                    }
                }
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            // Reflection's checked exceptions, such as IllegalAccessException, leave through
            // sneakyThrow without being wrapped. Runtime exceptions are rethrown unchanged by the
            // clause above.
            throw sneakyThrow(e);
        }
    }

    /**
     * 说明：给元素生成对应的属性
     * @param attrList 需要生成属性的字段列表
     * @param nodeElement 需要生成属性的元素
     * @param obejct 对象实例
     */
    @Override
    public <T>void createAttribute(List<Field> attrList, Element nodeElement,
            T obejct)
    {
        try
        {
            // Every field in attrList is expected to carry @AnAttribute, which the lists from
            // getAttributesMap satisfy. Attributes are added in list order.
            for (Field field: attrList)
            {
                //获取字段上的属性注解
                AnAttribute attribute = field.getAnnotation(AnAttribute.class);
                field.setAccessible(true);
                //获取元素对象中属性字段对应的值
                Object fieldValue = field.get(obejct);
                //如果属性值等于空，则直接跳到下次循环
                if (fieldValue == null)
                {
                    // A null value adds no attribute at all, rather than an empty one.
                    continue;
                }
                // An empty annotation value falls back to the field name, e.g. field id holding 5
                // gives id="5".
                String attrName = "".equals(attribute.value())?
                        field.getName() : attribute.value();
                //给子元素添加属性
                nodeElement.addAttribute(attrName, fieldValue.toString());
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
     * 说明：将注解为属性的值生成Map键值对，键为注解的名称，值为属性为属性列表
     * @param clazz
     * @return
     */
    @Override
    public <T>Map<String, List<Field>> getAttributesMap(Class<T> clazz)
    {
        Field[] clsField = clazz.getDeclaredFields();
        Map<String, List<Field>> mapAnno = new HashMap<String, List<Field>>();

        for (Field field: clsField)
        {
            // Only attribute fields are grouped here, keyed by their @AnElement name, so several
            // attributes can land on one element. For example, fields id and type both under
            // @AnElement("user") give user -> [id, type].
            if (field.isAnnotationPresent(AnAttribute.class))
            {
                //获取字段上的元素注解
                AnElement elementAnno = field.getAnnotation(AnElement.class);
                //如果注解为默认值，则赋值为字段名称，否则为注解对应的值
                String anno = "".equals(elementAnno.value())?
                        field.getName() : elementAnno.value();

                //先从mapAnno的key对应的值，因为一个元素，可能多个字段同属于一个元素
                //如果取到则add进同段引用名来，如果没有就新new一个
                List<Field> listAttribute = mapAnno.get(anno);
                //创建新的list,并且将Map的对应value实例化
                if (listAttribute == null)
                {
                    // The first field for a name creates the list. Later fields append to it, and
                    // the put below stores the same list again.
                    listAttribute = new ArrayList<Field>();
                }

                //将字段属性添加到list容器中
                listAttribute.add(field);
                //更新mapAnno-- attrName ：属性名称 ；
                mapAnno.put(anno, listAttribute);
            }
        }

        return mapAnno;
    }

    /**
     * 说明：获取除属性其他注解类
     * @param clazz
     * @return
     */
    @Override
    public <T>Map<String, Field> getElementsMap(Class<T> clazz)
    {
        Field[] clsField = clazz.getDeclaredFields();
        Map<String,Field> mapAnno = new HashMap<String, Field>();

        for (Field field: clsField)
        {
            //获取字段上的＠element注解
            AnElement elementAnno = field.getAnnotation(AnElement.class);
            // Attribute fields are left out, so each name maps to the single field whose value
            // becomes the element's text or list.
            if ( elementAnno == null || field.isAnnotationPresent(AnAttribute.class) )
            {
                continue;
            }
            //如果注解为默认值，则赋值为字段名称，否则为注解对应的值
            String anno = "".equals(elementAnno.value())?
                    field.getName() : elementAnno.value();
            // If two value fields share a name, put keeps only the one seen last.
            mapAnno.put(anno, field);
        }

        return mapAnno;
    }

    public boolean isCreate()
    {
        return isCreate;
    }

    public void setCreate(boolean isCreate)
    {
        this.isCreate = isCreate;
    }

    /**
     * Adds children directly under element; element itself gets no attributes or text. object must
     * be non-null because getClass is called on it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void toXmlString(T object,Element element)
    {
        try
        {
            //获取对象类型
            Class<T> cls = (Class<T>) object.getClass();
            //获取声明类中字段的元素注解值并且添加进set集合去重
            Set<String> clsAnnoField = getAllElements(cls);
            //获取所有属性的和又属性注解对应的map集合
            Map<String, List<Field>> clsAttr = getAttributesMap(cls);
            //获取所有子元素注解和属性的map集合
            Map<String,Field> clsElemXml = getElementsMap(cls);

            Element nodeElement = null;
            // Children are appended in HashSet iteration order, which need not match declaration
            // order. The four branches below cover every name, because each name comes from an
            // @AnElement field that lands in at least one of the two maps.
            for (String element_value: clsAnnoField)
            {
                //获取集合对应的字段引用
                Field obj = clsElemXml.get(element_value);
                //获取集合对应的注解类对应的值
                List<Field> attrList = clsAttr.get(element_value);
                //判断属性是否是集合(第一优先级)
                if (obj!= null && obj.isAnnotationPresent(AnCollection.class))
                {
                    obj.setAccessible(true);
                    //获取当前对象中集合字段值
                    Object fieldObj = obj.get(object);
                    //判断属性集合是否为空
                    //创建子元素（非集合字段）
                    if (attrList != null)
                    {
                        // The list's element is created before the null check, so its attributes
                        // are written even when the list is null.
                        nodeElement = element.addElement(element_value);
                        //调用方法给子元素添加属性
                        createAttribute(attrList, nodeElement,object);
                    }
                    //判断是否创建空元素
                    if (fieldObj == null && isCreate)
                    {
                        // A null list with isCreate true writes nothing more; any attribute
                        // element created above stays.
                        continue;
                    }
                    else if (fieldObj == null && !isCreate && attrList == null)
                    {
                        nodeElement = element.addElement(element_value);
                    }
                    else if (fieldObj != null && attrList == null)
                    {
                        //创建集合中的子元素
                        nodeElement = element.addElement(element_value);
                        // The field was made accessible above, which addCollectionChildElement
                        // needs for its own field.get.
                        addCollectionChildElement(obj, nodeElement,object);
                    }
                    else if(fieldObj != null && attrList != null)
                    {
                        // nodeElement is the attribute element created for this name in this same
                        // iteration, so the items are nested inside it.
                        addCollectionChildElement(obj, nodeElement,object);
                    }
                }
                //判断属性是否为其他注解类型(第二优先级 值非空)
                else if (attrList != null && obj != null)
                {
                    //创建子元素（非集合字段）
                    nodeElement = element.addElement(element_value);
                    //给子元素添加属性
                    createAttribute(attrList, nodeElement , object);

                    obj.setAccessible(true);
                    //获取当前对象中字段值
                    Object fieldObj = obj.get(object);
                    //判断字段值是否为空，------ 还有其他情况，特殊类型，例如Date类型
                    if (fieldObj == null)
                    {
                        // A null value leaves the element with its attributes and no text,
                        // whatever isCreate is.
                        continue;
                    }
                    else
                    {
                        nodeElement.setText(fieldObj.toString());
                    }
                }
                else if (attrList != null && obj ==null)
                {
                    //创建子元素（非集合字段）
                    nodeElement = element.addElement(element_value);
                    //给子元素添加属性
                    createAttribute(attrList, nodeElement,object);
                }
                else if (attrList == null && obj != null)
                {
                    obj.setAccessible(true);
                    //获取当前对象中字段值
                    Object fieldObj = obj.get(object);
                    // This is a plain value field with no attributes, e.g. name = "Bob" gives
                    // <name>Bob</name>.
                    if (fieldObj == null && isCreate)
                    {
                        continue;
                    }
                    else if (fieldObj == null && !isCreate)
                    {
                        nodeElement = element.addElement(element_value);
                    }
                    else
                    {
                        //创建子元素（非集合字段）
                        nodeElement = element.addElement(element_value);
                        nodeElement.setText(fieldObj.toString());
                    }
                }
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

    public JavaBeanToXmlImpl()
    {
        super();
    }

    /**
     * Sets the null-handling flag at construction; the no-argument constructor leaves it false.
     */
    public JavaBeanToXmlImpl(boolean isCreate)
    {
        this.isCreate = isCreate;
    }

    //原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E
    {
        // E is inferred as RuntimeException at each call site, so the erased cast rethrows the
        // original exception unchanged. The RuntimeException return type exists only so callers
        // can write throw sneakyThrow(e).
        throw (E) e;
    }
}
