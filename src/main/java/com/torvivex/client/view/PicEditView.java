/*
 * Runs a picture screen. A picture comes from the camera, the gallery or a given path, is shown,
 * and can be turned in 90-degree steps, given a text description or deleted; results go back to
 * the caller through setResult. Adding goes through AddPicService, which answers on handler, while
 * loading, rotating and copying go through PicEditService, which answers on mHandler. degree, rBmp
 * and isRotating are shared by onClick and mHandler, and the paths and the description survive
 * recreation through the saved Bundle. getView must run before initView, setImgDesc or a restore,
 * since they use the views it finds.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity208.ImgDescActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.bitamp.display.BitmapDisplayer;
import com.torvivex.client.bitamp.display.FadeInBitmapDisplayer;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.AddPicService;
import com.torvivex.client.service.PicEditService;

import java.io.File;

public class PicEditView extends BaseView {
	private View pic_edit_layout;
    private Bitmap rBmp = null;
    /**
     * Net rotation in degrees. It changes only when mHandler receives a rotated bitmap: each left
     * turn subtracts 90 and each right turn adds 90.
     */
    private float degree = 0.0f;
    /**
     * Guards the rotate and complete buttons so that only one service call runs at a time;
     * mHandler clears it on what 5 or 4098.
     */
    private boolean isRotating = false;
    protected String picTmpFilePath = null;
    protected String picFilePath = null;
    protected boolean isTakePicture = false;
    private BitmapDisplayer bmpDisplay = new FadeInBitmapDisplayer(500);
    /**
     * Set to true only by initView(String) or a restore. While true, onBack keeps the file at
     * picFilePath, and the value is passed on to copyBitmap.
     */
    protected boolean needThumb = false;
    private Button text_description;
    private Button location;
    private Button del_pic;
    protected String imgDesc = null;
    private TextView text_desc_tv;

    private ImageView pic;

    /**
     * Sets the pic_edit layout and wires every button to onClick. The rotate buttons and complete
     * start hidden and are revealed only when a bitmap arrives on either handler.
     */
    public void getView(Context context) {
        super.initView(context);
        mActivity.setContentView(R.layout.pic_edit);
        pic_edit_layout = mActivity.findViewById(R.id.pic_edit_layout);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
       complete = (TextView) mActivity.findViewById(R.id.complete);
        text_desc_tv = (TextView) mActivity.findViewById(R.id.text_desc_tv);
        right_rotate = (Button) mActivity.findViewById(R.id.right_rotate);
        left_rotate = (Button) mActivity.findViewById(R.id.left_rotate);
        del_pic=(Button) mActivity.findViewById(R.id.del_pic);
        text_description = (Button) mActivity.findViewById(R.id.text_description);
        location = (Button) mActivity.findViewById(R.id.location);
        text_description.setOnClickListener(this);
        location.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        complete.setOnClickListener(this);
        right_rotate.setOnClickListener(this);
        left_rotate.setOnClickListener(this);
        del_pic.setOnClickListener(this);
        

        
        left_rotate.setVisibility(View.GONE);
        right_rotate.setVisibility(View.GONE);
        complete.setVisibility(View.GONE);
        pic = (ImageView) mActivity.findViewById(R.id.pic);
        loading = (ProgressBar) mActivity.findViewById(R.id.loading);
        
    }
    
    /**
     * Camera flow: takePic asks the camera to write to picTmpPath, and once the camera returns,
     * both paths are passed to AddPicService.addPic. needThumb stays false here, so onBack deletes
     * picFilePath. The edit area and delete button stay hidden until a picture arrives.
     */
    public void initView(String picPath, String picTmpPath) {
    	this.picFilePath = picPath;
    	this.picTmpFilePath = picTmpPath;
    	pic_edit_layout.setVisibility(View.GONE);
    	del_pic.setVisibility(View.GONE);
    }

	/**
	 * Existing-picture flow: needThumb becomes true, so onBack keeps the file, and the delete
	 * button is shown. setView then loads the bitmap from picPath.
	 */
	public void initView(String picPath) {
		needThumb = true;
		this.picFilePath = picPath;
		pic_edit_layout.setVisibility(View.VISIBLE);
		del_pic.setVisibility(View.VISIBLE);
	}
    
    public void setView() {
        PicEditService.getInstance().createBitmap(mContext, mHandler, picFilePath);
    }

    /**
     * picTmpFilePath must be non-null, since new File(null) throws a NullPointerException. The
     * camera writes to the file given as EXTRA_OUTPUT and answers with TAKE_PICTURE_REQUEST_CODE.
     */
    public void takePic() {
        File picTmpFile = new File(picTmpFilePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picTmpFile));
        mActivity.startActivityForResult(intent, Global.TAKE_PICTURE_REQUEST_CODE);
    }

    /**
     * Any image type may be picked. The returned Intent reaches onViewResult, which hands it to
     * AddPicService together with picFilePath.
     */
    public void openPho() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, Global.OPEN_PHOTO_REQUEST_CODE);
        onGoTransition();
    }

    /**
     * The request codes are TAKE_PICTURE for the camera, OPEN_PHOTO for the gallery and IMG_DESC
     * for the description editor. IMG_DESC is handled whatever the result code. Any other outcome,
     * including a cancelled pick, deletes the temp file and leaves.
     */
    public void onViewResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == Global.TAKE_PICTURE_REQUEST_CODE) {
            if (picFilePath != null && picTmpFilePath != null) {
                File picTmpFile = new File(picTmpFilePath);
                if (picTmpFile.exists()) {
                    // Set once the shot is handled, so that a recreated screen shows it again
                    // while a camera still open delivers its own result.
                    isTakePicture = true;
                    AddPicService.getInstance().addPic(mContext, handler, picTmpFilePath, picFilePath);
                } else {
                    showToastShort(R.string.add_pic_error);
                }
            } else {
                showToastShort(R.string.add_pic_error);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Global.OPEN_PHOTO_REQUEST_CODE) {
            if (data != null) {
            	AddPicService.getInstance().addPic(mContext, handler, data, picFilePath);
            } else {
                showToastShort(R.string.add_pic_error);
            }
        } else if(requestCode == Global.IMG_DESC_REQUEST_CODE) {
        	if(data != null) {
        		setImgDesc(data.getStringExtra("imgDesc"));
        	}
        }else {
        	onBack2();
        }
    }

    /**
     * These keys must match the ones read in onRestoreInstanceState. rBmp is not saved, so a
     * restored screen shows a picture again only through the camera replay.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isTakePicture", isTakePicture);
        outState.putString("picFilePath", picFilePath);
        outState.putString("picTmpFilePath", picTmpFilePath);
        outState.putFloat("degree", degree);
        outState.putBoolean("needThumb", needThumb);
        outState.putString("imgDesc", imgDesc);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // All paths are restored before the replay below, because the camera branch reads
        // picFilePath and picTmpFilePath.
        isTakePicture = savedInstanceState.getBoolean("isTakePicture", false);
        picFilePath = savedInstanceState.getString("picFilePath", null);
        picTmpFilePath = savedInstanceState.getString("picTmpFilePath", null);
        degree = savedInstanceState.getFloat("degree", 0.0f);
        needThumb = savedInstanceState.getBoolean("needThumb");
        setImgDesc(savedInstanceState.getString("imgDesc", null));

        if (isTakePicture) {
            // Replays the handled camera result to show the picture again. Null data is fine here,
            // since the camera branch reads only the temp file.
            onViewResult(Global.TAKE_PICTURE_REQUEST_CODE, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            onBack();
            break;
        case R.id.complete:
            if (!isRotating) {
                isRotating = true;
                // degree moves in steps of 90, so a multiple of 360 means no net turn. For degree
                // -360, |-360/90| is 4 and 4 % 4 is 0, so the file is returned as it is. For
                // degree 90, 1 % 4 is 1, so the rotated rBmp is first copied out by the service.
                if (Math.abs(degree / 90.0f) % 4 == 0.0f) {
                    onResult();
                } else {
                    PicEditService.getInstance().copyBitmap(mContext, mHandler, picFilePath, rBmp, needThumb);
                }
            }
            break;
        case R.id.del_pic:
        	// Deletion returns only the result marker del. onBack2 then removes the temp file, and
        	// also the picture file when needThumb is false.
        	onResult(true);
        	break;
        case R.id.left_rotate:
            if (!isRotating) {
                isRotating = true;
                // Left passes 1 and right passes 0, the same values degreeCount reads from
                // msg.arg1 when a rotated bitmap arrives.
                PicEditService.getInstance().rotateBitmap(mContext, mHandler, rBmp, 1);
            }
            break;
        case R.id.right_rotate:
            if (!isRotating) {
                isRotating = true;
                PicEditService.getInstance().rotateBitmap(mContext, mHandler, rBmp, 0);
            }
            break;
        case R.id.text_description: 
	        // The current description goes to the editor, and onViewResult reads the edited text
	        // back from the imgDesc extra.
	        Intent i = new Intent(mContext, ImgDescActivity.class);
	        i.putExtra("imgDesc", imgDesc);
	        mActivity.startActivityForResult(i, Global.IMG_DESC_REQUEST_CODE);   
	        onGoTransition();
            break;	
        case R.id.location:
        	showToastShort(R.string.coding);
        	break;
        default:
            break;
        }
    }

    /**
     * A direction of 1 subtracts 90 and any other value adds 90. Starting at 0, left then left
     * gives -180, and right then left returns to 0.
     */
    private void degreeCount(int direction) {
        if (direction == 1) {
            degree -= 90;
        } else {
            degree += 90;
        }
    }

    /**
     * Plain result: the caller gets picFilePath and imgDesc, then the screen finishes and rBmp is
     * released.
     */
    private void onResult() {
        Intent data = new Intent();
        data.putExtra("picFilePath", picFilePath);
        data.putExtra("imgDesc", imgDesc);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
        onBackTransition();
        myGc();
    }

    /**
     * Thumbnail result: the bitmap travels as a Parcelable in the extras bundle under the result
     * marker thumb, with no file path.
     */
    private void onResult(Bitmap thumb) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", "thumb");
        bundle.putParcelable("thumb", thumb);
        data.putExtra("imgDesc", imgDesc);
        data.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
        onBackTransition();
        myGc();
    }
    private void onResult(boolean del) {
        Intent data = new Intent();
        data.putExtra("result", "del");
        mActivity.setResult(Activity.RESULT_OK, data);
        onBack2();
    }
    /**
     * The picture file is deleted only when needThumb is false, which is the camera or gallery
     * flow; in the existing-picture flow it is left in place.
     */
    public void onBack() {
        if (picFilePath != null && needThumb == false) {
            File pFile = new File(picFilePath);
            if (pFile != null && pFile.exists()) {
                pFile.delete();
            }
        }
        onBackPressed();
        myGc();
    }

    private void onBack2() {
        if (picTmpFilePath != null) {
            File pTmpFile = new File(picTmpFilePath);
            if (pTmpFile != null && pTmpFile.exists()) {
                pTmpFile.delete();
            }
        }
        onBack();
    }

    /**
     * Recycles rBmp if it is still live, then nulls both rBmp and pic. Each caller runs it after
     * finishing or going back.
     */
    public void myGc() {
        if (rBmp != null && !rBmp.isRecycled()) {
            rBmp.recycle();
        }
        rBmp = null;
        pic = null;
        System.gc();
    }

    private Button left_rotate;
    private Button right_rotate;
    private TextView complete;
    private ProgressBar loading;

    /**
     * Receives AddPicService results: 8195 stores the file path in msg.obj as a tag on pic; 8196
     * fades in the bitmap in msg.obj and reveals the edit controls; 8197 shows an error toast. 1
     * shows the spinner and 3 hides it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 8195:
                loading.setVisibility(View.GONE);
                String fPath = (String) msg.obj;
                pic.setTag(R.id.post_thread_add_pic_pic_path_id,fPath);
                break;
            case 1:
                loading.setVisibility(View.VISIBLE);
                break;
            case 3:
                loading.setVisibility(View.GONE);
                break;
            case 8196:
                loading.setVisibility(View.GONE);
                pic_edit_layout.setVisibility(View.VISIBLE);
                left_rotate.setVisibility(View.VISIBLE);
                right_rotate.setVisibility(View.VISIBLE);
                complete.setVisibility(View.VISIBLE);
                rBmp = (Bitmap) msg.obj;
                bmpDisplay.display(rBmp, pic);
                break;
            case 8197:
                loading.setVisibility(View.GONE);
                showToastShort(R.string.add_pic_error);
                break;
            }
        }
    };

    /**
     * Receives PicEditService results: 4 shows a loaded bitmap and the edit controls; 5 swaps in a
     * rotated bitmap and updates degree from msg.arg1, and clears isRotating in finally even if
     * the cast throws; 4098 only clears isRotating; 8 returns a thumbnail, 7 the plain result, and
     * 6 goes back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                loading.setVisibility(View.VISIBLE);
                break;
            case 3:
                loading.setVisibility(View.GONE);
                break;
            case 4:
                rBmp = (Bitmap) msg.obj;
                bmpDisplay.display(rBmp, pic);
                left_rotate.setVisibility(View.VISIBLE);
                right_rotate.setVisibility(View.VISIBLE);
                complete.setVisibility(View.VISIBLE);
                break;
            case 5:
                try {
                    rBmp = (Bitmap) msg.obj;
                    // A null or recycled bitmap is not shown, but degree is still updated.
                    if (rBmp != null && !rBmp.isRecycled()) {
                        pic.setImageBitmap(rBmp);
                    }
                    degreeCount(msg.arg1);
                } catch (Exception e) {
                    // a failed rotation is ignored; the flag is reset below
                } finally {
                    isRotating = false;
                }
                break;
            case 4098:
                isRotating = false;
                break;
            case 8:
                Bitmap thumb = (Bitmap) msg.obj;
                onResult(thumb);
                break;
            case 7:
            	onResult();
            	break;
            case 6:
                onBackPressed();
                break;
            }
        }
    };

	public String getImgDesc() {
		return imgDesc;
	}

	/**
	 * Null and the empty string both hide the label and clear its text; any other value is shown.
	 */
	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
		if(imgDesc != null && !"".equals(imgDesc)) {
			text_desc_tv.setText(imgDesc);	
			text_desc_tv.setVisibility(View.VISIBLE);
		}else {
			text_desc_tv.setVisibility(View.GONE);
			text_desc_tv.setText("");
		}
	}
}
