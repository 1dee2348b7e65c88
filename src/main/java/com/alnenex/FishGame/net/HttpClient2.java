package com.alnenex.FishGame.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * The user centre's plain HTTP posts (not the game's JSON envelope): a form, and a file with form
 * fields. Each returns true when the server answers 200.
 */
public class HttpClient2 {
	/**
	 * Ten seconds, used both to connect and to wait on each read.
	 */
	private static final int TIMEOUT = 10000;

	/** Posts params as an url-encoded form in the given encoding (the built-in avatar chosen). */
	public static boolean post(String url, Map params, String encoding) throws IOException {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		// Keys and values go through String.valueOf, so a null value is sent as the text "null".
		for (Object key : params.keySet()) {
			fields.add(new BasicNameValuePair(String.valueOf(key), String.valueOf(params.get(key))));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(fields, encoding));
		return execute(post);
	}

	/** Posts a forum's form (a suggestion), as post does. */
	public static boolean postForm(String url, Map params, String encoding) throws IOException {
		return post(url, params, encoding);
	}

	/** Posts params and the file as multipart/form-data: a part for each field, then the file's. */
	public static boolean upload(String url, Map params, UploadFile file) throws IOException {
		// The millisecond clock makes the boundary differ from one upload to the next.
		String boundary = "----FishGame" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Object key : params.keySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
					+ params.get(key) + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getName() + "\"; filename=\""
				+ file.getFileName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
		// The whole file is read into memory, so the body is complete and its length known before
		// the post starts.
		body.write(AppUtils.readStream(file.getStream()));
		// The CRLF ends the file's bytes. The boundary with a trailing "--" marks the last part.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * Each post gets a new DefaultHttpClient. Any status but 200, 201 and 204 included, gives
	 * false. Network failures reach the caller as IOException.
	 */
	private static boolean execute(HttpPost post) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		HttpResponse response = client.execute(post);
		return response.getStatusLine().getStatusCode() == 200;
	}
}
