// Stand-in for the Umeng feedback SDK's conversation screen.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Umeng feedback SDK's conversation screen: a plain screen with one line of
 * text. No feedback is sent anywhere.
 */
public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText("意见反馈 (feedback stand-in: nothing is sent)");
		setContentView(text);
	}
}
