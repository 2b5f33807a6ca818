/*
 * Two-option choice screen: it marks the option given by the "sex" intent extra with a check image
 * and, on a tap, moves the mark to the tapped row. If the network is available, the choice is
 * stored through PreferenceTools and a background thread closes the screen after 500 ms; without
 * the network, only a toast is shown and nothing is stored.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

public class SexActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_mangou, img_ladygou;
	private RelativeLayout layout_man, layout_lady;
	private Button btn_back;
	private String sex;
	private Context context;
	private Thread thread;
	private TextView txt_man, txt_lady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		init();
	}

	private void init() {
		context = this;
		btn_back = (Button) findViewById(R.id.btn_back);
		img_mangou = (ImageView) findViewById(R.id.img_man_gou);
		img_ladygou = (ImageView) findViewById(R.id.img_lady_gou);
		layout_man = (RelativeLayout) findViewById(R.id.layout_man);
		layout_lady = (RelativeLayout) findViewById(R.id.layout_lady);
		// Only "1" and "2" change the check images; any other value leaves both images as the
		// layout set them.
		sex = getIntent().getStringExtra("sex");
		if (sex.equals("1")) {
			img_ladygou.setVisibility(View.GONE);
			img_mangou.setVisibility(View.VISIBLE);
		} else if (sex.equals("2")) {
			img_ladygou.setVisibility(View.VISIBLE);
			img_mangou.setVisibility(View.GONE);
		}
		layout_man.setOnClickListener(this);
		layout_lady.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_man:
			// The pressed background and the check mark change before the network test, so they
			// change even when the choice is not saved.
			layout_man.setBackgroundResource(R.drawable.my_kuangkuang_pressed);
			img_ladygou.setVisibility(View.GONE);
			img_mangou.setVisibility(View.VISIBLE);
			if (!Utils.hasNetwork(context)) {
				Utils.toast(context, "当前没网络");
			} else {
				// The value is stored as the string "1" or "2", the same form that init reads from
				// the extra.
				PreferenceTools.SetLoginedSex(context, String.valueOf(1));
				thread = new MyThread();
				thread.start();
			}
			break;
		case R.id.layout_lady:
			layout_lady.setBackgroundResource(R.drawable.my_kuangkuang_pressed);
			img_ladygou.setVisibility(View.VISIBLE);
			img_mangou.setVisibility(View.GONE);
			if (!Utils.hasNetwork(context)) {
				Utils.toast(context, "当前没网络");
			} else {
				PreferenceTools.SetLoginedSex(context, String.valueOf(2));
				thread = new MyThread();
				thread.start();
			}
			break;

		default:
			break;
		}

	}

	// Closes the screen shortly after a choice has been saved
	private class MyThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(500);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
