/*
 * Builds a POST request whose body is the given byte array and whose response is a JSONObject,
 * passing everything to RequestWrapper inside a NetworkRequestData. The header methods affect the
 * request only when getRequest returns a SimpleGenericRequest; otherwise the calls do nothing.
 */
package com.selrotor.core.network;

import com.selrotor.core.volley.Request;

import java.util.Map;

import org.json.JSONObject;

public class PostRequestWithJsonResponse extends RequestWrapper<JSONObject> {

	public PostRequestWithJsonResponse(String url,
			byte[] byteArrayParameterValue,
			NetworkCallback<JSONObject> callback) {
		// The short form turns off both the simple-request flag and the cancellable flag.
		this(url, byteArrayParameterValue, false, false, callback);
	}

	public PostRequestWithJsonResponse(String url, byte[] byteArrayParameterValue, boolean useSimpleRequest, boolean markRequestAsCancellable, NetworkCallback<JSONObject> callback) {
		// request method 1: POST
		super(new NetworkRequestData(1, url,
				byteArrayParameterValue, useSimpleRequest, markRequestAsCancellable, callback));
	}

	public void addRequestHeader(String headerName, String headerValue) {
		Request<JSONObject> reqObject = this.getRequest();
		if (reqObject instanceof SimpleGenericRequest) {
			((SimpleGenericRequest) reqObject).addRequestHeader(headerName,
					headerValue);
		}
	}

	public void setRequestHeaders(Map<String, String> headers) {
		Request<JSONObject> reqObject = this.getRequest();
		// Any other request type ignores the header map.
		if (reqObject instanceof SimpleGenericRequest) {
			((SimpleGenericRequest) reqObject).setRequestHeaders(headers);
		}
	}
}
