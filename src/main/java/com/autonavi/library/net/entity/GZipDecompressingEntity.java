/*
 * Wraps another HttpEntity and decodes its stream as gzip in decorate, while reporting no content
 * encoding.
 */
package com.autonavi.library.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {

	public GZipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream decorate(InputStream wrapped) {
		try {
			// GZIPInputStream reads the gzip header here, so a bad or short header fails at this
			// point as an IOException, which is rethrown unchecked.
			return new GZIPInputStream(wrapped);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	
	@Override
	public Header getContentEncoding() {
		// Null, since the data read through this entity is already decoded.
		return null;
	}

	// 不声明受检异常而将其原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so the checked exception is thrown as it is; the method
		// never returns.
		throw (T) thrown;
	}

}
