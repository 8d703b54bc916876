/*
 * Single-method callback that receives a Request through onResponse.
 */
package com.melvebex.weiwo.protocol;

public interface OnApiDataReceivedCallback{
	
	public void onResponse(Request request);
}
