/*
 * Static helpers that build Android views and drawables in code instead of layout XML, read images
 * from the app's assets, convert dp to pixels, read a vendor ROM version through system properties
 * and show a full-screen guide dialog. Asset images go through getBitmapFromAssert, then big for
 * scaling, then getDrawable, which chooses a nine-patch or a plain bitmap drawable from the file
 * suffix. getSelectorBg joins two such drawables into a pressed-state selector. The class has no
 * fields, so the methods share no state and each call builds new objects.
 */
package com.chinamobile.precall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.precall.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@NBSInstrumented
public class UITools {

	/**
	 * Text size is taken in raw pixels here, unlike getEditText and getRadioButton, whose
	 * one-argument setTextSize reads the value as scaled sp.
	 */
	public static TextView getTextView(Context ctx, CharSequence text,float size, int color) {
		TextView text_View = new TextView(ctx);
		text_View.setTextColor(color);
		text_View.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		text_View.setText(text);
		return text_View;
	}
	
	/**
	 * Same as the four-argument version; a null background keeps the TextView's default
	 * background.
	 */
	public static TextView getTextView(Context ctx, CharSequence text,float size, int color,Drawable bg) {
		TextView text_View = new TextView(ctx);
		text_View.setTextColor(color);
		text_View.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		text_View.setText(text);
		if (bg!=null) {
			text_View.setBackgroundDrawable(bg);
		}
		return text_View;
	}

	/**
	 * A null background leaves the view's default background, but img is always set, so passing
	 * null clears the image.
	 */
	public static ImageView getImageView(Context ctx, Drawable img, Drawable bg) {
		ImageView image_view = new ImageView(ctx);
		image_view.setImageDrawable(img);
		if (null != bg) {
			image_view.setBackgroundDrawable(bg);
		}
		return image_view;
	}
	
	/**
	 * @param height 传入px单位
	 */
	public static LinearLayout getLineLL(Context ctx,int height,int bgColor) {
		// A full-width horizontal strip of the given pixel height filled with one colour; the
		// layout params are LinearLayout ones, so the parent should be a LinearLayout.
		LinearLayout lineLL = getLinearLayout(ctx, LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, height);
		lineLL.setBackgroundColor(bgColor);
		return lineLL;
	}

	public static EditText getEditText(Context ctx, CharSequence hint,
			float size, Drawable bg) {
		EditText et = new EditText(ctx);
		// An empty or null hint is skipped and the field keeps whatever hint it already had.
		if (!TextUtils.isEmpty(hint)) {
			et.setHint(hint);
		}
		// The size is in sp, so on a device with font scale 1.0 and density 2.0, a value of 14
		// draws at 28 px.
		et.setTextSize(size);
		if (null != bg) {
			et.setBackgroundDrawable(bg);
		}
		return et;
	}
	
	public static EditText getEditText(Context ctx, CharSequence hint,
			float size, int bgColor) {
		EditText et = new EditText(ctx);
		if (!TextUtils.isEmpty(hint)) {
			et.setHint(hint);
		}
		et.setTextSize(size);
		et.setBackgroundColor(bgColor);
		return et;
	}

	public static Button getButton(Context ctx, CharSequence desc) {
		Button btn = new Button(ctx);
		// Single-line mode keeps a long label from wrapping and growing the button's height.
		btn.setSingleLine();
		btn.setText(desc);
		return btn;
	}

	public static RadioButton getRadioButton(Context ctx, CharSequence text,
			float size) {
		RadioButton rb = new RadioButton(ctx);
		rb.setText(text);
		rb.setTextSize(size);
		return rb;
	}

	public static LinearLayout getLinearLayoutH(Context ctx) {
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// Children are centred vertically within the row, whose width fills the parent and whose
		// height wraps its content.
		ll.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		return ll;
	}

	public static LinearLayout getLinearLayoutV(Context ctx) {
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Fills the parent in both directions, so it suits a root or full-page container rather
		// than a row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(lp);
		return ll;
	}

