/*
 * Enumerates the two customer variants one build can be configured for.
 */
package com.autonavi.dog.library;

public enum Customer {
	YUNGOU,
	YICHE;
}
