/*
 * Before each draw, swaps in the launcher icon when the view has no drawable or its
 * BitmapDrawable's bitmap is null or recycled, then lets ImageView draw as usual.
 */
package com.tornetra.sns.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornetra.sns.R;
import com.tornetra.sns.util.LogUtil;

/**
 * 自定义ImageView 防止内存溢出 此处说明不足 如果加载的指定路径的图片，则在回收的时候，会去访问默认的图片
 */
public class CusImageView extends ImageView {
    /**
     * Kept from the constructor only to load the fallback drawable's resource.
     */
    private Context ctx;

    public CusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable()!=null){
            // 只有BitmapDrawable才能检查位图是否已被回收
            if (getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bd=(BitmapDrawable) getDrawable();
                Bitmap bmp=bd.getBitmap();
                // Drawing a recycled bitmap raises an error, so the swap must happen before
                // super.onDraw.
                if (bmp==null || bmp.isRecycled()){
                    LogUtil.loge("正在使用的时候被回收了!!!!!!!!!!!");
                    setImageDrawable(getNormalDrawable());//设置默认图片
                }
            }
        }else{
            setImageDrawable(getNormalDrawable());//防护措施
        }
        // Runs after any swap, so this same pass already draws the fallback.
        super.onDraw(canvas);
    }

    private Drawable getNormalDrawable() {
        return ctx.getResources().getDrawable(R.drawable.ic_launcher);
    }
}
