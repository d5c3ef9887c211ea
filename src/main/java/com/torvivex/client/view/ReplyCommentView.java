/*
 * Builds the reply screen. initView sets up the title bar, the hidden form and the picture grid.
 * setView asks ReplyCommentService for the form, and the result arrives on loadHandler, which
 * reveals the form and the send button. send posts the text, captcha and picture list through
 * postMsg; upload progress reaches the grid through uploadListener, and the outcome arrives on
 * postHandler. Adding and editing pictures go through PicEditActivity, and the results come back
 * in onViewResult. The picture list, the text and any pending edit are saved and restored across
 * recreation, and the form is loaded again after a restore.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity208.PicEditActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.adapter.AddPicAdapter;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.listener.AddPicListener;
import com.torvivex.client.listener.UploadPicListener;
import com.torvivex.client.service.BasePostService;
import com.torvivex.client.service.ReplyCommentService;
import com.torvivex.client.util.ImageDisplayer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复页面. The picture list always ends with the add cell (isAddPic() false).
 */
public class ReplyCommentView extends BaseView {

	/**
	 * The page address loaded by setView, kept for retries and reloads after login.
	 */
	private String replyUrl;
	/**
	 * Set by a successful load (message 4) and handed to postMsg; it stays null until the form has
	 * loaded.
	 */
	private ReplyInfoDataBean replyInfoData = null;
	private View reply_layout;
	private EditText reply_content;
	private LinearLayout vcode_layout;
	private EditText reply_vcode;
	private NoScrollGridView pic_grid;
	private ProgressBar progressBar;
	private AddPicAdapter adapter;
	private ArrayList<HashMap<String, AddPicItemBean>> picListData = new ArrayList<HashMap<String, AddPicItemBean>>();
	// 正在编辑的图片
	private AddPicItemBean editPicItem = null;
	/**
	 * Set by send and cleared by every final postHandler outcome (4, 5, 2, 3). While true it
	 * blocks a second send, picture edits and Back.
	 */
	private boolean isPosting = false;

	public void initView(Activity activity, String replyUrl, String titleStr) {
		super.initView(activity);
		this.replyUrl = replyUrl;
		mActivity.setContentView(R.layout.reply_comment);
		mActivity.findViewById(R.id.main_btn_left).setVisibility(View.GONE);
		mActivity.findViewById(R.id.bar_msg_count).setVisibility(View.GONE);
		mActivity.findViewById(R.id.title_image).setVisibility(View.GONE);
		mActivity.findViewById(R.id.title_edit).setVisibility(View.GONE);
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setText(titleStr);
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		// 发送, shown once the form is loaded
		rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
		rightBtn.setImageResource(R.drawable.btn_send);
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);
		progressBar = (ProgressBar) mActivity.findViewById(R.id.title_bar_progressBar);
		progressBar.setVisibility(View.GONE);

