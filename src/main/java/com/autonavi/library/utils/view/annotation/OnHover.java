/*
 * Marks a method to receive hover callbacks through a proxy View.OnHoverListener installed with
 * setOnHoverListener, following the EventBase values read by EventListenerManager.addEvent.
 */
package com.autonavi.library.utils.view.annotation;

import android.view.View;

import com.autonavi.library.utils.view.event.EventBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注解
 * Hover 实例
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(
		 listenerSetter = "setOnHoverListener",
		    listenerType = View.OnHoverListener.class,
		    methedName = "onHover"
)
public @interface OnHover {
	int[] value();
	int[] parentId() default 0;
}
