/*
 * Posts a comment or a reply. onCreate reads the extras and wires the two buttons; publish checks
 * the text and the network, then runs the request through AnsycTaskHandler with a dialog shown
 * from start to result. The outcome decides whether the screen closes or stays open.
 */
package com.pelrovex.joke.activity;

import java.io.Serializable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.DiscussesInfo;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.entity.JokeBaseInfo;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.UpLoadingDialog;

/**
 * Writes a comment on a joke ("object" is the PartTextInfo/PictureInfo, "tag" its module) or a
 * reply to a comment ("object" is the DiscussesInfo). DetailsActivity spells the reply flag
 * "isrediscuss", DiscussesAdapter "isReDiscuss"; both are read. After a successful post the
 * details screen is told (Session action 32) to reload its comments, and this screen closes.
 */
public class AddDiscussActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The activity itself, used by the task callbacks for Portal, the toasts and the dialog.
	 */
	private Context context;

	private EditText txt_discuss;

	/**
	 * Either a DiscussesInfo for a reply or a JokeBaseInfo for a comment; isReDiscuss decides
	 * which cast is made.
	 */
	private Serializable object;

	/**
	 * Module sent with a new comment, 1 when the extra is absent; replies ignore it and take the
	 * module from the comment's cat.
	 */
	private int tag;

	private boolean isReDiscuss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddiscuss);
		context = this;
		object = getIntent().getSerializableExtra("object");
		tag = getIntent().getIntExtra("tag", 1);
		// When both extras are present the camel-case one wins, and the lower-case one is only the
		// fallback default; with only "isrediscuss"=true the result is true.
		isReDiscuss = getIntent().getBooleanExtra("isReDiscuss", getIntent().getBooleanExtra("isrediscuss", false));
		txt_discuss = (EditText) findViewById(R.id.txt_discuss);
		// Only a reply gets a hint naming the user being answered; a comment keeps the layout's
		// hint.
		if (isReDiscuss) {
			txt_discuss.setHint("回复 " + ((DiscussesInfo) object).getUserName());
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_published).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_published) {
			publish();
		}
	}

	private void publish() {
		// Trimmed, so text made only of spaces counts as empty and is refused below.
		final String content = txt_discuss.getText().toString().trim();
		if (content.equals("")) {
			Utils.toast(false, context, "评论内容不能为空");
			return;
		}
		// Checked before the dialog is built, so with no network nothing is sent and no dialog
		// appears.
		if (!Utils.hasNetwork(context)) {
			Utils.toast(false, context, "当前网络不可用");
			return;
		}
		// Built here on the UI thread and shown in onPreExecute, which start() runs synchronously
		// before the worker thread begins.
		final Dialog dialog = UpLoadingDialog.CreateLoadingDialog(context, "发表中");
		new AnsycTaskHandler() {
			@Override
			protected void onPreExecute() {
				dialog.show();
			}

			@Override
			protected Object onExecute() {
				// Any exception becomes a null result, so failures reach onSuccess rather than
				// onError and show the network toast.
				try {
					if (isReDiscuss) {
						// A reply goes to the comment's joke and module, addressed to the comment's user.
						DiscussesInfo discuss = (DiscussesInfo) object;
						return Portal.getAddDiscuss(context, discuss.getJid(), content, discuss.getUsertId(),
								String.valueOf(discuss.getCat()));
					}
					// A comment goes to the joke's jid with tag sent as its module string, e.g.
					// tag 2 is sent as "2".
					return Portal.addDiss(context, ((JokeBaseInfo) object).getJid(), String.valueOf(tag), content);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onSuccess(Object result) {
				dialog.dismiss();
				// The cast expects both Portal calls to yield a GoodBad or null.
				GoodBad goodBad = (GoodBad) result;
				if (goodBad == null) {
					Utils.toast(false, context, "当前网络异常!");
				} else if ("OK".equals(goodBad.getRet())) {
					Utils.toast(true, context, goodBad.getRetmsg());
					// Observers run synchronously here on the main thread, before finish() closes
					// this screen.
					Session.getinstance().RefreshDiscuss();
					finish();
				} else {
					// On a refusal the screen stays open with the text kept, so the user can edit
					// it and post again.
					Utils.toast(false, context, goodBad.getRetmsg());
				}
			}
		}.start();
	}
}
