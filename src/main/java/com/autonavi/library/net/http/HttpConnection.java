/*
 * Static helpers that run HTTP requests with Apache HttpClient or HttpURLConnection and return
 * results in HttpData. postRequest and getRequest each build a new client per call, with a scheme
 * registry (plain sockets on port 80, DefaultSSLSocketFactory on 443), timeouts and optional gzip
 * through setGzip. Each logs the request headers, copies two custom length headers into HttpData
 * through printResponseHeader, and reads a 200 body with ImageInputStream. Checked IOExceptions
 * leave these methods undeclared through sneakyThrow. getData and getImageResource are lighter
 * variants that return null on any exception.
 */
package com.autonavi.library.net.http;

import android.util.Log;

import com.autonavi.library.net.DefaultSSLSocketFactory;
import com.autonavi.library.net.entity.GZipDecompressingEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpConnection {

	public static final String ENCODING_GZIP = "gzip";
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String TAG = HttpConnection.class.getSimpleName();
	/**
	 * postRequest and getRequest both set their timeouts from DEFAULT_POST_REQUEST_TIMEOUT; this
	 * value is read only as getImageResource's connection timeout.
	 */
	public static Integer DEFAULT_GET_REQUEST_TIMEOUT = 30 * 1000;
	public static Integer DEFAULT_POST_REQUEST_TIMEOUT = 30 * 1000;

	/** 设置 Get、Post请求timeout时间 */
	public static int HTTP_TIMEOUT = 30 * 1000;

	/**
	 * Created lazily by getInstance; every other member is static, so the instance carries no
	 * state.
	 */
	public static HttpConnection hc = null;

	/**
	 * Read on each setGzip call, so a change affects only clients built after it.
	 */
	public static boolean GZIP = false;
	/**
	 * Read buffer size in bytes for ImageInputStream.
	 */
	public static final int MAX_BYTE = 10240;

	public static HttpConnection getInstance() {
		if (hc == null) {
			hc = new HttpConnection();
		}

		return hc;
	}

	/**
	 * Post请求
	 * 
	 * @param httpPost
	 * @param outString
	 * @return
	 */
	public static HttpData postRequest(HttpPost httpPost, String outString) {
		HttpData httpHandler = new HttpData();
		Log.i(TAG, "json--=" + outString);

		try {
			try {
				// 设定请求def_TIMEOUT
				HttpParams params = null;

				// Every post is sent as text/xml in UTF-8, whatever outString holds.
				httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
				httpPost.addHeader("Connection", "Keep-Alive");
				httpPost.setEntity(new StringEntity(outString, "UTF-8"));


				printPostRequestHeader(httpPost);

				params = new BasicHttpParams();

				// Sets the connect timeout on the params the connection manager also uses; the
				// client's own timeout parameters are set again below.
				HttpConnectionParams
						.setConnectionTimeout(params, HTTP_TIMEOUT);

				// Both the per-route and the total pool limit are 10 connections, for a pool built
				// per call.
				ConnManagerParams
						.setMaxConnectionsPerRoute(params,
								new ConnPerRouteBean(10));

				ConnManagerParams.setMaxTotalConnections(params, 10);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				DefaultSSLSocketFactory sslSocketFactory = DefaultSSLSocketFactory
						.getInstance();

				schemeRegistry.register(new Scheme("https",
						sslSocketFactory, 443));

				ThreadSafeClientConnManager threadSafeConnManager = new ThreadSafeClientConnManager(
						params, schemeRegistry);

				DefaultHttpClient defaultHttpclient = new DefaultHttpClient(
						threadSafeConnManager, params);
				// These literal names are HttpClient's connection and socket timeout parameters,
				// set here to 30 seconds by default.
				defaultHttpclient.getParams().setIntParameter(
						"http.connection.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
				defaultHttpclient.getParams().setIntParameter(
						"http.socket.timeout", DEFAULT_POST_REQUEST_TIMEOUT);

				// The interceptors must be added before execute so they apply to this request and
				// its response.
				setGzip(defaultHttpclient);
				HttpResponse httpResponse = defaultHttpclient.execute(httpPost);
				// A null response is turned into a SocketTimeoutException, which the catch below
				// rethrows.
				if (httpResponse == null) {
					throw new SocketTimeoutException();
				}
				// Runs before the status check, so the custom length headers are captured for any
				// status. A non-numeric value throws NumberFormatException, which nothing here
				// catches.
				printResponseHeader(httpResponse, httpHandler);
				// On 200 statusCode keeps HttpData's default "-1". Other codes are stored as a
				// string, e.g. "404", and byteArray stays null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					byte[] data = ImageInputStream(httpResponse.getEntity());
					httpHandler.setByteArray(data);


					Log.e("HttpConnection", "--------Response Data "
							+ new String(data, "utf-8"));

				} else {
					httpHandler.setStatusCode(httpResponse.getStatusLine()
							.getStatusCode()
							+ "");
				}
			} catch (SocketException localSocketException) {
				// Each catch rethrows a new exception of the same type without the original
				// message or cause.
				throw new SocketException();
			} catch (SocketTimeoutException localSocketTimeoutException) {
				throw new SocketTimeoutException();
			} catch (ClientProtocolException localClientProtocolException) {
				throw new ClientProtocolException();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
				throw new IOException();
			} finally {
				// Aborting releases the connection on every path, after the body has been read.
				httpPost.abort();
			}

			return httpHandler;
		} catch (IOException e) {
			// Sends the checked IOException out of a method that declares none.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Get请求
	 * 
	 * @param httpGet
	 * @return
	 */
	public static HttpData getRequest(HttpGet httpGet) {
		HttpData httpHandler = new HttpData();
		try {

			try {

				// 设定请求def_TIMEOUT
				HttpParams params = null;

				httpGet.addHeader("Content-Type", "text/xml; charset=utf-8");
				// GET requests also send a text/xml content type and a fixed User-Agent.
				httpGet.addHeader("User-Agent", "Openwave");

				printGetRequestHeader(httpGet);

				params = new BasicHttpParams();

				HttpConnectionParams
						.setConnectionTimeout(params, HTTP_TIMEOUT);

				ConnManagerParams
						.setMaxConnectionsPerRoute(params,
								new ConnPerRouteBean(10));

				ConnManagerParams.setMaxTotalConnections(params, 10);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				DefaultSSLSocketFactory sslSocketFactory = DefaultSSLSocketFactory
						.getInstance();

				schemeRegistry.register(new Scheme("https",
						sslSocketFactory, 443));

				ThreadSafeClientConnManager threadSafeConnManager = new ThreadSafeClientConnManager(
						params, schemeRegistry);

				DefaultHttpClient defaultHttpclient = new DefaultHttpClient(
						threadSafeConnManager, params);
				defaultHttpclient.getParams().setIntParameter(
						"http.connection.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
				defaultHttpclient.getParams().setIntParameter(
						"http.socket.timeout", DEFAULT_POST_REQUEST_TIMEOUT);

				setGzip(defaultHttpclient);

				HttpResponse httpResponse = defaultHttpclient.execute(httpGet);

				printResponseHeader(httpResponse, httpHandler);
				// statusCode is null after every GET, whatever the status. A non-200 status is
				// only logged and leaves byteArray null.
				httpHandler.setStatusCode(null);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					byte[] data = ImageInputStream(httpResponse.getEntity());

					if (data != null) {

						// httplength holds the body size as a decimal string, e.g. "1024".
						httpHandler.setHttplength(Integer.toString(data.length));
					}
					httpHandler.setByteArray(data);
					if (data != null) {
						Log.e("HttpConnection", "--------Response Data "
								+ new String(data, "utf-8"));
					} else {
						Log.e("HttpConnection", "--------Response Data");
					}

				} else {
					Log.e(TAG, "httpResponse.getStatusLine().getStatusCode():---------"
							+ httpResponse.getStatusLine().getStatusCode());
				}
			} catch (SocketTimeoutException localSocketTimeoutException) {
				// Other IOExceptions are not caught here and reach the outer catch unchanged.
				throw new SocketTimeoutException();
			} catch (ClientProtocolException localClientProtocolException) {
				throw new ClientProtocolException();
			} finally {
				httpGet.abort();
			}

			return httpHandler;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the body, possibly an empty array. It never returns null. A read error closes the
	 * stream and is thrown to the caller; other errors are only printed.
	 */
	public static byte[] ImageInputStream(HttpEntity hEntity) {
		// Grows to hold the whole body in memory.
		ByteArrayOutputStream bData = new ByteArrayOutputStream();
		InputStream mInput = null;
		try {
			mInput = hEntity.getContent();
			byte[] byteStr = new byte[MAX_BYTE];
			int length = 0;
			while ((length = mInput.read(byteStr)) != -1) {
				bData.write(byteStr, 0, length);
				bData.flush();
			}
			// Closed here only on success; the IOException branch closes the stream on its own.
			mInput.close();
			bData.close();
		} catch (IllegalStateException e) {
			// getContent throws this when the content stream cannot be created again; the bytes
			// read so far, usually none, are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (mInput != null) {
				try {
					mInput.close();
				} catch (IOException ignored) {
				}
			}
			throw sneakyThrow(e);
		}
		// toByteArray still works after close, since closing a ByteArrayOutputStream has no
		// effect.
		return bData.toByteArray();
	}

	/**
	 * Logs the URI and every header; printGetRequestHeader below does the same for a GET.
	 */
	public static void printPostRequestHeader(HttpPost httpPost) {

		URI uri = httpPost.getURI();
		Log.i(TAG, "URI=" + uri);

		Header headers[] = httpPost.getAllHeaders();
		int length = headers.length;
		for (int i = 0; i < length; i++) {
			Log.i(TAG, headers[i].getName() + ":" + headers[i].getValue());
		}
	}

	public static void printGetRequestHeader(HttpGet httpGet) {

		URI uri = httpGet.getURI();
		Log.i(TAG, "URI=" + uri);

		Header headers[] = httpGet.getAllHeaders();
		int length = headers.length;
		for (int i = 0; i < length; i++) {
			Log.i(TAG, headers[i].getName() + ":" + headers[i].getValue());
		}
	}

	/**
	 * Besides logging, copies the DCMP-content-length and Text-content-length header values into
	 * data as ints. The header names are compared case-sensitively.
	 */
	public static void printResponseHeader(HttpResponse httpResponse,
			HttpData data) {
		Header headers[] = httpResponse.getAllHeaders();
		int length = headers.length;
		for (int i = 0; i < length; i++) {
			String name = headers[i].getName();
			String value = headers[i].getValue();
			Log.i("HttpConnection Response", name + ":" + value);

			if ("DCMP-content-length".equals(name)) {
				data.set_dcmpContentLength(value);
			} else if ("Text-content-length".equals(name)) {

				data.set_textContentLength(value);
			}
		}
	}

	/**
	 * 添加GZIP支持
	 * 
	 */
	public static void setGzip(DefaultHttpClient httpClient) {
		// 带GZIP模式
		if (GZIP) {
			// Asks for gzip only when the caller has not already set Accept-Encoding.
			httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
				@Override
				public void process(final HttpRequest request,
						final HttpContext context) {
					if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
						request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
					}
				}
			});

			httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
				@Override
				public void process(final HttpResponse response,
						final HttpContext context) {
					final HttpEntity entity = response.getEntity();
					if (entity == null) {
						return;
					}
					// Only a Content-Encoding header that lists gzip, in any letter case, triggers
					// decoding; other encodings pass through unchanged.
					final Header ceheader = entity.getContentEncoding();
					if (ceheader != null) {
						final HeaderElement[] codecs = ceheader.getElements();
						for (final HeaderElement codec : codecs) {
							if (codec.getName().equalsIgnoreCase(ENCODING_GZIP)) {
								// Wraps once and returns, so a header that lists gzip twice is not
								// decoded twice.
								response.setEntity(new GZipDecompressingEntity(
										response.getEntity()));
								return;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Reads the stream to its end in 256-byte steps and closes it. Unlike ImageInputStream, an
	 * empty body returns null.
	 */
	public static byte[] getByteData(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);
		int ch = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		while ((ch = dis.read(buf)) > -1) {
			bos.write(buf, 0, ch);
			bos.flush();
		}
		byte[] data = bos.toByteArray();
		dis.close();
		bos.close();

		if (data.length == 0) {
			return null;
		}
		return data;
	}

	/**
	 * A plain HttpURLConnection GET with 6-second connect and read timeouts. Any exception,
	 * including one from logging an empty body that came back as null, is printed and makes the
	 * result null.
	 */
	public static HttpData getData(String urlParam) {
		Log.i(TAG, "urlParam-------->" + urlParam);
		HttpData dataResult = new HttpData();
		try {
			URL url = new URL(urlParam);
			HttpURLConnection hCon = (HttpURLConnection) url.openConnection();

			hCon.setUseCaches(false);
			hCon.setDoOutput(false);
			hCon.setDoInput(true);
			hCon.setConnectTimeout(6000);
			hCon.setRequestMethod("GET");
			hCon.setReadTimeout(6000);

			// HttpURLConnection throws here for error statuses such as 404, which the catch turns
			// into null.
			InputStream inputStream = hCon.getInputStream();
			byte[] data = getByteData(inputStream);

			Log.i(TAG, "reponse------>"+new String(data));

			// statusCode keeps its default "-1" on success.
			dataResult.setByteArray(data);

			inputStream.close();
			return dataResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches a body with a default client: no custom scheme registry, no gzip and no status
	 * check, so the body of an error page is returned too. Any exception gives null.
	 */
	public static byte[] getImageResource(HttpGet httpGet) {

		try {
			// 设定请求def_TIMEOUT
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_TIMEOUT);

			DefaultHttpClient defaultHttpclient = new DefaultHttpClient(
					new BasicHttpParams());

			defaultHttpclient.getParams().setIntParameter(
					"http.connection.timeout", DEFAULT_GET_REQUEST_TIMEOUT);
			defaultHttpclient.getParams().setIntParameter("http.socket.timeout",
					DEFAULT_POST_REQUEST_TIMEOUT);

			HttpResponse httpResponse = defaultHttpclient.execute(httpGet);

			byte[] data = HttpConnection.ImageInputStream(httpResponse
					.getEntity());

			return data;
		} catch (Exception e) {
		} finally {
			// Runs after the body is read or after the exception is swallowed, and releases the
			// connection.
			httpGet.abort();
		}
		return null;
	}

	// 不声明受检异常而将其原样抛给调用方
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The inferred T is unchecked, so the compiler asks for no throws clause. Callers write
		// throw before the call so flow analysis ends there.
		throw (T) thrown;
	}
}
