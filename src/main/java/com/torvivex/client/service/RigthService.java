/*
 * Builds a side-panel thread list by fetching three lists (hot threads, newest replies, newest
 * threads) and merging them into one PostsDataBean. The singleton keeps the context and two URLs
 * set by initService, which must be called before initData because the background task reads those
 * fields. initData sends the three POSTs one after another and treats each source on its own. It
 * sends what=4 with the merged list, 6 when all three report not logged in, 5 when none has status
 * "0", or 2 when all three requests returned nothing.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 右侧服务请求
 */
public class RigthService {
	
	/**
	 * 右侧服务
	 */
	private RigthService() {

	}

	/**
	 * One shared instance; since initService overwrites its fields, the most recent call decides
	 * the context and URLs that every later initData uses.
	 */
	private static final RigthService instance = new RigthService();

	/**
	 * 获取RigthService对象
	 * @return RigthService
	 */
	public static RigthService getInstance() {
		return instance;
	}

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 网页地址
	 */
	private String web_url;

	/**
	 * 帖子请求地址
	 */
	private String thread_url;

	/**
	 * Stores the context, the web address sent as the "url" parameter of all three requests, and
	 * the endpoint used for the hot list.
	 */
	public void initService(Context mContext, String web_url, String thread_url) {
		this.mContext = mContext;
		this.web_url = web_url;
		this.thread_url = thread_url;
	}

