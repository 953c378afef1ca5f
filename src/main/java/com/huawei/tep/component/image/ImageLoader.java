/*
 * Loads images for views in the background, checking a cache first and limiting how many AsyncTask
 * jobs run at once. displayImage either shows a cached bitmap at once, or shows the default image,
 * records which image info the view now expects and queues an ImageRequest. flushRequests starts
 * ImageLoadTask jobs while fewer than the limit are active. Each job loads a bitmap, merging
 * concurrent requests for the same URL into a single load. onPostExecute then draws the result
 * only on views still bound to that image info, frees a slot on the main thread and starts the
 * next queued request.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

	private final static String TAG = "ImageLoader";

    /**
     * Single instance created eagerly; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static ImageLoader instance = new ImageLoader();

	/**
	 * Maps each view to the image info it should show now. Weak keys let views that are no longer
	 * referenced drop out, and isViewReused uses the entry to decide whether a finished load may
	 * still draw.
	 */
	private Map<View, IImageInfo> imageViews = new WeakHashMap<View, IImageInfo>();

	private Queue<ImageRequest> mRequests = new LinkedList<ImageRequest>();
	
	/**
	 * Limit on running tasks, and also the size of the worker pool when getExecutor first creates
	 * it.
	 */
	private int mMaxThreadCount = 5;

    private int mActiveThreadCount = 0;

    /**
     * Maps a URL to the requests waiting on the single load for that URL; only doInBackground uses
     * it, always under synchronized (urlMap).
     */
    private Map<String, List<ImageRequest>> urlMap = new HashMap<String, List<ImageRequest>>();

    private Method executorMethod = null;

    private Executor mExecutor = null;

    private ImageLoader() {
    	try {
            // Looks up executeOnExecutor by reflection. When it is absent the lookup throws,
            // executorMethod stays null, and flushRequests falls back to plain execute.
            executorMethod = AsyncTask.class.getMethod("executeOnExecutor", new Class[] { Executor.class,Object[].class });
        } catch (Exception e) {
            e.printStackTrace();
        }
    	if( executorMethod != null)
    		Log.i(TAG, "Using AsyncTask.executeOnExecutor");
    	else 
    		Log.i(TAG, "Using AsyncTask.execut");
    	
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void setMaxThreadCount(int maxThreads) {
        // 最多支持50个线程
        if (maxThreads >= 1 && maxThreads <= 50) {
        	mMaxThreadCount = maxThreads;
        }
    }

    /**
     * 
     * @param view
     * @param imageInfo
     */
    public void displayImage(View view, IImageInfo imageInfo) {
        displayImage(view, imageInfo, false);
    }
    
    /**
     * 
     * @param view
     * @param imageInfo
     * @param onlyReadCache
     */
    public void displayImage(View view, IImageInfo imageInfo, boolean onlyReadCache) {
        // Dropping the old mapping first means a load started earlier for this view fails
        // isViewReused and cannot overwrite what is shown now.
        imageViews.remove(view);
        Bitmap bitmap = imageInfo.readFromCache();
        if (null != bitmap) {
            drawBitmap(view, imageInfo, bitmap);
        } else {
            // 首先显示默认图片
            imageInfo.getCallback().showDefaultImage(view, imageInfo);

            // With onlyReadCache the default image stays and no load is queued.
            if(onlyReadCache )
                return;
            
            imageViews.put(view, imageInfo);
            enqueueRequest(new ImageRequest(view, imageInfo));
        }
    }

    public void cancelRequest() {
        assertUiThread();
        // Only requests not yet started are dropped; running tasks still finish and draw.
        mRequests.clear();
    }

    /**
     * 
     * @param request
     */
    private void enqueueRequest(ImageRequest request) {
        mRequests.add(request);
        flushRequests();
    }

    private void flushRequests() {
        // onPreExecute runs on the calling thread while execute or executeOnExecutor is in
        // progress, so mActiveThreadCount has already risen when the loop checks it again.
        while (mActiveThreadCount < mMaxThreadCount && !mRequests.isEmpty()) {
            ImageRequest request = mRequests.remove();
            if( executorMethod == null ) {
            	new ImageLoadTask().execute(request);
            } else {
            	try {
            		ImageLoadTask task = new ImageLoadTask();
                    // The request is wrapped in its own array so the reflective call passes it as
                    // the single varargs parameter of executeOnExecutor.
                    executorMethod.invoke(task, getExecutor(), new ImageRequest[]{request});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawBitmap(View view, IImageInfo imageInfo, Bitmap bitmap) {
        imageInfo.getCallback().showImage(view, imageInfo, bitmap);
    }

    private boolean isViewReused(View imageView, IImageInfo imageInfo) {
        if (null != imageView) {
            IImageInfo info = imageViews.get(imageView);
            // Treats the view as reused when it has been collected, has no mapping, or maps to
            // image info not equal to the one loaded. In each of these cases the result must not
            // be drawn.
            if (null == info || !info.equals(imageInfo)) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Create thread factory that is used to create a worker thread pool.
     */
    private ThreadFactory getThreadFactory() {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                // Threads are named "Image #1", "Image #2" and so on, counting from 1 for each
                // factory.
                return new Thread(r, "Image #" + mCount.getAndIncrement());
            }
        };
    }

    private Executor getExecutor() {
        if (null == mExecutor) {
            // Created once on first use, with the limit in effect at that moment.
            mExecutor = Executors.newFixedThreadPool(mMaxThreadCount, getThreadFactory());
        }

        return mExecutor;
    }

    private void assertUiThread() {
        // Checked only when assertions are enabled; otherwise the call has no effect.
        assert (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId());
    }

    class ImageLoadTask extends AsyncTask<ImageRequest, Void, List<ImageRequest>> {
        @Override
        protected void onPreExecute() {
            // Runs on the thread that starts the task, before the background work, and is matched
            // by the decrement in onPostExecute.
            mActiveThreadCount++;
        }

        @Override
        protected List<ImageRequest> doInBackground(ImageRequest... requests) {
            // flushRequests always passes exactly one request per task.
            if(requests.length > 1) {
                throw new RuntimeException("Too many request.");
            }
            
            ImageRequest request = requests[0];

            IImageInfo imageInfo = request.imageInfo;
            String url = imageInfo.getUrl();
            List<ImageRequest> requestList = new ArrayList<ImageRequest>();
            // Without a URL there is nothing to merge, so the bitmap is loaded and cached for this
            // request alone.
            if (null == url) {
                request.bitmap = loadBitmap(imageInfo);
                if (null != request.bitmap) {
                    imageInfo.writeToCache(request.bitmap);
                }
                requestList.add(request);
            } else {
                List<ImageRequest> list = null;
                synchronized (urlMap) {
                    list = urlMap.get(url);
                    // Another task is already loading this URL, so the request joins that task's
                    // list. This task returns an empty list, and its onPostExecute only frees its
                    // slot.
                    if (null != list) {
                        list.add(request);
                        return requestList;
                    }

                    list = new ArrayList<ImageLoader.ImageRequest>();
                    list.add(request);
                    urlMap.put(url, list);
                }

                Bitmap bitmap = loadBitmap(imageInfo);

                synchronized (urlMap) {
                    // The list is removed under the lock, so a request arriving afterwards starts
                    // a fresh load instead of joining a finished one.
                    list = urlMap.remove(url);
                }

                if (null != bitmap) {
                    for (ImageRequest imageRequest : list) {
                        imageRequest.imageInfo.writeToCache(bitmap);
                        imageRequest.bitmap = bitmap;
                    }
                }

                // All waiting requests are returned even when loading failed. In that case their
                // bitmap stays null and drawBitmap receives null.
                requestList.addAll(list);
            }

            return requestList;
        }

        /**
         * Any Throwable from the loader is logged and turned into a null bitmap, so the task still
         * returns its requests.
         */
        private Bitmap loadBitmap(IImageInfo imageInfo) {
            Bitmap bitmap = null;
            try {
                bitmap = imageInfo.loadBitmap();
            } catch (Throwable t) {
                Log.e(TAG, "Failed to load bitmap", t);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(List<ImageRequest> requests) {
            for (ImageRequest request : requests) {
                // The weak reference may have been cleared; isViewReused treats a null view as
                // reused.
                View imageView = request.viewRef.get();
                if (!isViewReused(imageView, request.imageInfo)) {
                    drawBitmap(imageView, request.imageInfo, request.bitmap);
                    // The mapping is removed once drawn, so the view no longer claims a pending
                    // image.
                    imageViews.remove(imageView);
                }
            }

            // Runs on the main thread, then fills the freed slot from the queue.
            mActiveThreadCount--;
            flushRequests();
        }
    }

    /**
     * Holds the view weakly so a queued or running load does not keep the view alive. bitmap is
     * filled in by the background task when loading succeeds.
     */
    private class ImageRequest {
        public ImageRequest(View view, IImageInfo imageInfo) {
            this(view, imageInfo, null);
        }

        public ImageRequest(View view, IImageInfo imageInfo, Bitmap bitmap) {
            this.viewRef = new WeakReference<View>(view);
            this.imageInfo = imageInfo;
            this.bitmap = bitmap;
        }

        WeakReference<View> viewRef;

        IImageInfo imageInfo;

        Bitmap bitmap;

        public String toString() {
            StringBuffer sb = new StringBuffer(64);
            sb.append('{').append(imageInfo.getImageID()).append(", ").append(viewRef.get()).append('}');

            return sb.toString();
        }
    }
}
