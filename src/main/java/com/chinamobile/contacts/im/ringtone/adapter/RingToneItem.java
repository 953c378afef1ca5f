/*
 * Shows one ring tone in a list row and lets the user preview it by downloading its demo file and
 * playing it with a MediaPlayer. bind paints the row from a RingToneInfo, including name, singer,
 * price, validity and which order button shows. A play click plays a cached file under downloadDir
 * if one exists, or else starts a DownloadTask whose messages reach RingToneDownloadHandler. On a
 * finished download the handler plays the file only if the row still shows that tone and the tone
 * is still flagged as playing. Playback state is shared through the RingToneInfo flags and the
 * static MediaManager.player and MediaManager.indexName fields.
 */
package com.chinamobile.contacts.im.ringtone.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.ringtone.RingToneOrderActivity;
import com.chinamobile.contacts.im.ringtone.model.MediaManager;
import com.chinamobile.contacts.im.ringtone.util.DownloadTask;
import com.chinamobile.contacts.im.view.BaseToast;
import android.os.Message;
import android.widget.Toast;
import java.io.File;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

/**
 * 铃声列表选项
 */
public class RingToneItem extends LinearLayout {

    /**
     * Tone the row currently shows; bind replaces it when the row is reused, while downloadInfo
     * keeps the tone being downloaded.
     */
    RingToneInfo ringtoneInfo;
    /**
     * A new player is made on each play and is also published as MediaManager.player.
     */
    MediaPlayer player;
    private TextView nameView;
    private TextView singerView;
    private TextView noIdView;
    private TextView dateView;
    private TextView priceView;
    private Button buyButton;
    private Button secondButton;
    RingToneAdapter adapter;
    ImageView playView;
    ImageView animView;
    ImageView loadingView;
    TextView progressView;
    DownloadTask downloadTask;
    /**
     * Tone whose download is in flight; the handler compares it by reference with ringtoneInfo to
     * tell whether the row still shows it.
     */
    RingToneInfo downloadInfo;
    /**
     * Last non-negative percentage reported by the download handler.
     */
    int progress;
    /**
     * Cache folder for demos; each file is named after the tone plus ".mp3", and a play click
     * looks here before downloading.
     */
    String downloadDir = Environment.getExternalStorageDirectory()
            + "/M_cloud/DownFile/";
    int downloadId = 1212;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so download
     * messages are handled on that thread.
     */
    public Handler downloadHandler = new RingToneDownloadHandler(this);

    public int getPro() {
        return this.progress;
    }

    public void setPro(int progress) {
        this.progress = progress;
    }

    public void setAdapter(RingToneAdapter ra) {
        this.adapter = ra;
    }

    public Handler getDownloadHandler() {
        return downloadHandler;
    }

    public void setDownloadHandler(Handler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public RingToneItem(Context context) {
        super(context);

    }

    public RingToneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The child views must be found here before bind runs, because bind uses all of them. Each
        // listener holds the row and reads ringtoneInfo at click time.
        super.onFinishInflate();
        noIdView = (TextView) findViewById(R.id.no_id);
        nameView = (TextView) findViewById(R.id.tone_name);
        singerView = (TextView) findViewById(R.id.tone_singer);
        dateView = (TextView) findViewById(R.id.ringtone_more_date);
        priceView = (TextView) findViewById(R.id.ringtone_more_price);
        playView = (ImageView) findViewById(R.id.tone_play);
        progressView = (TextView) findViewById(R.id.tone_progress);
        progressView.setVisibility(View.INVISIBLE);
        animView = (ImageView) findViewById(R.id.ringtone_anim);
        loadingView = (ImageView) findViewById(R.id.img_loading);
        buyButton = (Button) findViewById(R.id.ringtone_item_btn);
        buyButton.setOnClickListener(new BuyClickListener(this));
        secondButton = (Button) findViewById(R.id.ringtone_item_btn1);
        secondButton.setOnClickListener(new SecondButtonClickListener(this));

        playView.setOnClickListener(new PlayClickListener(this));
    }

    /**
     * anotherClick true leaves the order buttons' visibility as it is. Screens wider than 480 px
     * get buyButton and narrower ones get secondButton. For example, 720 shows buyButton and 480
     * shows secondButton.
     */
    public void bind(RingToneInfo info, final int address, boolean anotherClick) {
        ringtoneInfo = info;
        int width = ApplicationUtils.phoneWidth(getContext());
        // The buttons are only made visible here; only the branch for a tone with no demo hides
        // them.
        if (!anotherClick) {
            if (width > 480) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                secondButton.setVisibility(View.VISIBLE);
            }
        }

