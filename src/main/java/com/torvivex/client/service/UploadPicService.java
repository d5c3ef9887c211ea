/*
 * Uploads a post's pictures one by one, with the raw file bytes as the request body, and records
 * each outcome in its AddPicItemBean. uploadPic walks the shared list and skips slots where
 * isAddPic is false or the status is already 1. For every other slot it calls upload, which
 * streams the file with progress callbacks and reads data.imgUrl from the JSON reply. Status 1
 * marks success and 2 marks failure, so calling uploadPic again retries only the failures.
 */
package com.torvivex.client.service;

import android.content.Context;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.util.CommonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传帖子图片。Runs on the caller's worker thread; the listener is called from that thread.
 */
public class UploadPicService {

	private Context mContext;
	/**
	 * Each map holds its bean under key "data". The list reference is kept, so updates to the
	 * beans show in the caller's list.
	 */
	private ArrayList<HashMap<String, AddPicItemBean>> picListData;
	private UploadPicListener uploadListener;

	public UploadPicService(Context context,
			ArrayList<HashMap<String, AddPicItemBean>> picListData,
			UploadPicListener uploadListener) {
		this.mContext = context;
		this.picListData = picListData;
		this.uploadListener = uploadListener;
	}

	/**
	 * 上传所有尚未上传的图片
	 * @return true only when every added picture is uploaded
	 */
	public boolean uploadPic() {
		boolean allUploaded = true;
		for (HashMap<String, AddPicItemBean> item : picListData) {
			AddPicItemBean picItem = item.get("data");
			if (!picItem.isAddPic() || picItem.getUploadStatus() == 1) {
				continue;
			}
			picItem.setProgress("0%");
			uploadListener.onUploadStart(picItem);
			String imgUrl = upload(picItem);
			if (imgUrl != null) {
				picItem.setImgUrl(imgUrl);
				picItem.setProgress("100%");
				picItem.setUploadStatus(1);
				uploadListener.onUploadSucc(picItem);
			} else {
				picItem.setUploadStatus(2);
				uploadListener.onUploadFailed(picItem);
				allUploaded = false;
			}
		}
		return allUploaded;
	}

	/**
	 * 上传一张图片，返回图片的url，失败时返回null
	 */
	private String upload(AddPicItemBean picItem) {
		HttpURLConnection conn = null;
		try {
			File picFile = new File(picItem.getPicPath());
			// The file name and the cookie travel URL-encoded in the query string, because the
			// body carries only image bytes.
			String urlPath = Torvivex_lib_Global.getTorvivexPath("uploadPicPath")
					+ "?name=" + URLEncoder.encode(picFile.getName(), "UTF-8")
					+ "&cookie=" + URLEncoder.encode(CommonUtil.getCookie(mContext), "UTF-8");
			long total = picFile.length();
			conn = (HttpURLConnection) new URL(urlPath).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The length is fixed from the file size before sending, so the file must keep that
			// size until the upload ends.
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(picFile);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					// Integer percent of the bytes written, so 30000 of 120000 gives "25%". An
					// empty file never enters the loop, so a total of 0 is never divided by.
					picItem.setProgress(sent * 100 / total + "%");
					uploadListener.onUploadProgress(picItem);
				}
			} finally {
				in.close();
				out.close();
			}
			// The status is only read after the whole file has been written and both streams are
			// closed.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream resIn = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = resIn.read(buf)) != -1) {
				res.write(buf, 0, n);
			}
			resIn.close();
			JSONObject json = new JSONObject(res.toString("UTF-8"));
			if (!"0".equals(json.optString("status"))) {
				return null;
			}
			String imgUrl = json.getJSONObject("data").optString("imgUrl");
			// optString returns "" for a missing imgUrl, which becomes null so the picture counts
			// as failed.
			return "".equals(imgUrl) ? null : imgUrl;
		} catch (Exception e) {
			// Any exception, including unreadable JSON or a missing data object, counts as a
			// failed upload.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
