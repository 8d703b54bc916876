// Stand-in for a class of the push/IM SDK (its bundled copy of an HTTP client): receives a response's
// data as it arrives, then the whole body or the failure.
package com.loopj.android.jpush.http;

import org.apache.http.Header;

public abstract class DataAsyncHttpResponseHandler {
    /** A chunk of the body; total is the whole body's length, or -1 when unknown. */
    public void onProgressData(byte[] chunk, int total) {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);
}
