/*
 * Keeps one shared cache of ad lists, keyed by place code, which a background POST fills and
 * getAdData reads at once. getAdNewData sends the place code, parses each element of "data" into
 * an AdBean, and replaces that place's list only when the reply arrives with status "0". A read
 * made right after starting a fetch therefore still sees the older list or null.
 */
package com.torvivex.client.service;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面广告: getAdNewData fetches the ads of one place ("1" home banner, "2") and keeps them for
 * getAdData.
 */
public class AdService {

	private static final AdService instance = new AdService();

	/**
	 * A concurrent map, since the worker thread writes entries while other code reads them through
	 * getAdData.
	 */
	private ConcurrentHashMap<String, List<AdBean>> adData = new ConcurrentHashMap<String, List<AdBean>>();

	private AdService() {
	}

	public static AdService getInstance() {
		return instance;
	}

	/**
	 * The ads last fetched for that place, or null when none were fetched.
	 */
	public List<AdBean> getAdData(String type) {
		return adData.get(type);
	}

	/**
	 * 获取广告 (a failed request keeps the ads fetched before)
	 */
	public void getAdNewData(final String type) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(null);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("type", type);
				String response = HttpDataUtil.postDataWithoutCookie(
						Torvivex_lib_Global.getTorvivexPath("adPath"), postParams);
				if (response == null) {
					return 0;
				}
				JSONObject jsonObject = new JSONObject(response);
				if (!"0".equals(jsonObject.getString("status"))) {
					return 0;
				}
				JSONArray data = jsonObject.getJSONArray("data");
				List<AdBean> ads = new ArrayList<AdBean>();
				for (int i = 0; i < data.length(); i++) {
					ads.add((AdBean) JsonUtil.parseJson2Object(data.getString(i), AdBean.class));
				}
				// The list is filled completely before this put, so a reader gets either the old
				// list or the whole new one.
				adData.put(type, ads);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