		reply_layout = mActivity.findViewById(R.id.reply_layout);
		reply_layout.setVisibility(View.GONE);
		reply_content = (EditText) mActivity.findViewById(R.id.reply_content);
		vcode_layout = (LinearLayout) mActivity.findViewById(R.id.vcode_layout);
		reply_vcode = (EditText) mActivity.findViewById(R.id.reply_vcode);
		pic_grid = (NoScrollGridView) mActivity.findViewById(R.id.pic_grid);
		// The add cell goes in before the adapter sees the list, so the list never lacks its last
		// cell.
		picListData.add(newPicItem(null, null, false));
		adapter = new AddPicAdapter(mContext, picListData, pic_grid, addPicListener);
		pic_grid.setAdapter(adapter);

		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);

		// The service is a shared singleton, so this view's context is set again before each use.
		ReplyCommentService.getInstance().setContext(mContext);
	}

	/**
	 * 加载回复页面数据
	 */
	public void setView() {
		ReplyCommentService.getInstance().setContext(mContext);
		ReplyCommentService.getInstance().getData(loadHandler, replyUrl);
	}

	/**
	 * Each grid row is a map whose "data" entry is the bean; every reader in this class uses that
	 * key.
	 */
	private HashMap<String, AddPicItemBean> newPicItem(String picPath, String imgDesc, boolean isAddPic) {
		AddPicItemBean picItem = new AddPicItemBean();
		picItem.setPicPath(picPath);
		picItem.setImgDesc(imgDesc);
		picItem.setAddPic(isAddPic);
		HashMap<String, AddPicItemBean> hm = new HashMap<String, AddPicItemBean>();
		hm.put("data", picItem);
		return hm;
	}

	/**
	 * 发送回复
	 */
	private void send() {
		// Stops a second send while one is still running, whether it comes from the send button or
		// from onReSend.
		if (isPosting) {
			return;
		}
		String message = reply_content.getText().toString().trim();
		// The text is trimmed first, so a message of only spaces counts as empty and nothing is
		// posted.
		if ("".equals(message)) {
			showToastShort(R.string.reply_content_empty);
			return;
		}
		// Set before postMsg, so a quick second tap returns at the guard above.
		isPosting = true;
		ReplyCommentService service = ReplyCommentService.getInstance();
		service.setContext(mContext);
		// The picture list goes to the service whole, including the trailing add cell.
		service.postMsg(postHandler, new PostThreadBean(message, reply_vcode.getText().toString().trim()),
				replyInfoData, uploadListener, picListData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The title back button follows the same rule as the hardware Back key: while posting
			// nothing happens; otherwise the picture files are deleted and the activity goes back.
			if (!onKeyCodeBackDown()) {
				onBackPressed();
			}
			break;
		case R.id.btn_right:
			send();
			break;
		case R.id.login_hint:
			goLogin(Global.FROM_MAIN_LEFT_TO_LOGIN);
			break;
		case R.id.load_layout:
			setView();
			break;
		}
	}

	private void openPicEdit(AddPicItemBean picItem, int type) {
		Intent intent = new Intent(mContext, PicEditActivity.class);
		intent.putExtra("type", type);
		// Editing passes the picture's own path and description. A new picture gets two paths
		// named by the current millis, "<millis>.jpg" and "<millis>_tmp.jpg", joined to getPicDir
		// with no separator added.
		if (type == Global.EDIT_PHOTO_REQUEST_CODE) {
			// Remembered so onViewResult knows which bean the edit result applies to.
			editPicItem = picItem;
			intent.putExtra("picPath", picItem.getPicPath());
			intent.putExtra("imgDesc", picItem.getImgDesc());
		} else {
			String dir = BasePostService.getPicDir();
			new File(dir).mkdirs();
			long time = System.currentTimeMillis();
			intent.putExtra("picPath", dir + time + ".jpg");
			intent.putExtra("picTmpPath", dir + time + "_tmp.jpg");
		}
		// The request code is the type, so onViewResult can tell a camera result, a gallery result
		// and an edit apart.
		mActivity.startActivityForResult(intent, type);
		onGoTransition();
	}

	private AddPicListener addPicListener = new AddPicListener() {
		@Override
		public void onAddPic(AddPicItemBean picItem) {
			String[] items = { mContext.getString(R.string.take_picture),
					mContext.getString(R.string.open_photo) };
			new AlertDialog.Builder(mContext).setTitle(R.string.add_pic_title)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the camera and item 1 is the photo album; picItem is not
							// used for a new picture.
							openPicEdit(null, which == 0 ? Global.TAKE_PICTURE_REQUEST_CODE
									: Global.OPEN_PHOTO_REQUEST_CODE);
						}
					}).show();
		}

		@Override
		public void onEditPic(AddPicItemBean picItem) {
			// Pictures cannot be edited while a post is uploading them.
			if (!isPosting) {
				openPicEdit(picItem, Global.EDIT_PHOTO_REQUEST_CODE);
			}
		}

		@Override
		public void onReSend() {
			// Resending goes through send, so the isPosting guard and the empty-text check still
			// apply.
			send();
		}
	};

	/**
	 * Called from the upload thread: the cells are updated on the main thread.
	 */
	private UploadPicListener uploadListener = new UploadPicListener() {
		@Override
		public void onUploadStart(AddPicItemBean picItem) {
			// The start is shown the same way as any progress step.
			onUploadProgress(picItem);
		}

		@Override
		public void onUploadProgress(final AddPicItemBean picItem) {
			// Posted through postHandler because these calls come from the upload thread and views
			// may only be touched on the thread that owns them.
			postHandler.post(new Runnable() {
				public void run() {
					// The cell's text view is found by the tag picPath + "progress_view"; when no
					// such view exists, nothing is updated.
					TextView progress_view = (TextView) pic_grid.findViewWithTag(picItem.getPicPath() + "progress_view");
					if (progress_view != null) {
						progress_view.setText(picItem.getProgress());
					}
				}
			});
		}

		@Override
		public void onUploadSucc(AddPicItemBean picItem) {
			// Success and failure both redraw the whole grid, so each cell shows its new upload
			// state.
			refreshPics();
		}

		@Override
		public void onUploadFailed(AddPicItemBean picItem) {
			refreshPics();
		}
	};

	private void refreshPics() {
		postHandler.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed return from any screen changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == Global.FROM_MAIN_LEFT_TO_LOGIN) {
			login_hint.setVisibility(View.GONE);
			setView();
		} else if ((requestCode == Global.TAKE_PICTURE_REQUEST_CODE
				|| requestCode == Global.OPEN_PHOTO_REQUEST_CODE) && data != null) {
			// 新图片加在添加按钮之前
			picListData.add(picListData.size() - 1, newPicItem(data.getStringExtra("picFilePath"),
					data.getStringExtra("imgDesc"), true));
			adapter.notifyDataSetChanged();
		} else if (requestCode == Global.EDIT_PHOTO_REQUEST_CODE && data != null && editPicItem != null) {
			if ("del".equals(data.getStringExtra("result"))) {
				// The loop stops before the last index, so the add cell is never removed. Rows are
				// matched by identity with editPicItem, not by path.
				for (int i = 0; i < picListData.size() - 1; i++) {
					if (picListData.get(i).get("data") == editPicItem) {
						picListData.remove(i);
						break;
					}
				}
				// The deleted picture's file is also removed from disk.
				new File(editPicItem.getPicPath()).delete();
			} else {
				if (data.getStringExtra("imgDesc") != null) {
					editPicItem.setImgDesc(data.getStringExtra("imgDesc"));
				}
				// "thumb" means the picture was rotated. The new thumbnail replaces the cached one
				// under the same path, and the upload state, url and progress are reset, so the
				// next send uploads it again.
				if ("thumb".equals(data.getStringExtra("result"))) {
					// 图片已旋转：显示新的缩略图，并重新上传
					Bitmap thumb = data.getParcelableExtra("thumb");
					if (thumb != null) {
						ImageDisplayer.softCache.put(editPicItem.getPicPath(), new SoftReference<Bitmap>(thumb));
					}
					editPicItem.setUploadStatus(0);
					editPicItem.setImgUrl(null);
					editPicItem.setProgress(null);
				}
			}
			// Cleared so a later edit result with no pending edit is ignored by the editPicItem !=
			// null test.
			editPicItem = null;
			adapter.notifyDataSetChanged();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putString("replyContent", reply_content.getText().toString());
		outState.putString("replyVcode", reply_vcode.getText().toString());
		ArrayList<String> picPaths = new ArrayList<String>();
		ArrayList<String> imgDescs = new ArrayList<String>();
		// Skips the trailing add cell. Paths and descriptions are saved as two lists that match by
		// index.
		for (int i = 0; i < picListData.size() - 1; i++) {
			picPaths.add(picListData.get(i).get("data").getPicPath());
			imgDescs.add(picListData.get(i).get("data").getImgDesc());
		}
		outState.putStringArrayList("picPaths", picPaths);
		outState.putStringArrayList("imgDescs", imgDescs);
		// The path of a pending edit is saved so its result can still be matched after the
		// activity is recreated.
		outState.putString("editPicPath", editPicItem != null ? editPicItem.getPicPath() : null);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		reply_content.setText(savedInstanceState.getString("replyContent"));
		reply_vcode.setText(savedInstanceState.getString("replyVcode"));
		ArrayList<String> picPaths = savedInstanceState.getStringArrayList("picPaths");
		ArrayList<String> imgDescs = savedInstanceState.getStringArrayList("imgDescs");
		String editPicPath = savedInstanceState.getString("editPicPath");
		// Each saved picture is inserted before the add cell in its original order. imgDescs must
		// be as long as picPaths, and the pending edit is found again by path equality.
		if (picPaths != null) {
			for (int i = 0; i < picPaths.size(); i++) {
				HashMap<String, AddPicItemBean> hm = newPicItem(picPaths.get(i), imgDescs.get(i), true);
				picListData.add(picListData.size() - 1, hm);
				if (picPaths.get(i).equals(editPicPath)) {
					editPicItem = hm.get("data");
				}
			}
		}
		adapter.notifyDataSetChanged();
		// replyInfoData is not saved, so the form is loaded again from the server.
		setView();
	}

	/**
	 * 发送中不返回；否则删除为回复保存的图片后返回
	 * @return true when Back is not to go back
	 */
	public boolean onKeyCodeBackDown() {
		// While posting, Back is swallowed so the upload is not left running behind a closed
		// screen.
		if (isPosting) {
			return true;
		}
		// Deletes every picture file this screen created or chose, stopping before the add cell,
		// whose path is null.
		for (int i = 0; i < picListData.size() - 1; i++) {
			new File(picListData.get(i).get("data").getPicPath()).delete();
		}
		return false;
	}

	public void onMyGc() {
		dismissProgress();
	}

	/**
	 * ReplyCommentService.getData results
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 is loading (form and hint hidden), 4 is the form data, 6 is an error with
			// the login hint, 7 is an error with a message, and 2 and 3 are plain errors.
			switch (msg.what) {
			case 1:
				reply_layout.setVisibility(View.GONE);
				login_hint.setVisibility(View.GONE);
				showLoadingView();
				break;
			case 4:
				dismissLoadingView();
				replyInfoData = (ReplyInfoDataBean) msg.obj;
				// 验证码 only when the form asks for one
				String sechash = replyInfoData.getSechash();
				// An empty or null sechash hides the captcha row, so a form without one shows no
				// captcha field.
				vcode_layout.setVisibility(sechash != null && !"".equals(sechash) ? View.VISIBLE : View.GONE);
				reply_layout.setVisibility(View.VISIBLE);
				// The send button appears only once replyInfoData is set, so send always has form
				// data to post with.
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				loadingErrorView((String) msg.obj);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 7:
				loadingErrorView((String) msg.obj);
				break;
			case 2:
			case 3:
				loadingErrorView();
				break;
			}
		}
	};

	/**
	 * ReplyCommentService.postMsg results
	 */
	private Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 only shows the spinner, because send already set isPosting. 8 redraws the
			// upload cells. 4 is success, 5 is a failure with a server message, and 2 and 3 are
			// plain failures; each of these last four clears isPosting.
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 8:
				// 上传图片：each cell shows its state
				adapter.notifyDataSetChanged();
				break;
			case 4:
				isPosting = false;
				progressBar.setVisibility(View.GONE);
				showToastShort(R.string.reply_success);
				// RESULT_OK lets the opening activity's onActivityResult tell that a reply was
				// posted.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
				onBackTransition();
				break;
			case 5:
				isPosting = false;
				progressBar.setVisibility(View.GONE);
				showToastShort((String) msg.obj);
				break;
			case 2:
			case 3:
				isPosting = false;
				progressBar.setVisibility(View.GONE);
				showToastShort(R.string.reply_fail);
				// Redrawn so cells whose upload failed show that state and can be sent again.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