	public static LinearLayout getLinearLayout(Context ctx, int orientation,
			int w, int h) {
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(orientation);
		// w and h may be exact pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		ll.setLayoutParams(lp);
		return ll;
	}

	public static RelativeLayout getRelativeLayout(Context ctx, int w, int h) {
		RelativeLayout mainRL = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		mainRL.setLayoutParams(lp);
		
		return mainRL;
	}
	
	public static Drawable getDrawable(Context mContext,String backgroundPath){
			
			// A scale of 1 in both directions leaves the asset at its decoded size.
			return getDrawable(mContext, backgroundPath, 1, 1);
	
    }
	
	public static Drawable getDrawable(Context mContext,String backgroundPath,float scaleWidth,float scaleHeight){
		// Returns null when the asset cannot be opened; big then passes that null through.
		Bitmap background = getBitmapFromAssert(mContext, backgroundPath);
		Bitmap p=big(background, scaleWidth, scaleHeight);
	   
	   // The choice depends only on the path suffix, not on the decoded image.
	   if(backgroundPath.endsWith(".9.png")){
		   if(p!=null){
			   byte[] chunk = p.getNinePatchChunk(); 
	           NinePatchDrawable patchy =null;
	           // Without a recognised nine-patch chunk this branch returns null rather than
	           // falling back to a plain bitmap drawable.
	           if (NinePatch.isNinePatchChunk(chunk)){
	        	   patchy =  new NinePatchDrawable(mContext.getResources(), p, chunk, new Rect(), null); 
	           }
	        return patchy;
		   }else{
			   return null;
		   }
		 } else{
			 // Unlike the nine-patch branch, this builds a BitmapDrawable even when p is null.
			 Drawable drawable=new BitmapDrawable(mContext.getResources(),p);
			 return drawable;
		 }
	}
	
	/**
	 * Does the same scaling as big but without its null check, so bm must be non-null; factors
	 * below 1 shrink and above 1 enlarge, so 0.5 and 2 turn 100x100 into 50x200.
	 */
	public static Bitmap scalePicture(float scaleWidth, float scaleHeight,
                                       Bitmap bm) {
		Matrix matrix = new Matrix();
		int h = bm.getHeight();
		int w = bm.getWidth();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
		return resizeBmp;
	}

	public static Bitmap getBitmapFromAssert(Context mContext, String backgroundPath) {
		try {
			InputStream ims = mContext.getAssets().open(backgroundPath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparent areas of
			// the asset do not keep their transparency.
			opts.inPreferredConfig = Config.RGB_565;
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(ims, null, opts);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException from opening the asset, so callers must handle a null
		// bitmap.
		return null;
	}

	/**
	 * Selector drawable: pressed image for the pressed state, normal image otherwise.
	 */
	public static Drawable getSelectorBg(Context context, String normalPath,
			String pressPath) {
		// Either drawable can be null if its asset is missing or is not a usable nine-patch.
		Drawable pressedDraw = getDrawable(context, pressPath);
		Drawable normalDraw = getDrawable(context, normalPath);
		StateListDrawable bg_drawable = new StateListDrawable();
		bg_drawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDraw);

		// StateListDrawable uses the first state set that matches, so the empty set must come last
		// as the fallback; added first, it would also match pressed views.
		bg_drawable.addState(new int[] {}, normalDraw);

		return bg_drawable;
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable getButtonRoundDrawable() {
		// The pressed and normal shapes are built the same way: white fill, 2 px black border and
		// 45 px corners, so pressing does not change how the button looks.
		GradientDrawable gradientDrawablePressed = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		gradientDrawablePressed.setStroke(2, Color.BLACK);
		gradientDrawablePressed.setShape(GradientDrawable.RECTANGLE);
		// GradientDrawable reads the eight values as x/y radius pairs for the top-left, top-right,
		// bottom-right and bottom-left corners.
		gradientDrawablePressed.setCornerRadii(new float[] { 45, 45, 45, 45,
				45, 45, 45, 45 });

		GradientDrawable gradientDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
		gradientDrawable.setStroke(2, Color.BLACK);
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadii(new float[] { 45, 45, 45, 45, 45, 45,
				45, 45 });

		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed },
				gradientDrawablePressed);
		// Focused views share the pressed drawable, and both entries come before the empty
		// fallback set.
		bg.addState(new int[] { android.R.attr.state_focused },
				gradientDrawablePressed);
		bg.addState(new int[] {}, gradientDrawable);
		return bg;
	}

