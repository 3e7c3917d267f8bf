/*
 * Marks a method to receive focus-change callbacks; EventBase names setOnFocusChangeListener,
 * View.OnFocusChangeListener and onFocusChange, which EventListenerManager.addEvent reads to build
 * and install a proxy listener.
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
 * onFocusChange 实例
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(
	    listenerSetter = "setOnFocusChangeListener",
	    listenerType = View.OnFocusChangeListener.class,
	    methedName = "onFocusChange"
)
public @interface OnFocusChange {
	int[] value();
	int[] parentId() default 0;
}
