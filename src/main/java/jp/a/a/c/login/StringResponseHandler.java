/*
 * Turns an HTTP response into its UTF-8 body text for HttpRequestTask and accepts only status 200.
 * Every other outcome ends in an HttpResponseException, which execute passes on to the task.
 */
package jp.a.a.c.login;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import jp.a.a.c.adid.Logger;

class StringResponseHandler implements ResponseHandler {
    final HttpRequestTask task;

	StringResponseHandler(HttpRequestTask httpRequestTask) {
		this.task = httpRequestTask;
	}

	public String parseResponse(HttpResponse response) throws HttpResponseException {
		String responseStr = null;

		try {
			if (response == null) {
				throw new HttpResponseException(500, "response is null");
			}

			final StatusLine status = response.getStatusLine();
			// Only 200 counts as success, so 201 or 204 also take the error branch.
			if (status.getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				responseStr = EntityUtils.toString(entity, "UTF-8");
				Logger.logDebug(responseStr);
			} else {
				throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
			}
		} catch (Exception e) {
			Logger.logDebug("ValdelixHttpRequest.run: " + task.request.getURI().toString());
			Logger.logException(e);
			// The non-200 exception thrown above is caught here as well, so a 404 leaves as status
			// 500 with the same message as a null response.
			throw new HttpResponseException(500, "response is null");
		}
		return responseStr;
	}

	@Override
	public Object handleResponse(HttpResponse response) throws HttpResponseException {
		return parseResponse(response);
	}

}