	/**
	 * 初始化数据
	 * @param handler 右侧Handler
	 */
	public void initData(final Handler handler) {
		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			// Runs off the UI thread; the three requests block in turn, and the method always
			// returns 0 and reports through the handler.
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				// The hot list is posted straight to thread_url, while the other two endpoints are
				// formatted from configured paths with the web type.
				HashMap<String, String> hotPostParams = new HashMap<String, String>();
				hotPostParams.put("url", web_url);
				hotPostParams.put("cookie", CommonUtil
						.getCookie(mContext));
				// 请求热点列表
				final String response = HttpDataUtil.postDataWithCookie(
						thread_url, hotPostParams);

				// 拼接回复列表的url地址
				String newReplyUrl = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext,"newReplyPath"), Torvivex_lib_Global.getWebType());
				HashMap<String, String> replyPostParams = new HashMap<String, String>();
				replyPostParams.put("url", web_url);
				replyPostParams.put("cookie", CommonUtil.getCookie(mContext));
				final String replyResponse = HttpDataUtil.postDataWithCookie(newReplyUrl, replyPostParams);

				// 拼接最新发表列表的url地址
				String newThreadUrl = MessageFormat.format(Torvivex_lib_Global.getUrlPath(mContext, "newThreadPath"), Torvivex_lib_Global.getWebType());
				HashMap<String, String> postParams = new HashMap<String, String>();
				postParams.put("url", web_url);
				postParams.put("cookie", CommonUtil.getCookie(mContext));
				final String newThreadresponse = HttpDataUtil.postDataWithCookie(newThreadUrl, postParams);
				
				// The whole request counts as failed only when all three responses are null; one
				// answer is enough to continue.
				if (response == null&&replyResponse==null&&newThreadresponse==null) {
					handler.sendEmptyMessage(2);
					return 0;
				} else {
					JSONObject jsonObject = null;
					JSONObject replyjsonObject = null;
					JSONObject threadjsonObject = null;
					// A source with no response keeps status "1", so it counts as unsuccessful and
					// its data is ignored below.
					String status = "1";
					String replystatus = "1";
					String threadstatus = "1";

					if (response != null) {
						jsonObject = new JSONObject(response);
						status = jsonObject.getString("status");
					}
					if (replyResponse != null) {
						replyjsonObject = new JSONObject(replyResponse);
						replystatus = replyjsonObject.getString("status");
					}
					if (newThreadresponse != null) {
						threadjsonObject = new JSONObject(newThreadresponse);
						threadstatus = threadjsonObject.getString("status");
					}
					Message msg = handler.obtainMessage();
					// Goes ahead if at least one source returned status "0"; otherwise the else
					// branch sends what=5.
					if ("0".equals(status) || "0".equals(replystatus)
							|| "0".equals(threadstatus)) {
						// The cookie is taken only from the hot-list response, whenever it
						// parsed and holds one, even if its status is not "0".
						if (jsonObject != null && jsonObject.has("cookie")) {
							CommonUtil.saveCookie(mContext,
									jsonObject.getString("cookie"));
						}
						JSONObject dataObject = null;
						JSONObject replyDataObject = null;
						JSONObject threadDataObject = null;
						String loginsign = null;
						String rLoginsign = null;
						String nLoginsign = null;
						// loginsign is read only from sources whose status is "0", so a failed
						// source leaves its sign null.
						if (jsonObject != null && "0".equals(status)) {
							dataObject = jsonObject.getJSONObject("data");
							loginsign = dataObject.getString("loginsign");
						}
						if (replyjsonObject != null && "0".equals(replystatus)) {
							replyDataObject = replyjsonObject
									.getJSONObject("data");
							rLoginsign = replyDataObject.getString("loginsign");
						}
						if (threadjsonObject != null && "0".equals(threadstatus)) {
							threadDataObject = threadjsonObject
									.getJSONObject("data");
							nLoginsign = threadDataObject.getString("loginsign");
						}

						// what=6 needs all three signs to be "0", so all three sources must have
						// succeeded; the message text comes from the hot list. If only some signs
						// are "0", the list is still built.
						if ("0".equals(loginsign) && "0".equals(rLoginsign)
								&& "0".equals(nLoginsign)) {
							String failmsg = dataObject.getString("message");
							msg.what = 6;
							msg.obj = failmsg;
							handler.sendMessage(msg);
							return 0;
						}

						PostsDataBean postsData = new PostsDataBean();
						// Only the hot list's sign is kept; it stays null when the hot list
						// failed.
						postsData.setLoginsign(loginsign);
						JSONArray threadlist = null;
						int tSize = 0;
						JSONArray replyThreadlist = null;
						int rSize = 0;
						JSONArray newThreadlist = null;
						int nSize = 0;
						if (dataObject != null) {
							// A data block with no forumlist array logs the exception and leaves
							// that source's size at 0, so it adds no entries.
							try {
								threadlist = dataObject
										.getJSONArray("forumlist");
								tSize = threadlist.length();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (replyDataObject != null) {
							try {
								replyThreadlist = replyDataObject
										.getJSONArray("forumlist");
								rSize = replyThreadlist.length();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (threadDataObject != null) {
							try {
								newThreadlist = threadDataObject
										.getJSONArray("forumlist");
								nSize = newThreadlist.length();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Merged order is hot list, then replies, then new threads; each loop
						// index is mapped back to its source by subtracting the earlier sizes.
						int sumLists = tSize + rSize + nSize;
						List<Map<String, Object>> thlist = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < sumLists; i++) {
							// This allows indexes 0 to 20, so at most 21 entries. Example: sizes
							// 5, 10 and 10 give sumLists 25; indexes 0–4 come from the hot list,
							// 5–14 from replies (offset i-5) and 15–20 from new threads (offset
							// 0–5), so four new threads are left out.
							if (i > 20) {
								break;
							}
							Map<String, Object> map = new HashMap<String, Object>();

							PostsBean pb;
							if (i < tSize) {
								pb = (PostsBean) JsonUtil.parseJson2Object(threadlist
										.getString(i), PostsBean.class);
							} else if (i < tSize + rSize) {
								pb = (PostsBean) JsonUtil.parseJson2Object(replyThreadlist
										.getString(i - tSize), PostsBean.class);
							} else {
								pb = (PostsBean) JsonUtil.parseJson2Object(newThreadlist
										.getString(i - tSize - rSize),
										PostsBean.class);
							}
							
							//帖子是否被点击过
							if (ForumDBService.queryData(pb.getUrls()) != null) {
								map.put("isClick", true);
							} else {
								map.put("isClick", false);
							}
							
							map.put("pb", pb);
							thlist.add(map);
						}
						// The bean goes out with an empty subforum list and an empty postdatainfo
						// next to the merged threads.
						List<HomeChildren> subforumlist = new ArrayList<HomeChildren>();
						postsData.setPostdatainfo("");
						postsData.setForumlist(thlist);
						postsData.setSubforumlist(subforumlist);
						msg.what = 4;
						msg.obj = postsData;
						handler.sendMessage(msg);
						return 0;
					} else {
						msg.what = 5;
						handler.sendMessage(msg);
						return 0;
					}
				}
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
