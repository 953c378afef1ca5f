/*
 * Converts density-independent sizes to pixels and builds drawables from image assets.
 * loadDrawable decodes one image into a nine-patch or a plain bitmap drawable, and
 * createStateDrawable calls it twice to build a normal/pressed selector.
 */
package com.cmcc.sso.values;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import com.cmcc.sso.lib.NativeLibLoader;
import java.io.InputStream;

public final class DrawableUtils {

    public static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest, e.g. 10 dip at
        // density 1.5 gives 15.5, which becomes 15.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 读取指定图片，点九图返回NinePatchDrawable
     *
     * @param imgPath 图片路径
     * @return 读取失败时返回null
     */
    public static Drawable loadDrawable(Context context, String imgPath) {
        Drawable d = null;
        try {
            InputStream is = NativeLibLoader.openAssetStream(imgPath);
            // If the stream cannot be decoded, bm is null and the next line throws, so the catch
            // below makes the method return null.
            Bitmap bm = BitmapFactory.decodeStream(is);
            byte[] chunk = bm.getNinePatchChunk();
            // A bitmap without nine-patch data yields a null chunk, which is not a valid chunk, so
            // it falls through to the plain BitmapDrawable.
            if (NinePatch.isNinePatchChunk(chunk)) {
                d = new NinePatchDrawable(context.getResources(), bm, chunk,
                        new Rect(), null);
            } else {
                d = new BitmapDrawable(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 创建选择器StateListDrawable
     *
     * @param src   正常状态图片路径
     * @param click 点击状态图片路径
     */
    public static StateListDrawable createStateDrawable(Context context,
        String src, String click) {
        StateListDrawable state = null;
        Drawable n_drawable = loadDrawable(context, src);// 正常状态图片
        Drawable c_drawable = loadDrawable(context, click);// 点击状态图片
        // StateListDrawable uses the first entry whose states all match, so pressed and focused
        // entries must come before the enabled-only entry. Either drawable may be null if its
        // image failed to load.
        state = new StateListDrawable();
        state.addState(new int[] {
            android.R.attr.state_enabled,
            android.R.attr.state_focused
        }, c_drawable);
        state.addState(new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_enabled
        }, c_drawable);
        state.addState(new int[] {
            android.R.attr.state_focused
        }, c_drawable);
        state.addState(new int[] {
            android.R.attr.state_pressed
        }, c_drawable);
        state.addState(new int[] {
            android.R.attr.state_enabled
        }, n_drawable);
        // An empty state set matches anything, so it is the last-resort default.
        state.addState(new int[] {}, n_drawable);
        return state;
    }

    // 参数dipValue未使用，固定按2计算
    public static int hairlineWidthPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 2 this is 1/2*2+0.5 = 1.5, giving 1. At density 1 it gives 2.
        return (int) (1f / scale * 2 + 0.5f);
    }
}
