// Stand-in for the NetworkBench (Tingyun) APM agent, not served by any registry: sends one body
// of agent data to a URL with a real HTTP POST and reports the failure kind as an exception.
package com.networkbench.agent.impl.util;

import android.content.Context;

import com.networkbench.agent.impl.exceptions.ConnectionException;
import com.networkbench.agent.impl.exceptions.RequestException;
import com.networkbench.agent.impl.exceptions.ResponseException;
import com.networkbench.agent.impl.exceptions.ServerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class DataSender {

	private static final int TIMEOUT_MS = 15000;
	private static DataSender instance;

	public enum DataType {
		mobileDiagnosticsData
	}

	private DataSender() {
	}

	public static synchronized DataSender getInstance(Context context) {
		if (instance == null) {
			instance = new DataSender();
		}
		return instance;
	}

	/**
	 * POSTs body (JSON, UTF-8) to url and waits for the answer. A timeout is thrown as
	 * InterruptedIOException (SocketTimeoutException); a bad URL or request as RequestException; no
	 * connection or a broken exchange as ConnectionException; a 5xx answer as ServerException; any
	 * other answer outside 2xx as ResponseException.
	 */
	public void send(Context context, DataType type, String url, String body)
			throws InterruptedIOException, RequestException, ResponseException, ServerException,
			ConnectionException {
		HttpURLConnection connection;
		byte[] bytes;
		try {
			URLConnection urlConnection = new URL(url).openConnection();
			if (!(urlConnection instanceof HttpURLConnection)) {
				throw new RequestException("Not an HTTP URL: " + url);
			}
			connection = (HttpURLConnection) urlConnection;
			connection.setRequestMethod("POST");
			bytes = body.getBytes("UTF-8");
		} catch (MalformedURLException e) {
			throw new RequestException("Malformed URL: " + url, e);
		} catch (ProtocolException e) {
			throw new RequestException("Bad request: " + e.getMessage(), e);
		} catch (InterruptedIOException e) {
			throw e;
		} catch (IOException e) {
			throw new RequestException("Cannot make the request: " + e.getMessage(), e);
		}
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setDoOutput(true);
		connection.setFixedLengthStreamingMode(bytes.length);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		int status;
		try {
			OutputStream out = connection.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1) {
					// the answer is only read to finish the exchange
				}
				in.close();
			}
		} catch (InterruptedIOException e) {
			throw e;
		} catch (IOException e) {
			throw new ConnectionException("Cannot reach " + url + ": " + e, e);
		} finally {
			connection.disconnect();
		}
		if (status >= 500) {
			throw new ServerException("Server error " + status + " from " + url);
		}
		if (status < 200 || status >= 300) {
			throw new ResponseException("Unexpected answer " + status + " from " + url);
		}
	}
}
