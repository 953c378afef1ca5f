/*
 * Shows a floating letter index of buttons holding the current letter and its neighbours, taken
 * from the R.array.Letters string array. The constructors inflate the layout and load the letters;
 * onFinishInflate collects the container's Buttons and ImageViews in child order. showLetter fades
 * the strip in and re-arms a delayed hide on the Handler, so it fades out after hideDelayMs with
 * no further calls. The showing flag and the single HideTask instance make each fade-in and
 * fade-out start once per transition. Tapping a button reports its text to the
 * OnIndexClickListener.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ExpIndexView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ExpIndexView";
    /**
     * Kept in layout order, so button i shows slot i of neighborLetters.
     */
    private ArrayList<Button> buttons = new ArrayList<Button>();
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private OnIndexClickListener indexListener;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private LinearLayout container;
    private String[] letters;
    private String currentLetter;
    private HideTask hideTask = new HideTask();
    private boolean showing = false;
    /**
     * Created with no looper argument, so HideTask runs on the thread that constructed this view.
     */
    private Handler handler = new Handler();
    /**
     * Idle time in milliseconds after the last showLetter call before the fade-out starts.
     */
    private long hideDelayMs = 3000;

    public ExpIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.exp_index_view, this);
        loadLetters();
    }

    public ExpIndexView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.exp_index_view, this);
        loadLetters();
    }

    public interface OnIndexClickListener {
        public void onIndexClick(String char1);
    }

    public void setOnIndexClickListener(OnIndexClickListener listener) {
        indexListener = listener;
    }

    /**
     * Cancels the pending delayed hide and posts it to run next, so the fade-out starts almost at
     * once; nothing changes if the strip is not showing.
     */
    public void hideImmediately() {
        handler.removeCallbacks(hideTask);
        handler.post(hideTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        initAnimations();
    }

    private void loadLetters() {
        letters = getContext().getResources().getStringArray(R.array.Letters);
    }

    private void findViews() {
        container = (LinearLayout) this.findViewById(R.id.exp_index_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof Button) {
                // Only Buttons get this listener, which is what lets onClick cast the view to
                // Button.
                buttons.add((Button) view);
                view.setOnClickListener(this);
            } else if (view instanceof ImageView) {
                imageViews.add((ImageView) view);
            }
        }
    }

    private void initAnimations() {
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            // The fade-out only animates; the view is removed from layout when it ends.
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public void showLetter(String letter) {
        // Fades in only on a transition from hidden.
        if (!showing) {
            showing = true;
            startAnimation(fadeInAnim);
            // The fade-in animation does not change visibility, so a view left GONE by the last
            // fade-out is made visible here.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
        updateButtons(letter);
        currentLetter = letter;

        // Each call restarts the countdown: calls at 0 s and 2 s give a hide at 5 s.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, hideDelayMs);
    }

    private void updateButtons(String letter) {
        // Sized to the button count, but only slots 0 to 2 are filled, so buttons past index 2 get
        // null and are hidden.
        String[] neighbors = neighborLetters(letter);
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            boolean invisible = TextUtils.isEmpty(neighbors[i]);
            if (i >= 0 && i < imageViews.size()) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            }
            // With three buttons this is index 1, the slot that holds the given letter.
            if (i == buttons.size() / 2) {
                button.setBackgroundResource(R.drawable.exp_index_middle_state);
                button.setSelected(true);
                // At the start of the list the middle button takes the top-edge background and the
                // first ImageView is hidden; at the end it takes the bottom-edge background and
                // the last ImageView is hidden.
                if (TextUtils.isEmpty(neighbors[0])) {
                    button.setBackgroundResource(R.drawable.exp_index_top_state);
                    if (imageViews.size() > 0) {
                        imageViews.get(0).setVisibility(View.GONE);
                    }
                } else if (TextUtils.isEmpty(neighbors[2])) {
                    button.setBackgroundResource(R.drawable.exp_index_bottom_state);
                    if (imageViews.size() - 1 >= 0) {
                        imageViews.get(imageViews.size() - 1).setVisibility(View.GONE);
                    }
                }
            } else {
                button.setSelected(false);
            }

            // Empty slots collapse with GONE so no blank button is left at either end.
            if (!invisible) {
                button.setText(neighbors[i]);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches case-insensitively; an unknown letter returns 0 and is shown as if it were the first
     * letter, with letters[1] below it and nothing above.
     */
    private int indexOfLetter(String letter) {
        for (int i = 0; i < letters.length; i++) {
            if (letter.equalsIgnoreCase(letters[i])) {
                return i;
            }
        }
        return 0;
    }

    // Previous letter, the given letter and next letter; null past either end
    private String[] neighborLetters(String letter) {
        // For a letter at index 5 the result is letters[4], the letter, letters[6].
        String[] res = new String[buttons.size()];
        int index = indexOfLetter(letter);
        int index0 = index - 1;
        int index1 = index + 1;

        if (index0 < 0) {
            res[0] = null;
        } else {
            res[0] = letters[index0];
        }

        // The caller's string is used rather than letters[index], so its case is kept as passed.
        res[1] = letter;

        if (index1 > letters.length - 1) {
            res[2] = null;
        } else {
            res[2] = letters[index1];
        }
        return res;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        Button b = (Button) v;
        if (indexListener != null) {
            indexListener.onIndexClick(b.getText().toString());
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private final class HideTask implements Runnable {
        public void run() {
            // showing guards against starting the fade-out twice, such as when hideImmediately and
            // a delayed post both run.
            if (showing) {
                showing = false;
                startAnimation(fadeOutAnim);
            }
        }
    }
}
