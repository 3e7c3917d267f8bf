/*
 * Receives a decoded ResponseBase when CallbackCache dispatches a matching response.
 */
package com.autonavi.dog.library.net;

import com.autonavi.dog.library.net.entity.ResponseBase;

public interface IResponseCallback {
    void callback(ResponseBase response);
}
