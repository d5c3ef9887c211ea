/*
 * Draws the bitmap cached under this view's string tag in BasicAsyncImgLoader's soft cache, or a
 * default picture when the cache holds none. It scales the bitmap to a width based on half the
 * screen width, keeping the aspect ratio, and resizes the view to the scaled size. onDraw
 * therefore reads the cache on every draw, so a picture that arrives later shows on the next
 * redraw.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivex.client.activity208.R;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;

import java.lang.ref.SoftReference;

public class ThreadImageView extends ImageView
{
    private Bitmap bitmap = null;
    private Matrix matrix = new Matrix();
    /**
     * The density ratio rounded to the nearest whole number, for example 1.5 becomes 2.
     */
    private int ratio = 1;
    private Paint paint = new Paint();
    private Bitmap dfBitmap = null;
    private int halfWidth;
    public ThreadImageView(Context context)
    {
        super(context);
        init(context);
    }
    public ThreadImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public ThreadImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context c)
    {
        // The context is cast to Activity, so building this view with any other kind of context
        // throws ClassCastException.
        halfWidth = CommonUtil.getWidthPx((Activity) c)/ 2;
        ratio = (int) (CommonUtil.getDensityRatio((Activity) c) + 0.5);
        dfBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nopic);
    }
    protected void onDraw(Canvas canvas)
    {
        String tag = (String)getTag();
        // The tag must be the cache key string. A missing entry, or one whose soft reference has
        // been cleared, falls back to the default picture.
        SoftReference<Bitmap> imgSoft = BasicAsyncImgLoader.softCache.get(tag);
        if(imgSoft == null)
        {
            bitmap = dfBitmap;
        }else{
            bitmap = imgSoft.get();
            if(bitmap == null){
                bitmap = dfBitmap;
            }
        }
        int outWidth = bitmap.getWidth();
        int outHeight = bitmap.getHeight();
        int newWidth,newHeight;
        // Wide and medium images become halfWidth wide, and narrow ones are doubled. With
        // halfWidth 360, widths 500 and 200 both become 360, and 100 becomes 200.
        if(outWidth > halfWidth){
            newWidth = halfWidth;
        }else if(outWidth >= halfWidth / 2 && outWidth <= halfWidth){
            newWidth = halfWidth;
        }else
        {
            newWidth = outWidth * 2;
        }
        // Height keeps the aspect ratio in integer arithmetic, so a 100x80 image becomes 200x160.
        newHeight = newWidth * outHeight / outWidth;
        float scaleWidth = ((float) newWidth) / outWidth;  
        float scaleHeight = ((float) newHeight) / outHeight;
        
        matrix.reset();
        matrix.postScale(scaleWidth, scaleHeight);  
        // Only a new size asks for a layout; setting it on every draw would loop layout and draw.
        if (getLayoutParams() == null || getLayoutParams().width != newWidth || getLayoutParams().height != newHeight)
        {
            setLayoutParams(newWidth, newHeight);
        }
        canvas.drawBitmap(bitmap, matrix , null);
    }
    /**
     * Always builds LinearLayout params, which suits a LinearLayout parent.
     */
    public void setLayoutParams(int newWidth,int newHeight)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newHeight);
        super.setLayoutParams(params);
    }
}
