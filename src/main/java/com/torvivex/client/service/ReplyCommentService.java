/*
 * Loads reply-page form data and submits replies, running each network call on an
 * AsyncTaskWithHandler and reporting results only through Message codes on the caller's Handler.
 * getData posts the reply URL and stored cookie, saves the returned cookie and web charset, and on
 * loginsign "1" sends the ReplyInfoDataBean back as what=4. postMsg takes that bean and reads the
 * saved charset, so getData must finish before postMsg is called. postMsg may upload pictures
 * first, appends them as [img] markup, posts the form fields and reports success (4), server
 * refusal (5) or failure (2).
 */
package com.torvivex.client.service;

import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.bean.PostMsgDataBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复页面请求
 */
public class ReplyCommentService extends BasePostService {

	/**
	 * 回复页面请求
	 */
	private ReplyCommentService() {

	}

	/**
	 * Created once when the class loads; the private constructor makes getInstance the only way to
	 * reach it, so every caller shares this object.
	 */
	private static final ReplyCommentService instance = new ReplyCommentService();

	/**
	 * 获取ReplyCommentService对象
	 * @return ReplyCommentService
	 */
	public static ReplyCommentService getInstance() {
		return instance;
	}

	/**
	 * 获取回复页面数据
	 * @param handler 回复页面handler
	 * @param replyUrl 获取回复页面数据的url
	 */
	public void getData(final Handler handler, final String replyUrl) {

		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			// Runs on the background task; it always returns 0, and every outcome reaches the UI
			// only through the handler messages sent below.
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {

				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("url", replyUrl);
				String cookie = CommonUtil.getCookie(mContext);
				hm.put("cookie", cookie);
				// 拼接请求回复页面数据的url地址
				String urlPath = MessageFormat.format(Torvivex_lib_Global
						.getUrlPath(mContext, "replyinfoPath"), Torvivex_lib_Global.getWebType(),
						AppInfoUtil.getVersionCode(mContext));
				// The reply-info path is filled with the web type and the app version code before
				// the form data is posted.
				final ReplyInfoBean replyInfo = (ReplyInfoBean) DataService
						.postData(urlPath, ReplyInfoBean.class, hm);
				// Only status "0" with a data block counts as usable; a null response or any other
				// status ends in what=2 at the else branch.
				if (replyInfo != null && "0".equals(replyInfo.getStatus())
						&& replyInfo.getData() != null) {
					CommonUtil.saveCookie(mContext,
							replyInfo.getCookie());
					// The charset is stored so postMsg can send it back later as the webcharset
					// field.
					CommonUtil.saveWebcharset(mContext,
							replyInfo.getData().getWebcharset());
					Message msg = handler.obtainMessage();
					if ("0".equals(replyInfo.getData().getLoginsign())) {// loginsign=0，提示未登录
						String failmsg = replyInfo.getData().getMessage();
						msg.what = 6;
						msg.obj = failmsg;
						handler.sendMessage(msg);
						return 0;
					} else if ("2".equals(replyInfo.getData().getLoginsign())) {// loginsign=2，提示本主题不允许回复
						String failmsg = replyInfo.getData().getMessage();
						msg.what = 7;
						msg.obj = failmsg;
						handler.sendMessage(msg);
						return 0;
					} else if ("1".equals(replyInfo.getData().getLoginsign())) {// loginsign=1，可以回复
						// The whole data bean goes to the handler, because its form tokens
						// (formhash, posttime, sechash and others) are what postMsg later needs as
						// replyInfoData.
						msg.obj = replyInfo.getData();
						msg.what = 4;
						handler.sendMessage(msg);
						return 0;
					} else {
						// A loginsign other than "0", "1" or "2" is reported the same way as a
						// failed request.
						handler.sendEmptyMessage(2);
						return 0;
					}
				} else {
					handler.sendEmptyMessage(2);
					return 0;
				}
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}

	/**
	 * 回复提交数据
	 * @param handler 二楼handler
	 * @param postThread 二楼回复信息
	 * @param replyInfoData 网页中的回复Data
	 * @param uploadListener 图片上传监听
	 * @param picListData 帖子回复图片的类表信息
	 */
	public void postMsg(final Handler handler,
			final PostThreadBean postThread,
			final ReplyInfoDataBean replyInfoData,
			final UploadPicListener uploadListener,
			final ArrayList<HashMap<String, AddPicItemBean>> picListData) {

		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			// Steps run in a fixed order: message text, optional picture upload, picture markup,
			// footer, then the form post; each exit returns 0 with the outcome in a handler
			// message.
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				// 上传图片
				StringBuilder threadMsgSB = new StringBuilder();
				threadMsgSB.append(postThread.getMessage());

				// Lists with fewer than two entries skip the upload. The last entry is never
				// treated as a picture, so the second-to-last entry's status decides whether an
				// upload is still needed; status 1 there skips it.
				if (picListData != null && picListData.size() > 1
						&& picListData.get(picListData.size() - 2)
								.get("data").getUploadStatus() != 1) {

					// 将尚未上传的图片标记为待上传
					for (int i = 0; i < picListData.size(); i++) {
						AddPicItemBean picItem = picListData.get(i).get("data");
						if (picItem.isAddPic()) {

							// Entries already at status 1 or 2 keep their status; only the rest
							// are set to 3 before UploadPicService runs.
							if (picItem.getUploadStatus() != 1
									&& picItem.getUploadStatus() != 2) {
								picItem.setUploadStatus(3);
							}
						}
					}

					// what=8 reaches the handler before the upload call, which blocks this thread
					// until it finishes.
					Message startMsg = handler.obtainMessage();
					startMsg.what = 8;
					handler.sendMessage(startMsg);

					UploadPicService upPicService = new UploadPicService(
							mContext, picListData, uploadListener);
					// A failed upload stops the reply with what=2, so no post is sent without its
					// pictures.
					if (!upPicService.uploadPic()) {
						handler.sendEmptyMessage(2);
						return 0;
					}
				}
				
				// 插入图片url地址及图片描述
				if (picListData != null && picListData.size() > 1
						&& picListData.get(picListData.size() - 2)
								.get("data").getUploadStatus() == 1) {
					// Runs only once the second-to-last entry has status 1. Example: with three
					// entries, indexes 0 and 1 each become a [img]url[/img] line, followed by the
					// description when it is non-empty; index 2 is skipped.
					for (int i = 0; i < picListData.size() - 1; i++) {

						threadMsgSB.append("\n[img]");
						threadMsgSB.append(picListData.get(i).get("data")
								.getImgUrl());
						threadMsgSB.append("[/img]");
						threadMsgSB.append("\n");
						
						if (picListData.get(i).get("data").getImgDesc() != null
								&& !"".equals(
										picListData.get(i).get("data")
												.getImgDesc())) {

							threadMsgSB.append(picListData.get(i).get("data")
									.getImgDesc());
							threadMsgSB.append("\n");
						}
					}
				}
				
				// The same footer is appended to every reply, after the text and any pictures.
				threadMsgSB.append("\n[size=1]来自:Android客户端[/size]");

				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("message", threadMsgSB.toString());
				hm.put("formhash", replyInfoData.getFormhash());
				// The verification code comes from the user's postThread; the other tokens come
				// from the reply-page data that getData loaded.
				hm.put("seccodeverify", postThread.getVcode());
				hm.put("posttime", replyInfoData.getPosttime());
				hm.put("usesig", replyInfoData.getUsesig());
				hm.put("sechash", replyInfoData.getSechash());
				// 回复提交的网页地址
				hm.put("url", replyInfoData.getPostUrl());
				// Cookie and charset are the values saved during getData.
				hm.put("cookie", CommonUtil.getCookie(mContext));
				hm.put("webcharset", CommonUtil.getWebcharset(mContext));
				hm.put("wysiwyg", replyInfoData.getWysiwyg());
				hm.put("noticeauthor", replyInfoData.getNoticeauthor());
				hm.put("noticetrimstr", replyInfoData.getNoticetrimstr());
				hm.put("noticeauthormsg", replyInfoData.getNoticeauthormsg());
				hm.put("reppid", replyInfoData.getReppid());
				hm.put("reppost", replyInfoData.getReppost());
				// These fields are sent with fixed values on every submission.
				hm.put("save", "");
				hm.put("connect_publish_t", "0");
				hm.put("unused[]", "");

				// post回复操作
				String urlPath = MessageFormat.format(Torvivex_lib_Global
						.getUrlPath(mContext, "commentPath"), Torvivex_lib_Global.getWebType());
				final PostMsgDataBean postMsg = (PostMsgDataBean) DataService
						.postData(urlPath, PostMsgDataBean.class, hm);
				if (postMsg != null && "0".equals(postMsg.getStatus())) {
					CommonUtil.saveCookie(mContext,
							postMsg.getCookie());
					// A success flag of "1" sends what=4 and only then calls deleteData; any other
					// value forwards getFailMsg to the handler as what=5.
					if ("1".equals(postMsg.getData().getSuccess())) {
						handler.sendEmptyMessage(4);
						deleteData();
					} else {
						Message msg = handler.obtainMessage();
						msg.obj = postMsg.getData().getFailMsg();
						msg.what = 5;
						handler.sendMessage(msg);
						return 0;
					}
				} else {
					// A null response or a status other than "0" is reported as what=2.
					handler.sendEmptyMessage(2);
					return 0;
				}
				return 0;
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
