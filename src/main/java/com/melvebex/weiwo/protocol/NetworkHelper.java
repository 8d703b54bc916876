/*
 * Builds and sends HTTP requests with Apache HttpClient: query-string GET, form-encoded POST,
 * multipart file upload and a raw-body POST, each on a fresh DefaultHttpClient. All four hand the
 * client and request to execute, which runs the call and then records the cookie store and the
 * PHPSESSID value in the static MyCookieStore fields. That shared state joins separate calls:
 * performPost sends the saved session id back as a Cookie header. resjson separately wraps request
 * data in two DES-encrypted JSON layers keyed from the stored app version.
 */
package com.melvebex.weiwo.protocol;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melvebex.weiwo.bean.MyCookieStore;
import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.util.DesUtil;
import com.melvebex.weiwo.util.EncryptUtil;
import com.melvebex.weiwo.util.LogUtil;
import com.melvebex.weiwo.util.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NetworkHelper {
	private static final String TAG = "NetworkHelper";
	/**
	 * Connection and connection-pool timeout, in milliseconds (10 s); read only by getHttpClient.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;
	/**
	 * Socket read timeout in milliseconds (50 s), also read only by getHttpClient.
	 */
	private static final int SO_TIMEOUT = 50 * 1000;

	/**
	 * Parameter key whose value postBody sends as the raw JSON request body instead of a header.
	 */
	public final static String Post_Entity_Json_Data = "post-json-data";

	public final static String Post_Entity_Array_Data = "post-array-data";
	
	/**
	 * Prefix for parameter keys naming an upload; the text after the prefix is the multipart field
	 * name and the value is a local file path.
	 */
	public final static String Post_Entity_File_Data = "post-file-data";

	/**
	 * Sends every parameter twice: URL-encoded in the query string, and again as a request header
	 * with the same name and value. A null map is treated as empty.
	 */
	public HttpResponse performGet(String urlPath, HashMap<String, String> userParams)
			throws NetworkException {
		LogUtil.d(TAG, "performGet. url=" + urlPath);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		StringBuffer url = new StringBuffer();
		if (userParams == null) {
			userParams = new HashMap<String, String>();
		}
		url.append(urlPath);
		// The "?" is always added. With no parameters it is the last character and deleteCharAt
		// removes it, leaving the bare URL.
		url.append("?");
		
		for (String key : userParams.keySet()) {
			// File-upload keys are left out of the query string, but the header loop below still
			// adds them.
			if (key.startsWith(Post_Entity_File_Data)) {
				continue;
			}
			
			url.append(Uri.encode(key));
			url.append("=");
			url.append(Uri.encode(userParams.get(key)));
			url.append("&");
		}
		// Drops the trailing "&" after the last pair, or the lone "?" when nothing was appended.
		url.deleteCharAt(url.length() - 1);
		
		HttpGet request = new HttpGet(url.toString());
		
		if (userParams != null && !userParams.isEmpty()) {
			for (String key : userParams.keySet()) {
				request.addHeader(key, userParams.get(key));
				LogUtil.d(TAG, key + " = " + userParams.get(key));
			}
		}
		return execute(httpclient, request);
	}

	public HttpResponse performPost(String url,
			HashMap<String, String> userParams) throws NetworkException {
		LogUtil.d(TAG, "performPost. url=" + url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		HttpPost request = new HttpPost(url);
		// Restores the session captured by an earlier execute call, because each request uses a
		// new client with an empty cookie store.
		if (MyCookieStore.SESSIONID != null) {
			request.setHeader("Cookie", "PHPSESSID=" + MyCookieStore.SESSIONID);
		}
		
		StringBuilder data = new StringBuilder();
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Always logs an empty string, since data is never written to.
		LogUtil.e("data", data.toString());
		if (userParams != null && !userParams.isEmpty()) {
			String value = "";
			
			for (String key : userParams.keySet()) {
				value = userParams.get(key);
				parameters.add(new BasicNameValuePair(key, value));
			}
		}
		LogUtil.e(TAG, "-------" + parameters.toString());
		try {
			// If the form entity cannot be built, the error is only logged and the POST is still
			// sent without a body.
			request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
		} catch (Exception ex) {
			LogUtil.e(TAG, "performPost. " + ex.toString());
		}
		return execute(httpclient, request);
	}

	/**
	 * Builds one multipart body. Prefixed keys become file parts and all other keys become UTF-8
	 * text parts; a text part that fails to build is skipped after printing its stack trace.
	 */
	public HttpResponse postFile(String url,
			HashMap<String, String> userParams) throws NetworkException {
		LogUtil.d("TAG", "postFile url=" + url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		
		MultipartEntity reqEntity  = new MultipartEntity();
		
		if (userParams != null && !userParams.isEmpty()) {
			for (String key : userParams.keySet()) {
				String value = userParams.get(key);
				
				LogUtil.d(TAG, "performPost. parameter[" + key + "="
						+ value + "]");
				
				if (key.startsWith(Post_Entity_File_Data)) {
					// Example: key "post-file-dataavatar" with value "/sdcard/a.jpg" gives a file
					// part named "avatar" that reads that path.
					String fileName = key.substring(Post_Entity_File_Data.length() );
					Log.v("TAG", value + "------------------->");
                    reqEntity.addPart(fileName, new FileBody(new File(value)));                   
				} else {
					try {
						reqEntity.addPart(key, new StringBody(value , Charset.forName("UTF-8")));						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LogUtil.e(TAG, "userParams is null");
		}
		
		// A null or empty map still sends an empty multipart entity.
		request.setEntity(reqEntity );
		return execute(httpclient, request);
	}

	/**
	 * Adds gzip to Accept-Encoding. The Post_Entity_Json_Data value becomes a StringEntity body
	 * with Content-Type application/json, and every other parameter becomes a request header. The
	 * StringEntity(String) constructor can throw UnsupportedEncodingException, which is why the
	 * method declares it.
	 */
	public HttpResponse postBody(String url, HashMap<String, String> userParams)
			throws NetworkException, UnsupportedEncodingException {
		LogUtil.d(TAG, "performPost. url=" + url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);

		request.setHeader("Accept-Encoding", "gzip");
		LogUtil.d(TAG, "https has be gziped!");

		if (userParams != null && !userParams.isEmpty()) {
			for (String key : userParams.keySet()) {
				String value = userParams.get(key);
				LogUtil.d(TAG, "performPost. parameter[" + key + "="
						+  value + "]");
				if (key.equals(Post_Entity_Json_Data)) {
					StringEntity entity = new StringEntity(value);
					request.setEntity(entity);
					request.setHeader("Content-Type", "application/json");
				} else {
					request.setHeader(key, value);
				}
			}
		}

		return execute(httpclient, request);
	}

	/**
	 * Common path for every request. Any failure, including I/O and protocol errors, is wrapped in
	 * NetworkException. On success the client's cookie store is published to MyCookieStore and the
	 * first PHPSESSID cookie, if any, replaces the saved session id.
	 */
	private HttpResponse execute(DefaultHttpClient httpclient,
			HttpRequestBase request) throws NetworkException {
		try {
			LogUtil.e("TAG", "execute, ");
			HttpResponse rs = httpclient.execute(request);
			MyCookieStore.cookieStore = httpclient.getCookieStore();
			List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			// If no PHPSESSID cookie is present, the previously saved SESSIONID is kept unchanged.
			for (int i = 0; i < cookies.size(); i++) {
				if ("PHPSESSID".equals(cookies.get(i).getName())) {
					MyCookieStore.SESSIONID = cookies.get(i).getValue();
					break;
				}
			}
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException(e);
		}
	}

	/**
	 * Builds a client with a thread-safe pooled connection manager, HTTP/1.1, ISO-8859-1 content
	 * charset, Expect-Continue, circular redirects allowed, and the two timeouts above. Any
	 * exception during setup falls back to a default client without these settings.
	 */
	private HttpClient getHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null stream and password initialises an empty KeyStore.
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			// Strict verification requires the certificate host to match exactly, with wildcards
			// covering only one DNS label.
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			params.setParameter("http.protocol.allow-circular-redirects", true);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			// only plain HTTP is registered
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			ClientConnectionManager conn = new ThreadSafeClientConnManager(
					params, schReg);
			return new org.apache.http.impl.client.DefaultHttpClient(conn,
					params);
		} catch (Exception e) {
			e.printStackTrace();
			return new org.apache.http.impl.client.DefaultHttpClient();
		}
	}

	/**
	 * SSL socket factory whose two createSocket overrides take their sockets from its own TLS
	 * SSLContext rather than from the parent's key/trust setup.
	 */
	class SSLSocketFactoryEx extends SSLSocketFactory {

		/**
		 * Created as each instance is constructed. SSLContext.getInstance can throw
		 * NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// system default trust managers
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already connected socket, for example one opened through a proxy.
			// autoClose decides whether closing the TLS socket also closes the underlying one.
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Produces the outer request envelope. The DES key is md5 of md5(appversion) joined with a
	 * fixed suffix, where appversion comes from the "config" preferences and defaults to
	 * "VERSION0.1". The same cipher encrypts newReqData into the inner data field, then the whole
	 * inner JSON (key, md5 of the IMEI, data). The outer JSON carries md5(appversion), so the
	 * receiver can derive the same key, and the encrypted inner JSON as appdata.
	 */
	public String resjson(String newReqData){
		String appData="";
		PreferenceUtil pre = new PreferenceUtil();
		pre.init(App.getApp(), "config");
		String appversion = (String) pre.getString("appversion", "VERSION0.1");
		DesUtil des=null;
		try {
			des= new DesUtil(EncryptUtil.md5(EncryptUtil.md5(appversion)+"PRIVATEKEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}//新密钥
		String data="";
		try {
			// If encryption throws, the stack trace is printed and data stays "", so an empty
			// payload is sent on.
			data = des.getEncString(newReqData);
		} catch (Exception e) {
			e.printStackTrace();
		}//将des加密后的值传给服务器端
		JSONObject jsonData = new JSONObject();
		jsonData.put("key", "");
		jsonData.put("id", EncryptUtil.md5(App.imei()));
		jsonData.put("data", data);
		
		try {
			// Encrypts the inner object a second time with the same key; on failure appdata stays
			// "".
			appData=des.getEncString(jsonData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonReqData = new JSONObject();
		jsonReqData.put("appversion",EncryptUtil.md5(appversion));
		jsonReqData.put("appdata",appData);
		return jsonReqData.toString();
	}
	
}
