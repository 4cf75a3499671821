/*
 * Lets the user build a special-requirements text from preset phrases. Three category tabs each
 * show three phrase buttons; a phrase button adds its text to or removes it from the text view
 * through the Remaksinterface callbacks. The screen is set up only when the
 * "OrderSpecialRequirements" extra equals "teShuXuQiu", ignoring case. The OK handler saves the
 * trimmed text into MainApplication.RESULT_YUDING_TESHUXUQIU, returns the text as a result and
 * leaves the screen.
 */
package com.welrilor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.MainApplication;
import com.util.inter.Remaksinterface;

public class OrderSpecialRequirementsActivity extends BaseActivity {
	private TextView editText;
	/**
	 * Stays 0 unless the special-requirements extra matched; it is passed as the result code, and
	 * only a match makes OK save the text.
	 */
	private int requestCode;
	private String teShuXuQiu = "teShuXuQiu";
	LinearLayout btlayout;// 文字的layout
	/**
	 * strings[i] holds the phrases of category i; buttonids, imgids, buttonsoffbg and buttonsonbg
	 * use the same index 0 to 2.
	 */
	String[][] strings = new String[3][];
	ImageView[] buttons = new ImageView[3];
	int[] buttonids = { R.id.dinnertableask_button_a,
			R.id.dinnertableask_button_b, R.id.dinnertableask_button_c };
	int[] imgids = { R.id.dinnertableask_imageview_a,
			R.id.dinnertableask_imageview_b, R.id.dinnertableask_imageview_c };
	int[] buttonsoffbg = { R.drawable.dinnertableask_btoff_bga,
			R.drawable.dinnertableask_btoff_bgb,
			R.drawable.dinnertableask_btoff_bgc };
	int[] buttonsonbg = { R.drawable.dinnertableask_bton_bga,
			R.drawable.dinnertableask_bton_bgb,
			R.drawable.dinnertableask_bton_bgc };
	int[] stringscolors = { R.color.grey, R.color.red };
	ImageView[] imageViews = new ImageView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dinnertableask);
		editText = (TextView) findViewById(R.id.dinnertableask_edtext);
		String requestName = getIntent().getStringExtra(
				"OrderSpecialRequirements");
		ImageView subtable_ok = (ImageView) findViewById(R.id.subtable_ok);
		subtable_ok.setVisibility(View.VISIBLE);
		strings[0] = new String[] { "提前半小时准备", "准备前电话通知", "没有席位电话通知" };
		strings[1] = new String[] { "生日布置", "寿宴布置", "婚姻布置" };
		strings[2] = new String[] { "专人服务", "儿童服务", "残疾人服务" };
		// For any other extra value no title, tabs or phrase buttons are set up.
		if (requestName.equalsIgnoreCase(teShuXuQiu)) {
			final TextView topName = (TextView) findViewById(R.id.system_toptextview);
			topName.setText("特殊需求");
			this.requestCode = MainApplication.RESULT_YUDINGTESHUXUQIU;
			// Pre-fills the text with what OK saved last time, so earlier choices survive
			// reopening the screen.
			editText.setText(MainApplication.RESULT_YUDING_TESHUXUQIU);
			for (int i = 0; i < strings.length; i++) {
				// Copied into a final local because the listener needs the loop index after the
				// loop has moved on.
				final int index = i;
				imageViews[i] = (ImageView) findViewById(imgids[i]);
				buttons[i] = (ImageView) findViewById(buttonids[i]);
				buttons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderSpecialRequirementsActivity.this.uplayoutview(index);
					}
				});
			}
			// Opens with the first category selected.
			uplayoutview(0);

			return;
		}
	}

	/**
	 * The result intent carries the untrimmed text, while the static field gets the trimmed
	 * version; the text view is cleared afterwards.
	 */
	public void ONCLICK_OK(View view) {
		Intent intent = new Intent(this.addActivity(),
				YudingOrderTabActivity.class);
		intent.putExtra("YudingOrderTabActivity", editText.getText().toString());
		if (requestCode == MainApplication.RESULT_YUDINGTESHUXUQIU) {
			MainApplication.RESULT_YUDING_TESHUXUQIU = editText.getText()
					.toString().trim();
		}
		setResult(requestCode, intent);
		editText.setText("");
		backMyActivity();
	}

	/**
	 * Resets every tab to its off background with its marker hidden, then marks tab i and rebuilds
	 * the phrase buttons for it. Each button is half the screen width and one nineteenth of its
	 * height, for example 540 by 101 on a 1080 by 1920 screen, followed by a 30-pixel-high spacer.
	 */
	private void uplayoutview(int i) {
		for (int j = 0; j < imageViews.length; j++) {
			if (imageViews[j] != null) {
				imageViews[j].setVisibility(View.GONE);
			}
			if (buttons[j] != null) {
				buttons[j].setBackgroundResource(buttonsoffbg[j]);
			}
		}
		imageViews[i].setVisibility(View.VISIBLE);
		buttons[i].setBackgroundResource(buttonsonbg[i]);

		if (btlayout == null) {
			btlayout = (LinearLayout) findViewById(R.id.dinnertableask_button_layout);
		}
		btlayout.removeAllViews();
		for (int j2 = 0; j2 < this.strings[i].length; j2++) {
			Button button = (Button) View.inflate(addActivity(),
					R.layout.dinnertableask_btlayout, null);
			button.setText(strings[i][j2]);
			button.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2,
					screenHeight / 19));
			// Which of the two callbacks runs on a click is decided inside Remaksinterface; both
			// route to this activity's text editing methods.
			button.setOnClickListener(new Remaksinterface(getResources(),
					strings[i][j2]) {
				@Override
				public void removeedtext(String text) {
					OrderSpecialRequirementsActivity.this
							.removeedtext(text);
				}

				@Override
				public void addeditText(String text) {
					OrderSpecialRequirementsActivity.this
							.addeditText(text);
				}
			});
			btlayout.addView(button);
			View spacer = new View(addActivity());
			spacer.setLayoutParams(new ViewGroup.LayoutParams(0,30)); 
			btlayout.addView(spacer);
		}

	}

	/**
	 * Appends the phrase directly, with no separator.
	 */
	private void addeditText(String text) {
		editText.setText(editText.getText().toString() + text);
	}

	private void removeedtext(String text) {
		// replaceAll removes every occurrence and reads the phrase as a regular expression; the
		// preset phrases contain no special regex characters, so they are removed literally.
		editText.setText(editText.getText().toString().replaceAll(text, ""));

	}
}
