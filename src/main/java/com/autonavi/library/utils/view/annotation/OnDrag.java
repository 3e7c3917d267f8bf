/*
 * Marks a method to receive onDrag callbacks; the EventBase meta-annotation gives the setter,
 * listener interface and callback name that EventListenerManager reads.
 */
package com.autonavi.library.utils.view.annotation;

import android.view.View;

import com.autonavi.library.utils.view.event.EventBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Drag 实例
 * 
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@EventBase(
		 listenerSetter = "setOnDragListener",
		    listenerType = View.OnDragListener.class,
		    methedName = "onDrag"
)
public @interface OnDrag {
	int[] value();
	/**
	 * A lone 0 stands for a one-element array.
	 */
	int[] parentId() default 0;
}
