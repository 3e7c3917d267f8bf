package com.autonavi.library.net.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * An entity whose content is the wrapped entity's content read through decorate (e.g. gunzip).
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    public abstract InputStream decorate(InputStream wrapped);

    @Override
    public InputStream getContent() throws IOException {
        return decorate(wrappedEntity.getContent());
    }

    /** The decoded length is not known. */
    @Override
    public long getContentLength() {
        return -1;
    }
}