    public static GridView getGridView(Context ctx, int columnNum) {
    	DisplayMetrics metric = ctx.getResources().getDisplayMetrics();
		float density = metric.density;
		GridView faceGrid = new GridView(ctx);
		ViewGroup.LayoutParams glp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		faceGrid.setLayoutParams(glp);
		// Spacing is 10 dp turned into pixels by plain truncation, so density 1.5 gives 15 px and
		// density 2.75 gives 27 px.
		faceGrid.setVerticalSpacing((int) (10 * density));
		faceGrid.setHorizontalScrollBarEnabled(false);
		faceGrid.setVerticalScrollBarEnabled(false);
		faceGrid.setNumColumns(columnNum);
		return faceGrid;
	}
    
    public static ListView getListView(Context ctx){
    	ListView listView = new ListView(ctx);
		listView.setScrollbarFadingEnabled(false);
		listView.setBackgroundColor(Color.WHITE);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		// The 5 px right padding keeps row content from sitting under the vertical scrollbar.
		listView.setPadding(0, 0, 5, 0);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Replace the vertical scrollbar thumb through the hidden scroll cache
		try {
			// The scrollbar thumb is reached through View's private scroll cache and its scrollBar
			// field. Any exception from this lookup is caught below, and the list is then returned
			// with the platform's default thumb.
			Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
			scrollCacheField.setAccessible(true);
			Object scrollCacheObject = scrollCacheField.get(listView);
			Field scrollBarField = scrollCacheObject.getClass().getDeclaredField("scrollBar");
			scrollBarField.setAccessible(true);
			Object scrollBarObject = scrollBarField.get(scrollCacheObject);
			Method setVerticalThumbDrawable = scrollBarObject.getClass().getDeclaredMethod(
					"setVerticalThumbDrawable", Drawable.class);
			setVerticalThumbDrawable.setAccessible(true);
			int capWidth = 8;
			int capColor = Color.parseColor("#cccccc");
			int fillColor = Color.parseColor("#cccccc");
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(fillColor);
			// The 8 px corner radius matches the 8 px width, so the ends of the thumb are fully
			// rounded.
			gd.setCornerRadius(capWidth);
			// getIntrinsicHeight is -1 while no height has been set, which leaves the height to
			// the scrollbar's own bounds.
			gd.setSize(capWidth, gd.getIntrinsicHeight());
			gd.setStroke(1, capColor);
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			setVerticalThumbDrawable.invoke(scrollBarObject, gd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listView;
    }
	
	private static Bitmap big(Bitmap bitmap,float scaleWidth,float scaleHeight){  
	    if (bitmap == null) {
	        return null;
	    }
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth,scaleHeight); //长和宽放大缩小的比例  
	    int width = bitmap.getWidth();  
	    int height = bitmap.getHeight(); 
	    // The matrix scales width and height separately, and the last argument turns on bitmap
	    // filtering so scaled pixels are smoothed.
	    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);  
	    return resizeBitmap;  
	}  
	
	public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. With
        // density 1.5, 3 dp is 4.5 + 0.5 = 5.0, giving 5 px, and with density 2.0, 10 dp is 20.5,
        // giving 20 px.
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	* @Title: getCheckedBg 
	* @Description: 根据元素不同状态来自动设置当前背景的 
	*/
	@SuppressWarnings("deprecation")
	public static Drawable getCheckedBg(Context context, Drawable bg_press, Drawable bg_normal) {
		// Whatever background is passed as bg_press is drawn while the view is checked.
		Drawable checkedDraw = bg_press;
		Drawable unCheckedDraw = bg_normal;
		StateListDrawable bg_drawable = new StateListDrawable();
		bg_drawable.addState(new int[] { android.R.attr.state_checked },
				checkedDraw);

		bg_drawable.addState(new int[] { 0x00 }, unCheckedDraw);
		return bg_drawable;
	}
	
