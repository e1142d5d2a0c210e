/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: posts a SOAP 1.1 request over HTTP
 * and hands the reply to the envelope. An HTTP error without a SOAP fault throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Casts the envelope to SoapSerializationEnvelope, so a plain SoapEnvelope fails here, unlike
 * ksoap2. The debug flag is never read, whereas ksoap2 keeps the request and response dumps when
 * it is set.
 */
public class HttpTransportSE {
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		byte[] request = soap.writeRequest().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status + " from " + url);
		}
		byte[] reply = readAll(in);
		try {
			soap.readResponse(reply);
		} catch (SoapFault fault) {
			throw fault;
		} catch (IOException e) {
			if (status < 400) {
				throw e;
			}
		}
		if (status >= 400) {
			throw new IOException("HTTP " + status + " from " + url);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
