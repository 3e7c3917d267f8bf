package com.autonavi.library.net;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * The https socket factory of HttpConnection: TLS with the platform's trusted certificates (no
 * trust store given) and the standard host-name check.
 */
@SuppressWarnings("deprecation")
public class DefaultSSLSocketFactory extends SSLSocketFactory {
    private static DefaultSSLSocketFactory instance;

    private DefaultSSLSocketFactory() throws GeneralSecurityException {
        super((KeyStore) null);
    }

    public static synchronized DefaultSSLSocketFactory getInstance() {
        if (instance == null) {
            try {
                instance = new DefaultSSLSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
}
