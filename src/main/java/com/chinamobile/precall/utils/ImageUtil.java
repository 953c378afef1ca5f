/*
 * Bitmap and media helpers with no shared state. Two private routines shrink an image file, or a
 * video's system thumbnail, to an exact target size. Public static methods grab a frame from a
 * video, hex-encode bytes, group JPEG/PNG images from MediaStore by parent folder, and compose a
 * resource image with a fading mirrored strip below it. Bitmap decoding goes through an
 * instrumentation wrapper class rather than calling BitmapFactory directly.
 */
package com.chinamobile.precall.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.chinamobile.precall.entity.PhotoFolder;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ImageUtil {
	
	/**
	 * This is a two-pass decode. The first pass only fills outWidth and outHeight, and the second
	 * decodes subsampled by the smaller of the two size ratios. For example, a 4000x3000 file with
	 * a 200x200 target gives ratios 20 and 15, so inSampleSize is 15. extractThumbnail then scales
	 * and center-crops the result to exactly width x height and recycles the intermediate bitmap.
	 */
	private Bitmap getImageThumbnail(String uri, int width, int height){
	Bitmap bitmap = null; 
	BitmapFactory.Options options = new BitmapFactory.Options ();
	options.inJustDecodeBounds = true;
	// 只读取这个图片的宽和高
	NBSBitmapFactoryInstrumentation.decodeFile(uri, options);
	// This must be false for the second decode; if left true, decodeFile would again fill only the
	// size fields and return no bitmap.
	options.inJustDecodeBounds = false; // 此处设为false
	//计算缩放比  
	int h = options.outHeight;
	int w = options.outWidth;
	int beWidth = w / width;
	int beHeight = h /height;
	int be = 1;
	if (beWidth < beHeight) {  
	be = beWidth;  
	} else {  
	be = beHeight;  
	} 
	// A ratio of 0 arises when the image is smaller than the target in either dimension, since
	// integer division gives 100 / 200 = 0. It is forced to 1 so the file is decoded at full size.
	if (be <= 0) {  
		be = 1;  
	}  
	options.inSampleSize = be;
	//重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false  
	bitmap = NBSBitmapFactoryInstrumentation.decodeFile(uri, options);
	//利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象  
	bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,height,
	ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
	return bitmap;
	} 
/**
 * Takes the platform's thumbnail of the video for the given MediaStore thumbnail kind, such as
 * MINI_KIND. It then scales and center-crops it to width x height, recycling the intermediate
 * bitmap.
 */
private Bitmap getVideoThumbnail(String uri, int width, int height, int kind) { 
Bitmap bitmap = null; // 获取视频的缩略图
bitmap = ThumbnailUtils.createVideoThumbnail(uri, kind);
System.out.println("w"+bitmap.getWidth()); System.out.println("h"+bitmap.getHeight());
bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
return bitmap;
}
	 /** 
     * 使用系统的API来获取视频中的一帧图片
     * @param videoPath 
     * @param width 
     * @param height 
     */  
    public static Bitmap createBitmapFromVideoPath(String videoPath, int width, int height) throws IOException {  
        // getFrameAtTime is called without a time, so the retriever picks the frame. Any
        // RuntimeException from setting the source or extracting the frame yields null, and
        // release runs in every case with its own failure swallowed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try {  
            // API level 12 and later use the overload that takes a request-header map, passed here
            // as an empty map.
            if (Build.VERSION.SDK_INT >= 12) {  
                retriever.setDataSource(videoPath, new HashMap<String, String>());  
            } else {  
                retriever.setDataSource(videoPath);  
            }  
            // 得到视频的一帧图片  
            Bitmap bitmap = retriever.getFrameAtTime();  
            return bitmap;  
        } catch (RuntimeException ex) {  
            return null;  // 无法取得帧  
        } finally {  
            try {  
                retriever.release();  
            } catch (RuntimeException ex) {  
            }  
        }  
    }  
    
    /**
     * Masking with 0xFF maps negative bytes to 0..255, and single-digit results get a leading
     * zero, so each byte yields exactly two lowercase hex characters. For example, {0x0A,
     * (byte)0xFF} gives "0aff", and an empty array gives an empty string.
     */
    public static String byte2hex(byte[] data) {  
        StringBuffer buffer = new StringBuffer();  
        for (int i = 0; i < data.length; i++) {  
            String temp = Integer.toHexString(data[i] & 0xFF);  
            if (temp.length() == 1) {  
                buffer.append("0" + temp);  
            } else {  
                buffer.append(temp);  
            }  
        }  
        return buffer.toString();  
    }
    
    /**
     * The result is keyed by absolute parent directory path, plus one aggregate entry under the
     * fixed label that collects every path. Each list keeps the query's newest-modified-first
     * order.
     */
    public static Map<String, PhotoFolder> getLocalAllPhotos(Context mContext){
    	Map<String, PhotoFolder> mapAllPhotoFolder = new HashMap<String, PhotoFolder>();
    	// 所有图片文件夹
    	PhotoFolder allPhotos = new PhotoFolder();
    	allPhotos.setName("所有图片");// 文件夹名称
    	allPhotos.setDirPath("所有图片");// 文件夹路径
    	allPhotos.setPhotoList(new ArrayList<String>());// 文件夹中具体图片路径
    	// The aggregate entry is put in before the loop, so each later get for it inside the loop
    	// finds it.
    	mapAllPhotoFolder.put("所有图片", allPhotos);

    	ContentResolver mContentResolver = mContext.getContentResolver();
    	// 只查询jpeg和png图片，按修改时间倒序
    	Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;// 查询的URI
    	Cursor mCursor = mContentResolver.query(mImageUri, null,
    			MediaStore.Images.Media.MIME_TYPE + " in(?, ?)",
    			new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED+ " desc");
    	// The DATA column holds the file's path on disk. A row with no parent directory is
    	// skipped, and continue inside the do-while still advances through moveToNext.
    	int fileIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
    	if (mCursor.moveToFirst()) {
    	do {
    		String path = mCursor.getString(fileIndex);// 图片路径
    		File tmpParentFile = new File(path).getParentFile();
    		if (null == tmpParentFile)
    			continue;
    		String tmpParentDir = tmpParentFile.getAbsolutePath();
    		
    		if (mapAllPhotoFolder.containsKey(tmpParentDir)) {
    			mapAllPhotoFolder.get(tmpParentDir).getPhotoList().add(path);
    			mapAllPhotoFolder.get("所有图片").getPhotoList().add(path);
    			continue;
    		} else {
    			PhotoFolder tmpFolder = new PhotoFolder();
    			List<String> imageList = new ArrayList<String>();
    			imageList.add(path);
    			tmpFolder.setPhotoList(imageList);
    			tmpFolder.setDirPath(tmpParentDir);
    			// The folder name is the last path segment, so /storage/emulated/0/DCIM/Camera
    			// gives Camera.
    			tmpFolder.setName(tmpParentDir.substring(tmpParentDir.lastIndexOf(File.separator) + 1, tmpParentDir.length()));

    			mapAllPhotoFolder.put(tmpParentDir, tmpFolder);
    			mapAllPhotoFolder.get("所有图片").getPhotoList().add(path);
    			continue;
    		}
    		
    	} while (mCursor.moveToNext());
    	}
    	mCursor.close();
    	return mapAllPhotoFolder;
    }
 // 根据图片资源,做处理
 	public static Bitmap getReverseBitmapById(int resId, Context context) {
 		// The strip is a vertically flipped copy of height/3 rows starting at height/2. For a
 		// 300x300 image, rows 150..249 become a flipped 100-row strip. The output is 300x460, with
 		// the original at the top and the strip drawn at y=400.
 		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
 				resId);
 		Matrix matrix = new Matrix();
 		matrix.setScale(1, -1); // 纵向翻转,第一个参数表示水平方向的缩放
 		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2,
 				bitmap.getWidth(), bitmap.getHeight() / 3, matrix, false);

 		// 生成一个整图，包含原图+倒影+渐变
 		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
 				bitmap.getHeight() + bitmap.getHeight() / 3 + 60,
 				bitmap.getConfig());
 		Canvas canvas = new Canvas(newBitmap);
 		canvas.drawBitmap(bitmap, 0, 0, null);// 将原图画入画布

 		// 将倒影图画入画布
 		canvas.drawBitmap(bitmap2, 0, bitmap.getHeight() + 100, null);

 		// 设置画笔，将画笔渐变显示
 		Paint paint = new Paint();
 		LinearGradient linearGradient = new LinearGradient(0, bitmap.getHeight()
 				+ 50, 0, newBitmap.getHeight(), 0xff000000, 0x00000000,
 				Shader.TileMode.CLAMP);
 		paint.setShader(linearGradient);
 		// DST_IN keeps the pixels already drawn and scales their alpha by the gradient's alpha.
 		// The area from 50 px below the original down to the bottom (y 350 to 460 in the 300x300
 		// example) therefore fades from opaque to fully transparent.
 		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

 		// 将渐变显示的画笔画入画布
 		canvas.drawRect(0, bitmap.getHeight() + 50, bitmap.getWidth(),
 				newBitmap.getHeight(), paint);

 		return newBitmap;
 	}
}