        // A tone that is not playing goes back to the idle look: play icon, no spinner, no
        // percentage and no waveform.
        if (!ringtoneInfo.isPlaying()) {
            playView.setImageResource(R.drawable.ringtone_play);
            hideLoading(loadingView);
            progressView.setVisibility(View.INVISIBLE);
            animView.setVisibility(View.GONE);
        } else {
            playView.setImageResource(R.drawable.ringtone_stop);
            // During a download the spinner runs and the play icon becomes the stop1 image.
            if (ringtoneInfo.isDown()) {
                startLoadingAnimation(loadingView);
            }
            if (player != null) {
                try {
                    // The waveform shows only while the player plays and no download is running;
                    // otherwise the percentage shows. If isPlaying throws, the code falls back to
                    // the percentage.
                    if (player.isPlaying() && !ringtoneInfo.isDown()) {
                        animView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                        animView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    progressView.setVisibility(View.VISIBLE);
                    animView.setVisibility(View.GONE);
                }
            }
        }

        nameView.setText(ringtoneInfo.getName());
        singerView.setText(ringtoneInfo.getSinger());
        // An empty demo URL marks a tone with no preview. Play is disabled, the no-id label shows,
        // and the price, date and both buttons are hidden.
        if (ringtoneInfo.getDemoUrl().length() > 0) {
            playView.setClickable(true);
            noIdView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            if (!anotherClick) {
                if (width > 480) {
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    secondButton.setVisibility(View.VISIBLE);
                }
            }
            // An empty price shows a failure text; otherwise the price is given in cents, so
            // "1500" shows as 15.00.
            if (ringtoneInfo.getPrice().length() == 0) {
                priceView.setText("彩铃售价：获取失败");
            } else {
                priceView.setText("彩铃售价：￥" + formatPrice(ringtoneInfo.getPrice()));
            }
            if (ringtoneInfo.getValidate().length() == 0) {
                dateView.setText("有效期至：获取失败");
            } else {
                dateView.setText("有效期至：" + formatValidDate(ringtoneInfo.getValidate()));
            }
        } else {
            playView.setImageResource(R.drawable.ringtone_play_error);
            playView.setClickable(false);
            noIdView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the tone is flagged as playing. The cast assumes animView holds an
     * AnimationDrawable.
     */
    public void stopPlaying() {
        if (ringtoneInfo.isPlaying()) {
            playView.setImageResource(R.drawable.ringtone_play);
            AnimationDrawable animationDrawable = (AnimationDrawable) animView
                    .getDrawable();
            animationDrawable.stop();
            animView.setVisibility(View.GONE);
            this.ringtoneInfo.setPlaying(false);
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        // The player is stopped only when it reports it is playing. If
                        // isPlaying() throws, the exception is swallowed.
                        player.stop();
                    }
                } catch (Exception e) {
                }
            }
            // A running download is ended too: its flag is set to false, then cancel(true) may
            // interrupt the task's thread.
            if (downloadTask != null) {
                if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.setFlag(false);
                    downloadTask.cancel(true);
                }
            }
        }
    }

    /**
     * Marks the tone as downloading and pins it in downloadInfo before the task starts. Later
     * handler messages are matched against it.
     */
    final void startDownload() {
        progressView.setVisibility(View.VISIBLE);
        ringtoneInfo.setDown(true);
        downloadInfo = ringtoneInfo;
        downloadTask = new DownloadTask(getContext(),
                this.ringtoneInfo.getName(),
                this.ringtoneInfo.getDemoUrl(), downloadHandler);
        // Runs on the shared Main.executor, not the default serial AsyncTask executor.
        downloadTask.executeOnExecutor(Main.executor, true);
        startLoadingAnimation(loadingView);
    }

    /**
     * Turns a price in cents into two decimals, e.g. "250" becomes 2.50. Null or empty gives "",
     * and a non-numeric price makes Double.valueOf throw NumberFormatException.
     */
    public static String formatPrice(String price) {
        String formatPrice = "";
        if (price != null && price.length() > 0) {
            formatPrice = String.format("%.2f",
                    Double.valueOf(price) / 100);
        }
        return formatPrice;
    }

    /**
     * An eight-character value is split 4-2-2 with dashes, so "12345678" becomes "1234-56-78".
     * Other lengths come back unchanged, and null becomes "".
     */
    public static String formatValidDate(String validDate) {
        if (validDate != null) {
            if (validDate.length() == 8) {
                validDate = validDate.substring(0, 4) + "-"
                        + validDate.substring(4, 6) + "-"
                        + validDate.substring(6, 8);
            }
        } else {
            validDate = "";
        }
        return validDate;
    }

    /**
     * Shows iv and spins it around its own centre, one turn every 1200 ms, with a linear
     * interpolator and an infinite repeat count.
     */
    private void startLoadingAnimation(View iv) {
        playView.setImageResource(R.drawable.ringtone_stop1);
        iv.setVisibility(View.VISIBLE);
        RotateAnimation ra = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1200);// 设置动画持续时间
        ra.setRepeatMode(RotateAnimation.INFINITE);
        ra.setRepeatCount(RotateAnimation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());
        iv.startAnimation(ra);
    }

    private void hideLoading(View iv) {
        try {
            if (iv != null) {
                iv.clearAnimation();
            }
            iv.setVisibility(View.GONE);
        } catch (IllegalArgumentException grr) {
            grr.printStackTrace();
        }

    }


    /** Called when the row leaves the screen: its spinner stops. */
    public void unbind() {
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    /** Plays the downloaded tone file, as the only preview. */
    final void play(File file) {
        // Runs before the new player is created and before it is published to MediaManager.
        MediaManager.outit();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            // When the tone ends, the row resets through stopPlaying and indexName is cleared, so
            // no row stays marked as playing.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                    MediaManager.indexName = null;
                }
            });
            // prepare() is synchronous, so start() runs only once the file is loaded. A failure in
            // any step clears the playing flag and shows a toast.
            player.prepare();
            player.start();
            MediaManager.player = player;
            MediaManager.indexName = ringtoneInfo.getName();
            progressView.setVisibility(View.INVISIBLE);
            animView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) animView.getDrawable()).start();
        } catch (Exception e) {
            ringtoneInfo.setPlaying(false);
            BaseToast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
        // The adapter is notified in both the success and failure cases, so rows are redrawn from
        // the updated flags.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The play button: stops this tone, or plays it after downloading it once. */
    static final class PlayClickListener implements View.OnClickListener {
        private final RingToneItem item;

        PlayClickListener(RingToneItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            RingToneInfo info = item.ringtoneInfo;
            // A second click on a playing tone stops it and clears the shared name.
            if (info.isPlaying()) {
                item.stopPlaying();
                MediaManager.indexName = null;
                return;
            }
            // The adapter's stopPlay runs before this tone is flagged as playing.
            if (item.adapter != null) {
                item.adapter.stopPlay();
            }
            info.setPlaying(true);
            MediaManager.indexName = info.getName();
            // For a tone named "abc" the file is downloadDir + "abc.mp3". A zero-length file
            // counts as missing and is downloaded again.
            File file = new File(item.downloadDir + info.getName() + ".mp3");
            if (file.exists() && file.length() > 0) {
                item.play(file);
            } else {
                item.startDownload();
            }
        }
    }

    /** The order button: opens the order screen for this tone. */
    static final class BuyClickListener implements View.OnClickListener {
        private final RingToneItem item;

        BuyClickListener(RingToneItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The tone bound at click time is passed, so a reused row orders the tone it currently
            // shows.
            item.getContext().startActivity(
                    RingToneOrderActivity.createIntent(item.getContext(), item.ringtoneInfo));
        }
    }

    /** The order button that narrow screens show instead of the wide one. */
    static final class SecondButtonClickListener implements View.OnClickListener {
        private final BuyClickListener buy;

        SecondButtonClickListener(RingToneItem item) {
            this.buy = new BuyClickListener(item);
        }

        @Override
        public void onClick(View v) {
            buy.onClick(v);
        }
    }

    /**
     * Progress of the tone download: 0..100 percent, -2 done (the tone plays if still wanted),
     * -3 failed.
     */
    static final class RingToneDownloadHandler extends Handler {
        private final RingToneItem item;

        RingToneDownloadHandler(RingToneItem item) {
            this.item = item;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose payload is not an Integer are ignored, as is anything that arrives
            // before any download started.
            if (!(msg.obj instanceof Integer) || item.downloadInfo == null) {
                return;
            }
            int value = (Integer) msg.obj;
            RingToneInfo info = item.downloadInfo;
            boolean shown = info == item.ringtoneInfo;
            // The progress value is stored even when the row now shows another tone; only the
            // label update depends on shown.
            if (value >= 0) {
                item.setPro(value);
                if (shown) {
                    item.progressView.setText(value + "%");
                }
            } else {
                // Any negative value ends the download state. Values other than -2 and -3 do
                // nothing more.
                info.setDown(false);
                if (shown) {
                    item.hideLoading(item.loadingView);
                }
                // On success the file plays only if the tone is still wanted. If the row was
                // reused, the tone can't play here, so its playing flag and the shared name are
                // cleared instead.
                if (value == -2 && info.isPlaying()) {
                    if (shown) {
                        item.play(new File(item.downloadDir + info.getName() + ".mp3"));
                    } else {
                        info.setPlaying(false);
                        MediaManager.indexName = null;
                        if (item.adapter != null) {
                            item.adapter.notifyDataSetChanged();
                        }
                    }
                } else if (value == -3) {
                    info.setPlaying(false);
                    BaseToast.makeText(item.getContext(), "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    if (item.adapter != null) {
                        item.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
