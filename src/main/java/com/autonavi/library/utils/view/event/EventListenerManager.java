/*
 * Wires annotated handler methods to views through dynamic proxies. addEvent finds the view and
 * reads the annotation's EventBase meta-annotation to get the listener interface, setter name and
 * callback name. It then builds a proxy whose DynamicHandler maps callback names to handler
 * methods and passes it to the view's setter by reflection. The handler object is held weakly, so
 * the proxy stops dispatching once that object is collected.
 */
package com.autonavi.library.utils.view.event;

import android.view.View;

import com.autonavi.library.utils.view.KeyValueMap;
import com.autonavi.library.utils.view.ViewFinder;
import com.autonavi.library.utils.view.ViewInjectInfo;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * 事件监听器管理类
 *
 */
public class EventListenerManager {

    private static final KeyValueMap<ViewInjectInfo, Class<?>, Object> cacheMap = new KeyValueMap<ViewInjectInfo, Class<?>, Object>();

    public static void addEvent(ViewFinder finder, ViewInjectInfo info, Annotation annotation,
                                Object handler, Method method) {

        // If the finder returns no view, nothing is wired.
        View view = finder.findViewById(info);
        if (view != null) {
            Class<? extends Annotation> annType = annotation.annotationType();
            // The annotation type must carry EventBase; otherwise this is null and the next line
            // throws NullPointerException.
            EventBase eventBase = annType.getAnnotation(EventBase.class);

            Class<?> listenerType = eventBase.listenerType();
            String listenerSetter = eventBase.listenerSetter();
            String methodName = eventBase.methedName();

            Object listener = cacheMap.get(info, listenerType);
            DynamicHandler dynamicHanler = null;
            boolean addSuccess = false;
            if (listener != null) {
                dynamicHanler = (DynamicHandler) Proxy.getInvocationHandler(listener);
                addSuccess = handler.equals(dynamicHanler.getContainer());
                if (addSuccess) {
                    dynamicHanler.addMethod(methodName, method);
                }
            }
            if (!addSuccess) {
                // For OnFocusChange, the map gets onFocusChange mapped to the annotated method,
                // and the proxy implements only View.OnFocusChangeListener.
                dynamicHanler = new DynamicHandler(handler);
                dynamicHanler.addMethod(methodName, method);
                listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                        new Class<?>[]{listenerType}, dynamicHanler);
            }
            try {
                // getMethod finds public methods, inherited ones included, whose single parameter
                // type is exactly listenerType; reflection failures are printed, not rethrown.
                Method setEventListenerMethod = view.getClass().getMethod(listenerSetter, listenerType);
                setEventListenerMethod.invoke(view, listener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 动态代理
     */
    public static class DynamicHandler implements InvocationHandler {
        private WeakReference<Object> containerRef;
        /**
         * Keyed by callback name alone, so adding a second method under the same name replaces the
         * first.
         */
        private HashMap<String, Method> methodMap = new HashMap<String, Method>();

        public void addMethod(String name, Method method) {
            methodMap.put(name, method);
        }

        public Method getMethod(String name) {
            return methodMap.get(name);
        }

        public DynamicHandler(Object handler) {
            //handler 弱引用持有
            this.containerRef = new WeakReference<Object>(handler);
        }

        public Object getContainer() {
            return containerRef.get();
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object container = getContainer();
            if (container == null) {
                return null;
            }
            // Dispatch is by name and passes the interface's arguments unchanged, so the handler
            // method's parameters must match the callback's; names with no entry fall through to
            // null.
            String methodName = method.getName();
            Method realMethod = getMethod(methodName);

            if (realMethod != null) {
                return realMethod.invoke(container, args);
            }
            return null;
        }
    }
}
