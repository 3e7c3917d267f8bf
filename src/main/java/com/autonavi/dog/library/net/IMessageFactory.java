/*
 * Turns one received raw frame into a ResponseBase, as DefaultMessageFactory does.
 */
package com.autonavi.dog.library.net;

import com.autonavi.dog.library.net.entity.ResponseBase;

public interface IMessageFactory {
    ResponseBase readMessage(byte[] buf);
}
