package com.minotec.kpstarbg.manager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP requests to the image search API and to the push server. Each call blocks, so callers run
 * it on a worker thread, and each returns the answer's body, or null when the request fails.
 */
public class Communicator {

	private static final String SEARCH_URL = "http://openapi.imagesearch.example/v1/search/image.xml";
	private static final String PUSH_URL = "http://push.kpstarbg.example/regist";

	// 이미지 검색 (XML, item/thumbnail)
	public String searchNaver(String keyword, int display) {
		try {
			return request(SEARCH_URL + "?query=" + URLEncoder.encode(keyword, "UTF-8") + "&display=" + display);
		} catch (Exception e) {
			return null;
		}
	}

	// Push 서버에 기기 등록 (JSON 배열)
	public String regitId(String registrationId) {
		try {
			return request(PUSH_URL + "?regId=" + URLEncoder.encode(registrationId, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private String request(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
