/*
 * Builds a GET request whose response is a JSONObject by handing the url, the cancellable flag and
 * the callback to RequestWrapper inside a NetworkRequestData with no body. The header methods
 * change the wrapped request only when it is a SimpleGenericRequest.
 */
package com.selrotor.core.network;

import com.selrotor.core.volley.Request;

import java.util.Map;

import org.json.JSONObject;

public class GetRequestWithJsonResponse extends RequestWrapper<JSONObject> {

	public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback) {
		// Requests built this way are not marked cancellable.
		this(url, callback, false);
	}

	public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback, boolean markRequestAsCancellable) {
		// request method 0: GET
		super(new NetworkRequestData(0, url, null, false, markRequestAsCancellable, callback));
	}

	public void addRequestHeader(String headerName, String headerValue) {
		Request<JSONObject> reqObject = this.getRequest();
		// Any other request type ignores the header without error.
		if (reqObject instanceof SimpleGenericRequest) {
			((SimpleGenericRequest) reqObject).addRequestHeader(headerName,
					headerValue);
		}
	}

	public void setRequestHeaders(Map<String, String> headers) {
		Request<JSONObject> reqObject = this.getRequest();
		if (reqObject instanceof SimpleGenericRequest) {
			((SimpleGenericRequest) reqObject).setRequestHeaders(headers);
		}
	}
}
