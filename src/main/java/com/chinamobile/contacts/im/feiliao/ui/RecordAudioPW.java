/*
 * Popup shown during voice recording, with a prompt line, volume and phone icons, and a progress
 * bar. setProgressOne and setProgressTwo switch the prompt text, keep both icons visible and hide
 * the bar. beginShowVolume starts a loop on mHandler that steps the volume icon through five
 * images every 500 ms until stopShowVolume clears showVolume. Each step is derived from the
 * previous message, not from measured sound.
 */
package com.chinamobile.contacts.im.feiliao.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * 语音录制
 */
public class RecordAudioPW extends PopupWindow
{
    private Context mContext;
    private TextView send_msg;

    private ImageView volume;
    private ImageView phone;
    private ProgressBar pbar;

    /**
     * The handler reads this after each icon update, and stopShowVolume clears it so the next step
     * is not scheduled.
     */
    private boolean showVolume = false;

    public RecordAudioPW(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public void setProgressTwo()
    {
        send_msg.setText("\u677e\u5f00\u624b\u6307\uff0c\u53d6\u6d88\u53d1\u9001");
        volume.setVisibility(View.VISIBLE);
        phone.setVisibility(View.VISIBLE);
        pbar.setVisibility(View.GONE);
    }

    public void setProgressOne()
    {
        send_msg.setText("\u624b\u6307\u4e0a\u6ed1\uff0c\u53d6\u6d88\u53d1\u9001");
        volume.setVisibility(View.VISIBLE);
        phone.setVisibility(View.VISIBLE);
        pbar.setVisibility(View.GONE);
    }

    private void initView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.audio_send_popup, null);
        setContentView(view);
        send_msg = (TextView)view.findViewById(R.id.send_msg);
        volume = (ImageView)view.findViewById(R.id.send_volume);
        phone = (ImageView)view.findViewById(R.id.send_phone);
        pbar = (ProgressBar)view.findViewById(R.id.send_par);
        // Size is given in dp and converted with the screen density; at density 2.0, for example,
        // the popup is 420 by 338 pixels.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        setWidth((int)(210 * density));
        setHeight((int)(169 * density));
        setFocusable(true);
        update();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this popup, so
     * that thread must have one for icon updates to run.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Integer vol_Num = (Integer)msg.obj;

            // Levels map 0 to volume_1 through 3 to volume_4; 4 and above show volume_5.
            if (vol_Num <= 0)
            {
                volume.setImageResource(R.drawable.volume_1);
            }
            else if (vol_Num <= 1)
            {
                volume.setImageResource(R.drawable.volume_2);
            }
            else if (vol_Num <= 2)
            {
                volume.setImageResource(R.drawable.volume_3);
            }
            else if (vol_Num <= 3)
            {
                volume.setImageResource(R.drawable.volume_4);
            }
            else
            {
                volume.setImageResource(R.drawable.volume_5);
            }
            super.handleMessage(msg);

            if (showVolume)
            {
                // The level wraps modulo 5, so it runs 0, 1, 2, 3, 4, 0 and the icon cycle repeats
                // every 2.5 seconds.
                Integer vol_num = (vol_Num + 1) % 5;
                Message mmg = mHandler.obtainMessage(0, new Integer(vol_num));
                mHandler.sendMessageDelayed(mmg, 500);
            }

        }
    };

    public void beginShowVolume()
    {
        showVolume = true;
        Message msg = mHandler.obtainMessage(0, new Integer(0));
        mHandler.sendMessage(msg);

    }

    public void stopShowVolume()
    {
        // A message that is already queued still updates the icon once, but it schedules no
        // follow-up.
        showVolume = false;
    }
}