	@SuppressWarnings("deprecation")
	public static CheckBox getCheckBox(Context ctx, Drawable bg){
		CheckBox checkBox = new CheckBox(ctx);
		// The drawable replaces the box's check mark rather than its background, so a state-list
		// drawable from getCheckedBg is the usual argument.
		checkBox.setButtonDrawable(bg);
		// dip2px of 0 gives (int)(0 + 0.5) = 0, so the horizontal padding is zero on every
		// density.
		int padding = dip2px(ctx, 0);
		checkBox.setPadding(padding, 0, padding, 0);
		return checkBox; 
	}
	
	@SuppressWarnings("rawtypes")
	public static  String getUIVersion(){
        // Starts empty, and it stays empty when no vendor check matches or when reflection throws.
        String version="";
        Class  systemPropertiesClass=null;
        try {
                // The system-properties class is not public API, so its static get(String) is
                // looked up and invoked by reflection. The class object is passed as the receiver,
                // which is ignored for a static method.
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                if(systemPropertiesClass!=null){
                        Method getMethod=systemPropertiesClass.getDeclaredMethod("get", new Class[] {String.class});
                        String fingerPrint = (String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.fingerprint"});
                        // The build fingerprint is lower-cased, then checked against vendor names
                        // in a fixed order. Each check first tests that version is still empty, so
                        // the first vendor whose property is non-empty wins, and later checks
                        // cannot overwrite it.
                        if(!TextUtils.isEmpty(fingerPrint)){
                                if(TextUtils.isEmpty(version)&&(fingerPrint.toLowerCase().contains("huawei")||fingerPrint.toLowerCase().contains("honor"))){
                                        version = (String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.version.emui"});
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("xiaomi")){
                                        String codeVersion=(String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.miui.ui.version.code"});
                                        // For this vendor a UI version code must be present before
                                        // the incremental build version is used as the result.
                                        if(!TextUtils.isEmpty(codeVersion)&&fingerPrint.toLowerCase().contains("xiaomi")){
                                                version = (String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.version.incremental"});
                                        }
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("meizu")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.display.id"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("oneplus")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.rom.version"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("samsung")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.display.id"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("vivo")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.vivo.os.build.display.id"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("coolpad")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.display.id"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("zte")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.build.MiFavor_version"}));
                                }
                                if(TextUtils.isEmpty(version)&&fingerPrint.toLowerCase().contains("oppo")){
                                        version = ((String) getMethod.invoke(systemPropertiesClass, new Object[] {"ro.rom.different.version"}));
                                }
                        }
                }
        } catch (Exception e) {
                e.printStackTrace();
        }             
        // A matched vendor whose property is missing can leave version null or empty, depending on
        // what the reflective get returns.
        return version;
	}
	
	
	/**
	 * 更换铃音第一次引导
	 */
	public static void guideTipDialogForFirst(final Activity activity, int layoutId, int rootViewId){
		// The dialog theme comes from the app's own style resource, so its look is set outside
		// this method.
		final Dialog dialog = new Dialog(activity, R.style.ringback_editor_guide_dialog);			
		
		LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the layout's root layout attributes are replaced by the
		// MATCH_PARENT params added below.
		View view = mLayoutInflater.inflate(layoutId, null);
		
		
		View myLayout = view.findViewById(rootViewId);
		// Tapping anywhere on the given root view closes the guide, so rootViewId must exist in
		// the inflated layout or findViewById returns null.
		myLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				if (dialog != null && dialog.isShowing()) {					
					dialog.dismiss();
				}
			}
		});
		
	    dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    Display display = activity.getWindowManager().getDefaultDisplay();	    
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();	  
	    // The window is sized to the display's full pixel width and height, so the guide covers
	    // the whole screen.
	    lp.width  = display.getWidth();
	    lp.height = display.getHeight();	   
	    dialog.getWindow().setAttributes(lp);
		
		// The dialog was just created, so this check always passes and the guide is shown once per
		// call.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
}
