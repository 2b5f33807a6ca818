/*
 * Shows one picture full screen: the window is made title-less and full-screen, then a loader
 * bound to the zoomable view, the percent text and the progress bar fetches the picture's imgurl.
 */
package com.pelrovex.joke.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.loader.binpicloader.ImageLoader;
import com.pelrovex.joke.view.scaleview.ScaleView;

/**
 * The full-screen picture of the PictureInfo in extra "object", downloaded with its progress shown.
 */
public class BigPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; BaseActivity sets no content,
		// so calling this after super.onCreate is still early enough.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bigpic);
		// The extra must hold a PictureInfo; its imgurl is what gets loaded.
		PictureInfo info = (PictureInfo) getIntent().getSerializableExtra("object");
		new ImageLoader(this, (ScaleView) findViewById(R.id.img_big), (TextView) findViewById(R.id.percent_tv),
				(ProgressBar) findViewById(R.id.load_pb), info).LoadImage(info.getImgurl());
	}
}
