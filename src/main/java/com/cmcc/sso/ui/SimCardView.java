/*
 * Two-SIM chooser that CommandDialog shows for commandid 16. createView builds a title, two
 * tappable SIM images side by side, and an OK/Cancel row. Tapping an image swaps the state images
 * and records simno 1 or 2 in the dialog's params. OK is refused with a toast until a SIM has been
 * tapped; after that it queues the params with the callback on the business thread and closes the
 * dialog. Cancel queues them with commandid 14 instead.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

public final class SimCardView extends BaseDialogView {
	private ImageView simCard1View;
	private ImageView simCard2View;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Set by a tap on either SIM and never cleared; it gates the OK button.
	 */
	private boolean simSelected = false;

	public SimCardView(CommandDialog dialog) {
		super(dialog);
	}

	@Override
	protected View createView() {
		// The root is a vertical stack: the title text, then a frame holding the relative layout
		// with both SIM images and the button row, with 15dp of bottom padding.
		LinearLayout rootView = new LinearLayout(context);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		rootView.setPadding(0, 0, 0, DrawableUtils.dipToPx(context, 15));
		rootView.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setPadding(DrawableUtils.dipToPx(context, 16),
				DrawableUtils.dipToPx(context, 16),
				DrawableUtils.dipToPx(context, 16),
				DrawableUtils.dipToPx(context, 16));
		textView.setTextColor(Color.parseColor("#0099CC"));
		// The size is in scaled pixels, the TextView default unit.
		textView.setTextSize(20);
		textView.setText(ResString.str_title_activity);

		TextView splitLine = new TextView(context);
		splitLine
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, DrawableUtils
								.dipToPx(context, 2)));
		// A 2dp bar in the same blue as the title text.
		splitLine.setBackgroundColor(Color.parseColor("#0099CC"));

		FrameLayout container = new FrameLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The relative layout places the images and the button row by rules, with 5dp padding on
		// the left, right and bottom.
		RelativeLayout simCardBox = new RelativeLayout(context);
		simCardBox.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		simCardBox.setPadding(DrawableUtils.dipToPx(context, 5), DrawableUtils
				.dipToPx(context, 0), DrawableUtils.dipToPx(context, 5),
				DrawableUtils.dipToPx(context, 5));

		// First SIM image: 100dp square, 30dp from the left and 10dp from the top; its id anchors
		// the button row below it.
		simCard1View = new ImageView(context);
		simCard1View.setId(R.id.simcard1view);
		RelativeLayout.LayoutParams simCard1Params = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 100),
				DrawableUtils.dipToPx(context, 100));
		simCard1View.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "sim_cad1.png", "sim_cad11.png"));
		simCard1View.setPadding(DrawableUtils.dipToPx(context, 10),
				DrawableUtils.dipToPx(context, 10), 0, DrawableUtils.dipToPx(
						context, 15));
		simCard1Params.leftMargin = DrawableUtils.dipToPx(context, 30);
		simCard1Params.topMargin = DrawableUtils.dipToPx(context, 10);
		simCard1View.setLayoutParams(simCard1Params);

		simCard2View = new ImageView(context);
		simCard2View.setId(R.id.simcard2view);
		RelativeLayout.LayoutParams simCard2Params = new RelativeLayout.LayoutParams(
				DrawableUtils.dipToPx(context, 100),
				DrawableUtils.dipToPx(context, 100));
		simCard2Params.topMargin = DrawableUtils.dipToPx(context, 10);
		// The second SIM image sits at the right edge, 30dp in, with the same 10dp top margin, so
		// the two images mirror each other.
		simCard2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		simCard2View.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "sim_cad2.png", "sim_cad22.png"));
		simCard2Params.rightMargin = DrawableUtils.dipToPx(context, 30);
		simCard2View.setLayoutParams(simCard2Params);

		LinearLayout buttonBox = new LinearLayout(context);
		buttonBox.setId(R.id.buttonlistbox);
		buttonBox.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams buttonBoxMargin = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The row goes under the first image; both images share size and top margin, so the row
		// also clears the second one.
		buttonBoxMargin.addRule(RelativeLayout.BELOW, simCard1View.getId());
		buttonBoxMargin.setMargins(0, DrawableUtils.dipToPx(context, 10), 0, 0);
		buttonBox.setLayoutParams(buttonBoxMargin);

		confirmButton = new Button(context);
		confirmButton.setId(R.id.okbutton);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		confirmParams.setMargins(0, 0, DrawableUtils.dipToPx(context, 5), 0);
		// Both buttons use wrap width with weight 1, so leftover row width is split evenly; the
		// 5dp margins on their facing sides leave a 10dp gap.
		confirmParams.weight = 1;
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setText(ResString.str_action_ok);
		confirmButton.setTextColor(Color.BLACK);
		confirmButton.setTypeface(null, Typeface.BOLD);
		confirmButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "btn_bg_normal.9.png", "btn_bg_pressed.9.png"));
		confirmButton.setPadding(DrawableUtils.dipToPx(context, 20),
				DrawableUtils.dipToPx(context, 15), DrawableUtils.dipToPx(
						context, 20), DrawableUtils.dipToPx(context, 15));

		cancelButton = new Button(context);
		cancelButton.setId(R.id.cancelbutton);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelParams.setMargins(DrawableUtils.dipToPx(context, 5), 0, 0, 0);
		cancelParams.weight = 1;
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setText(ResString.str_action_cancel);
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setTypeface(null, Typeface.BOLD);
		cancelButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				context, "btn_bg_normal.9.png", "btn_bg_pressed.9.png"));
		cancelButton.setPadding(DrawableUtils.dipToPx(context, 20),
				DrawableUtils.dipToPx(context, 15), DrawableUtils.dipToPx(
						context, 20), DrawableUtils.dipToPx(context, 15));
		// 放置操作按钮
		buttonBox.addView(confirmButton);
		buttonBox.addView(cancelButton);

		simCardBox.addView(simCard1View);
		simCardBox.addView(simCard2View);
		simCardBox.addView(splitLine);
		simCardBox.addView(buttonBox);

		container.addView(simCardBox);

		rootView.addView(textView);
		rootView.addView(container);
		return rootView;
	}

	@Override
	protected void bindListeners() {
		// The view itself handles clicks from all four controls, dispatched by id in onClick.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		simCard1View.setOnClickListener(this);
		simCard2View.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The chosen image gets its two state images in swapped order and the other image gets
		// back its order from createView, so the two cards' looks reflect which one is chosen.
		case R.id.simcard1view:
			simCard1View.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(context, "sim_cad11.png",
							"sim_cad1.png"));
			simCard2View.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(context, "sim_cad2.png",
							"sim_cad22.png"));
			simSelected = true;
			// simno travels in the shared params bundle that OK later queues.
			dialog.params.putInt("simno", 1);
			break;
		case R.id.simcard2view:
			simCard1View.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(context, "sim_cad1.png",
							"sim_cad11.png"));
			simCard2View.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(context, "sim_cad22.png",
							"sim_cad2.png"));
			simSelected = true;
			dialog.params.putInt("simno", 2);
			break;
		case R.id.okbutton:

			// Without a tap on either card, the dialog stays open and nothing is queued.
			if (!simSelected) {
				Toast.makeText(context, ResString.str_select_sim_card_tip,
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			// Dismissing after queueing closes the dialog and clears the dialog reference.
			dismissDialog();
			break;
		case R.id.cancelbutton:
			// Cancel reuses the same params with commandid 14, the same id the home-key receiver
			// sends.
			dialog.params.putInt("commandid", 14);
			dialog.businessThread.addPacket(dialog.params, dialog.callback);
			dismissDialog();
			break;

		}
	}

}
