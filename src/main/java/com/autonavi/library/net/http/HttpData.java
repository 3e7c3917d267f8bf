/*
 * A mutable result record filled by HttpConnection: body bytes, status code text, body length text
 * and two lengths parsed from custom response headers. statusCode starts at "-1" and httplength at
 * the empty string, so any field left unset keeps its start value.
 */
package com.autonavi.library.net.http;

public class HttpData {

	// 返回数据
	public byte[] byteArray = null;
	// 错误码
	public String statusCode = "-1";

	public String httptype = null;
	// 返回数据的长度
	public String httplength = "";
	public int _textContentLength = 0;
	public int _dcmpContentLength = 0;

	public byte[] getByteArray() {
		return byteArray;
	}

	public String getHttplength() {
		return httplength;
	}

	public String getHttptype() {
		return httptype;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public int get_dcmpContentLength() {
		return _dcmpContentLength;
	}

	public int get_textContentLength() {
		return _textContentLength;
	}

	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}

	public void setHttplength(String httplength) {
		this.httplength = httplength;
	}

	public void setHttptype(String httptype) {
		this.httptype = httptype;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void set_dcmpContentLength(String _dcmpContentLength) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text such as
		// "12a", and the field is left unchanged.
		this._dcmpContentLength = Integer.parseInt(_dcmpContentLength);
	}

	public void set_textContentLength(String _textContentLength) {
		// Same parsing rule as above, applied to the Text-content-length header value.
		this._textContentLength = Integer.parseInt(_textContentLength);
	}
}
