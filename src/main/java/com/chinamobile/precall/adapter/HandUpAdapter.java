/*
 * Backs a list of hand-up items: each row shows a thumbnail, a name and a toggle that asks the
 * server, through SetHandUpHttp, to set or unset that item. A successful toggle rewrites the
 * isSetted flags in the shared list and calls notifyDataSetChanged, so getView redraws every row
 * from those flags. Tapping a thumbnail looks up a download record by the hash of the item's video
 * or audio link, then starts, resumes, pauses or recreates that download. It then opens
 * PreDialogAc with a local file path when the file is already under handUp, and with the remote
 * link otherwise. downloadManager, downloadInfo and mVideoUri are shared fields that each tap
 * overwrites.
 */
package com.chinamobile.precall.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.downloader.DownloadService;
import com.chinamobile.precall.downloader.callback.DownloadManager;
import com.chinamobile.precall.downloader.domain.DownloadInfo;
import com.chinamobile.precall.entity.HandUpEntity;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.chinamobile.precall.netReq.SetHandUpHttp;
import com.chinamobile.precall.view.PreDialogAc;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.List;

/**
 * Lists hand-up items with a set/unset toggle and preview on image click; at most one item is
 * meant to be marked set.
 */
public class HandUpAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<HandUpEntity> list;
	private Context context;
	/**
	 * Position of the last item seen as set, or -1 when none has been seen yet.
	 */
	private int mPosition = -1;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean isPause;
	/**
	 * Holds the source for the next preview, audio or video, as chosen by the last refresh call.
	 */
	private String mVideoUri;
	private String path;
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	private Dialog dia;
	/**
	 * The list is kept by reference, so flag changes made here are seen by its owner and the
	 * reverse.
	 */
	public HandUpAdapter(Context context,List<HandUpEntity> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, though getItem and getView still index it directly.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views looked up once, and later calls
		// reuse the holder read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.precall_hand_up_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.hand_up_img);
			holder.tv = (TextView) convertView.findViewById(R.id.set_tv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.set_name);
			// The holder is stored under R.id.view_tag; the toggle view uses the same key for its
			// 0/1 state.
			convertView.setTag(R.id.view_tag, holder);
		}else {
			holder = (ViewHolder) convertView.getTag(R.id.view_tag);
		}
		final HandUpEntity entity = list.get(position);
		// Once some row has been seen as set, the toggle is first reset to the unset look; the
		// branch below then applies the final state from the entity.
		if (mPosition!=-1) {
			holder.tv.setText("设置");
			holder.tv.setTag(R.id.view_tag, 0);
			holder.tv.setTextColor(Color.parseColor("#333333"));
			holder.tv.setBackgroundResource(R.drawable.precall_set_un_sel);
		}
		// getIsSetted must not be null here, and "1" means set.
		if (entity.getIsSetted().equals("1")) {
			// mPosition follows draw order, so it holds whichever set row getView drew last, not
			// necessarily the lowest index.
			mPosition = position;
			holder.tv.setText("已设置");
			holder.tv.setTag(R.id.view_tag, 1);
			holder.tv.setTextColor(Color.WHITE);
			holder.tv.setBackgroundResource(R.drawable.precall_set_sel);
		}else {
			holder.tv.setText("设置");
			holder.tv.setTag(R.id.view_tag, 0);
			holder.tv.setTextColor(Color.parseColor("#333333"));
			holder.tv.setBackgroundResource(R.drawable.precall_set_un_sel);
		}
		
		holder.tv_name.setText(entity.getName());
		
		// The same drawable serves as both placeholder and error image, and SOURCE caches the
		// originally downloaded data on disk.
		Glide.with(context).load(entity.getSmallLink()).placeholder(R.drawable.precall_handup_load).error(R.drawable.precall_handup_load).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.photo);
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Type "4" items open the video preview only when a video link is present; every
				// other type opens the audio preview only when an audio link is present.
				if (entity.getType().equals("4")) {
					HandUpEntity handUpEntity = list.get(position);
					if (!TextUtils.isEmpty(handUpEntity.getVideoLink())) {
						showPre(handUpEntity);
					}
				}else {
					if (!TextUtils.isEmpty(entity.getAudioLink())) {
						HandUpEntity handUpEntity = list.get(position);		
						showGif(handUpEntity);
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Tag 0 means unset, so the click requests set (1); otherwise it requests unset
				// (0).
				if ((int) v.getTag(R.id.view_tag)==0) {
					// The tapped view changes only in onSuccess; a failed request leaves its tag
					// and look as they were and shows the message in a short toast, since duration
					// 0 is LENGTH_SHORT.
					new SetHandUpHttp(context, entity.getId(), 1, new OnCallBackListener(){

						@Override
						public void onSuccess(Object result) {
							((TextView) v).setText("已设置");
							v.setBackgroundResource(R.drawable.precall_set_sel);
							((TextView) v).setTextColor(Color.WHITE);
							v.setTag(R.id.view_tag, 1);
							entity.setIsSetted("1");
							// Clears every other item so only one stays set after the list
							// redraws.
							for (int i = 0; i < list.size(); i++) {
								if (i != position) {
									list.get(i).setIsSetted("0");
								}
							}
							// The redraw makes the other rows show their cleared flags, because
							// getView derives each toggle from isSetted.
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String msg) {
							Toast.makeText(context, msg, 0).show();
						}
						
					}).runThread();
				}else {
					new SetHandUpHttp(context, entity.getId(),0, new OnCallBackListener(){

						@Override
						public void onSuccess(Object result) {
							((TextView) v).setText("设置");
							v.setTag(R.id.view_tag, 0);
							((TextView) v).setTextColor(Color.parseColor("#333333"));
							((TextView) v).setBackgroundResource(R.drawable.precall_set_un_sel);
							entity.setIsSetted("0");
							// mPosition may point at this row or at another set row drawn earlier;
							// that row's flag is cleared too before the redraw.
							if (mPosition!=-1) {
								list.get(mPosition).setIsSetted("0");
							}
							notifyDataSetChanged();
						}

						@Override
						public void onFail(String msg) {
							Toast.makeText(context, msg, 0).show();
						}
						
					}).runThread();
					
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView photo;
		public TextView tv;
		public TextView tv_name;
	}
	/**
	 * Audio items are looked up by the hash of their audio link.
	 */
	private void showGif(HandUpEntity entity) {
		downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
		// A null result means no record exists for this link yet, and refreshGif then starts a new
		// download.
		downloadInfo = downloadManager.getDownloadById(entity.getAudioLink().hashCode());
		refreshGif(entity);
	}
	private void showPre(HandUpEntity entity) {
		downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
		downloadInfo = downloadManager.getDownloadById(entity.getVideoLink().hashCode());
		refresh(entity);
	}

	private void refresh(final HandUpEntity entity) {
		boolean isNeedRecreatInfo = false;
		// A file under handUp named after the hash of the video link is played locally; otherwise
		// the remote link is used and a finished download gets recreated.
		String mPath = Environment.getExternalStorageDirectory().getPath()+"/handUp/"+entity.getVideoLink().hashCode();
		File file = new File(mPath);
		if (file.exists()) {
			mVideoUri = file.getPath();
			isNeedRecreatInfo = false;
		}else {
			mVideoUri = entity.getVideoLink();
			isNeedRecreatInfo = true;
		}
		// With no record, a download is started and the remote link is used even when a local file
		// already exists.
		if (downloadInfo == null) {
			createDownload(entity);
			mVideoUri = entity.getVideoLink();
		} else {
			// Status 0, 4 and 6 resume, 1 to 3 pause, and 5 recreates only when the local file is
			// gone.
			switch (downloadInfo.getStatus()) {
			case 0:
			case 4:
			case 6:
				downloadManager.resume(downloadInfo);
				mVideoUri = entity.getVideoLink();
				break;
			case 1:
			case 2:
			case 3:
				downloadManager.pause(downloadInfo);
				mVideoUri = entity.getVideoLink();
				break;
			case 5:
				// For status 5, mVideoUri keeps the choice made above: the local path when the
				// file exists, else the remote link.
				if (isNeedRecreatInfo) {
					downloadManager.remove(downloadInfo);
					createDownload(entity);
				}
				break;
			}
		}
		// The activity starts on a posted runnable, so it reads mVideoUri after the switch has set
		// it.
		Handler handler = new Handler();
		handler.post(new Runnable() {

		    public void run() {
				Intent intent = new Intent(context, PreDialogAc.class);
				intent.putExtra("url", mVideoUri);
				intent.putExtra("type", entity.getType());
				context.startActivity(intent);
		    }
		});

	}
	/**
	 * Follows refresh for audio items, but its resume and pause cases keep the local path when the
	 * file exists. The dialog gets the audio source as mp3url and the cartoon link as url.
	 */
	private void refreshGif(final HandUpEntity entity) {
		boolean isNeedRecreatInfo = false;
		String mPath = Environment.getExternalStorageDirectory().getPath()+"/handUp/"+entity.getAudioLink().hashCode();
		File file = new File(mPath);
		if (file.exists()) {
			mVideoUri = file.getPath();
			isNeedRecreatInfo = false;
		}else {
			mVideoUri = entity.getAudioLink();
			isNeedRecreatInfo = true;
		}
		
		if (downloadInfo == null) {
			createDownload(entity);
			mVideoUri = entity.getAudioLink();
		} else {
			switch (downloadInfo.getStatus()) {
			case 0:
			case 4:
			case 6:
				downloadManager.resume(downloadInfo);
				break;
			case 1:
			case 2:
			case 3:
				downloadManager.pause(downloadInfo);
				break;
			case 5:
				if (isNeedRecreatInfo) {
					downloadManager.remove(downloadInfo);
					createDownload(entity);
				}
				break;
			}
		}
		Handler handler = new Handler();
		handler.post(new Runnable() {

		    public void run() {
				Intent intent = new Intent(context, PreDialogAc.class);
				intent.putExtra("mp3url", mVideoUri);
				intent.putExtra("type", entity.getType());
				intent.putExtra("url", entity.getCatoonLink());
				context.startActivity(intent);
		    }
		});

	}
	/**
	 * Keys the local file by the item's name rather than a link hash, shows dia, and hands the
	 * source to the given player instead of starting PreDialogAc.
	 */
	private void refresh(final HandUpEntity entity,final JCVideoPlayerStandard videoView) {
		boolean isNeedRecreatInfo = false;
		String mPath = Environment.getExternalStorageDirectory().getPath()+"/handUp/"+entity.getName();
		File file = new File(mPath);
		if (file.exists()) {
			mVideoUri = file.getPath();
			isNeedRecreatInfo = false;
		}else {
			mVideoUri = entity.getVideoLink();
			isNeedRecreatInfo = true;
		}
		
		if (downloadInfo == null) {
			createDownload(entity);
			mVideoUri = entity.getVideoLink();
		} else {
			switch (downloadInfo.getStatus()) {
			case 0:
			case 4:
			case 6:
				downloadManager.resume(downloadInfo);
				break;
			case 1:
			case 2:
			case 3:
				downloadManager.pause(downloadInfo);
				break;
			case 5:
				if (isNeedRecreatInfo) {
					downloadManager.remove(downloadInfo);
					createDownload(entity);
				}
				break;
			}
		}

		dia.show();
		
		
		Handler handler = new Handler();
		handler.post(new Runnable() {

		    public void run() {
		    	videoView.setUp(mVideoUri,
						1, entity.getName());
		    	videoView.fullscreenButton.setVisibility(View.GONE);
		    }
		});

	}
	/**
	 * The saved file is named after the hash of the video link for video items and of the audio
	 * link for the others.
	 */
	private void createDownload(final HandUpEntity entity) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
		    public void run() {
		        // The handUp folder under external storage is created on first use; refresh and
		        // refreshGif check for their files under this same folder.
		        final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"handUp");
		        if (!dir.exists()) {
					dir.mkdirs();
				}
		        // Type "4" selects the video link, the same link showPre hashes for lookup; every
		        // other type uses the audio link, as showGif does.
		        final String link = entity.getType().equals("4") ? entity.getVideoLink() : entity.getAudioLink();
		        final String path = dir.getAbsolutePath().concat("/").concat(link.hashCode() + "");
		        // downloadInfo is replaced only when the posted runnable runs, not when this
		        // method returns.
		        downloadInfo = new DownloadInfo.Builder().setUrl(link)
		                .setPath(path)
		                .build();
		        // This runnable is posted before the preview runnable on the same thread's looper,
		        // so it runs first and the download is queued before PreDialogAc starts.
		        downloadManager.download(downloadInfo);
		    }
		});
	}
}
