/*
 * Volley request that can fetch part of a resource by adding an HTTP Range header built from its
 * start and end byte offsets.
 */
package jp.obririx.dragonion;

import com.android.volley.toolbox.ByteArrayRequest;

import java.util.HashMap;
import java.util.Map;

class RangeRequest extends ByteArrayRequest {
	private final int rangeEnd;
	private final int rangeStart;

	RangeRequest(int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, int rangeStart, int rangeEnd) {
		super(method, url, listener, errorListener);
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	@Override
	public Map getHeaders() {
		String rangeStr;
		HashMap map = new HashMap();
		// With both offsets 0 no header is sent and the whole resource is fetched. Start 100 and
		// end 0 give "bytes=100-", to the end; start 0 and end 499 give "bytes=0-499".
		if ((this.rangeStart != 0) || (this.rangeEnd != 0)) {
			rangeStr = "bytes=" + this.rangeStart + "-";
			if (this.rangeEnd != 0) {
				rangeStr += this.rangeEnd;
			}
			map.put("Range", rangeStr);
		}
		return map;
	}
}
