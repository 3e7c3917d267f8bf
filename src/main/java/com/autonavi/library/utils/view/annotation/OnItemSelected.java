/*
 * Marks a method to receive onItemSelected callbacks through EventBase wiring; only that callback
 * name is mapped, so calls to the proxy's onNothingSelected find no handler method and return
 * null.
 */
package com.autonavi.library.utils.view.annotation;

import android.widget.AdapterView;

import com.autonavi.library.utils.view.event.EventBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件注解
 * onItemSelected 实例
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(
	    listenerSetter = "setOnItemSelectedListener",
	    listenerType = AdapterView.OnItemSelectedListener.class,
	    methedName = "onItemSelected"
)
public @interface OnItemSelected {
	int[] value();
	int[] parentId() default 0;
}
