/*
 * Thread subclass that only adds two public boolean flags, with no behaviour of its own.
 */
package com.autonavi.library.net;

public class ControlThread extends Thread {
	// 空闲等待时为true
	public boolean _isSleep = false;
	/**
	 * Starts true, while the sleep flag above starts false.
	 */
	public boolean _isRun = true;
}
