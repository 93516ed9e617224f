/*
 * Volley request that sends its body as form parameters: the whole JSON string becomes the single
 * parameter named json-post.
 */
package jp.obririx.dragonion;

import com.android.volley.toolbox.ByteArrayRequest;

import java.util.HashMap;
import java.util.Map;

class JsonPostRequest extends ByteArrayRequest {
	private final String postBody;

	JsonPostRequest(int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String postBody) {
		super(method, url, listener, errorListener);
		this.postBody = postBody;
	}

	@Override
	public Map getHeaders() {
		// A new empty map on each call, so the request adds no headers of its own.
		return new HashMap();
	}

	@Override
	protected Map getParams() {
		HashMap map = new HashMap();
		map.put("json-post", this.postBody);
		return map;
	}
}
