/*
 * Lets the user compose a post of at most 300 characters, optionally with a picture, and submits
 * it on a background thread. Text-only posts go through Portal.SendText, and picture posts go
 * through upLoad and Portal.SendPic. Both paths report back only by sending Message codes to the
 * handler built in initview, which shows toasts and the loading dialog and closes the screen. A
 * picture comes either from the gallery, scaled down, or from the camera, whose shot is handed to
 * an external crop activity before it returns as CROP_PICTURE. The hasPicture flag, set in
 * onActivityResult and cleared in cancelPhoto, decides which submit path runs.
 */
package com.pelrovex.joke.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.GoodBad;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PhotoTools;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.UpLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 发表
 * 
 */
public class PostingActivity extends BaseActivity implements OnClickListener {

	private Button btn_back, btn_tougao;
	private EditText txt_tougao;
	private ImageView img_takephoto, img_upload, img_bendi;
	/**
	 * Used only by the remaining-character counter kept by the TextWatcher.
	 */
	private final int MAX_LENGTH = 300;
	private Context context;
	private Handler handler;
	private TextView txt_limit;
	private Bitmap photo;
	/**
	 * Recomputed while positive or when text is deleted. For example, 295 characters gives 300 - 295 = 5.
	 */
	private int Rest_Length = MAX_LENGTH;
	/**
	 * Chooses the submit path: true sends through upLoad, false posts text only.
	 */
	private boolean hasPicture;
	/**
	 * Loading dialog created on message 5 and dismissed on DISMISS_DIALOG, both on the main thread
	 * through handler.
	 */
	private Dialog dialog;
	private String Content;
	private GoodBad goodBad;

	/**
	 * Message.what codes for handler; SUBMIT_PIC_SUCCESSED, SUBMIT_PIC_FAIL and NET_EXCEPTION also
	 * travel in arg1 of a DISMISS_DIALOG message to report the picture upload outcome.
	 */
	public static final int POSTING_MESSAGE_RESULTS = 4;
	/**
	 * Divisor for both sides of a picture before preview, e.g. 2100 x 1400 becomes 300 x 200.
	 */
	private static final int SCALE = 7;
	private static final int DISMISS_DIALOG = 10;
	private static final int CONTENT_TOOSHORT = 11;
	private static final int SUBMIT_PIC_SUCCESSED = 12;
	private static final int SUBMIT_PIC_FAIL = 13;
	// 网络异常
	private static final int NET_EXCEPTION = 14;

	// 相机拍照回传
	private static final int TAKE_PICTURE = 0;
	// 本地图库回传
	private static final int CHOOSE_PICTURE = 1;

	/**
	 * Request code the camera is launched with, so its result is routed into cropping.
	 */
	private static final int CROP = 2;

	// 裁剪后回传
	private static final int CROP_PICTURE = 3;
	private static final int CHOOSE_BIGPIC = 101;

	/**
	 * Records the last code started by takePhoto or bendiPic; onActivityResult dispatches on its
	 * own requestCode argument instead.
	 */
	int REQUEST_CODE;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the default enter transition with the push-up animations.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		setContentView(R.layout.activity_posting);
		initview();
	}

	public void initview() {
		context = this;
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tougao = (Button) findViewById(R.id.btn_tougao);
		txt_tougao = (EditText) findViewById(R.id.txt_tougao);
		txt_limit = (TextView) findViewById(R.id.txt_limit);
		img_takephoto = (ImageView) findViewById(R.id.img_takephoto);
		img_bendi = (ImageView) findViewById(R.id.img_bendi);
		img_upload = (ImageView) findViewById(R.id.img_post_upload);
		btn_back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// The preview stays hidden until onActivityResult loads a picture.
		img_upload.setVisibility(View.GONE);

		btn_tougao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Captured on the main thread before any worker starts; both submit paths send
				// this snapshot.
				Content = txt_tougao.getText().toString();

				// Checked first, so an offline press neither starts a thread nor shows the loading
				// dialog.
				if (!Utils.hasNetwork(context)) {
					Utils.toast(false, context, "当前网络不可用");
					return;
				}
				// 判断有无照片
				if (!hasPicture) {
					new Thread() {
						public void run() {
							// Posts need at least 6 characters: 5 characters gives
							// CONTENT_TOOSHORT without any network call.
							if (txt_tougao.getText().length() >= 6) {
								try {
									Message msg = new Message();
									// Blocking network call, which is why the branch runs off the
									// main thread and leaves all UI work to handler.
									goodBad = Portal.SendText(context, Content);
									if (goodBad != null) {
										// Only a reply of exactly "OK" closes the screen; any
										// other ret keeps the text for editing and toasts the
										// server's retmsg.
										if (goodBad.getRet().equals("OK")) {

											UmengUtils.post_success(getApplicationContext());
											msg.what = POSTING_MESSAGE_RESULTS;
											msg.obj = goodBad.getRetmsg();
											handler.sendMessage(msg);
											finish();
										} else {
											msg.what = POSTING_MESSAGE_RESULTS;
											msg.obj = goodBad.getRetmsg();
											handler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									// Any exception from the call is reported as a network
									// failure.
									Message msg = new Message();
									msg.what = NET_EXCEPTION;
									handler.sendMessage(msg);
								}
							} else if (txt_tougao.getText().length() < 6) {
								Message msg = new Message();
								msg.what = CONTENT_TOOSHORT;
								handler.sendMessage(msg);
							}
						}
					}.start();
				} else if (hasPicture) {
					// upLoad repeats the network and length checks on its own thread.
					upLoad(Content);
				}

			}
		});
		img_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPhoto();
			}
		});
		img_bendi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bendiPic();
			}
		});
		img_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});

		// Keeps txt_limit in step with Rest_Length: beforeTextChanged shows the value from the
		// previous edit, onTextChanged recomputes it and afterTextChanged shows the new one.
		txt_tougao.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
				txt_limit.setText("还可以输入" + Rest_Length + "个字");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the count is 0, pure insertions (before == 0) leave it unchanged, so 300
				// characters shows 0 and a 301st character still shows 0.
				if (Rest_Length > 0 || before > 0) { // deleting text raises the count again
					Rest_Length = MAX_LENGTH - txt_tougao.getText().length();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				txt_limit.setText("还可以输入" + Rest_Length + "个字");
			}
		});

		// Created on the main thread, so messages from the worker threads are handled there in the
		// order sent; this lets message 5 create dialog before the matching DISMISS_DIALOG
		// dismisses it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case POSTING_MESSAGE_RESULTS: // post是否成功
					// msg.obj holds the server's retmsg on both success and failure.
					Utils.toast(context, msg.obj.toString());
					break;
				case DISMISS_DIALOG: // 发表图片
					// 让大转盘消失

					dialog.dismiss();
					// arg1 carries the upload outcome; only success closes the screen, and a
					// failed upload shows a fixed text instead of the server's retmsg.
					switch (msg.arg1) {
					case SUBMIT_PIC_SUCCESSED:
						Utils.toast(context, msg.obj.toString());
						finish();
						break;
					case SUBMIT_PIC_FAIL:
						Utils.toast(false, context, "添加图片失败!");
						break;
					case NET_EXCEPTION:
						Utils.toast(false, context, "当前网络异常!");
						break;
					default:
						break;
					}
					break;
				case CONTENT_TOOSHORT: // 少于6个字
					Utils.toast(false, context, "输入内容过短!");
					break;
				case NET_EXCEPTION:// 网络异常
					Utils.toast(false, context, "当前网络异常!");
					break;
				case 5:
					// Sent by upLoad before its network call; createLoadingDialog receives the
					// previous dialog along with the context and label.
					dialog = UpLoadingDialog.createLoadingDialog(dialog, context, "发表中");
					dialog.show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;

		}
	}

	private void cancelPhoto() {
		AlertDialog dialog = null;
		if (null == dialog) {
			// Item 0 is the delete entry: it clears and hides the preview and resets hasPicture,
			// so the next submit goes text-only.
			dialog = new AlertDialog.Builder(context).setItems(new String[] { "删除图片", "取消" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						img_upload.setImageBitmap(null);
						img_upload.setVisibility(View.GONE);
						hasPicture = false;
					} else {
						dialog.dismiss();
					}
				}
			}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Runs the picture post on a worker thread: shows the loading dialog through message 5, calls
	 * Portal.SendPic with the text, and answers with DISMISS_DIALOG carrying the outcome in arg1,
	 * except for text that is too short, which is reported before any dialog is shown.
	 */
	private void upLoad(final String Content) {
		new Thread() {
			@Override
			public void run() {

				// With a network, 6 characters is again the minimum, as on the text path.
				if (Utils.hasNetwork(context) && txt_tougao.getText().length() >= 6) {
					Message msg1 = new Message();
					msg1.what = 5;
					handler.sendMessage(msg1);
					// 调用api
					try {
						goodBad = Portal.SendPic(context, Content);
						if (goodBad.getRet().equals("OK")) {
							UmengUtils.post_success(getApplicationContext());
							Message msg = new Message();
							msg.what = DISMISS_DIALOG;
							msg.obj = goodBad.getRetmsg();
							msg.arg1 = SUBMIT_PIC_SUCCESSED;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = DISMISS_DIALOG;
							msg.arg1 = SUBMIT_PIC_FAIL;
							msg.obj = goodBad.getRetmsg();
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						Message msg = new Message();
						msg.what = DISMISS_DIALOG;
						msg.arg1 = NET_EXCEPTION;
						handler.sendMessage(msg);
					}
				} else if (Utils.hasNetwork(context) && txt_tougao.getText().length() < 6) {
					Message msg = new Message();
					msg.what = CONTENT_TOOSHORT;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = DISMISS_DIALOG;
					msg.arg1 = NET_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/** 照片相关 */

	// 拍照
	private void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera result comes back as CROP, so onActivityResult forwards the shot to the crop
		// activity.
		REQUEST_CODE = CROP;
		// 获取sharepreference对象
		SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);

		// 当下一次调用照相功能的时候先删除前一个照片 ，所以需要获取tempName的值
		PhotoTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
		// 为照片命名
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

		SharedPreferences.Editor editor = share.edit(); // 获取到Editor对象
		editor.putString("tempName", fileName); // 键值对的方式存储
		editor.commit(); // 提交

		// EXTRA_OUTPUT makes the camera write the shot to this file; the CROP branch may then get
		// null data and rebuilds this URI from the "tempName" committed above, which is why the
		// commit precedes starting the camera.
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUEST_CODE);
	}

	// 本地图片
	private void bendiPic() {
		System.gc();
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Results come back as CHOOSE_PICTURE, the code passed to startActivityForResult.
		REQUEST_CODE = CHOOSE_PICTURE;
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing, including hasPicture.
		if (resultCode == RESULT_OK) {
			// Set for every successful result but the camera's and the gallery's, whose picture still
			// has to pass cropping or decoding.
			hasPicture = hasPicture || requestCode != CROP && requestCode != CHOOSE_PICTURE;
			// For CROP_PICTURE the flag is set true above and then overwritten at the end of its
			// case by whether a bitmap was found; for CROP and CHOOSE_PICTURE an earlier true is
			// kept.
			switch (requestCode) {
			// 如果是直接从相册获取
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				// Any read failure is only logged, leaving the preview and hasPicture as they
				// were.
				try {
					// 使用ContentProvider通过URI获取原始图片
					photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出这里minimizing
						Bitmap smallBitmap = PhotoTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();

						// Only the scaled copy is saved and shown, since the full-size photo has
						// been recycled.
						PhotoTools.saveMyBitmap(smallBitmap);
						img_upload.setVisibility(View.VISIBLE);
						img_upload.setImageBitmap(smallBitmap);
						hasPicture = true;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case CROP:
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					// 获取sharepreference对象
					SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
					String fileName = share.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

				}
				// Asks the crop activity for a square 200 x 200 result under CROP_PICTURE.
				cropImage(uri, 200, 200, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				Bitmap photo = null;
				// The crop result is sought first as a file at the data URI's path and, if that
				// yields no bitmap, as the "data" extra that return-data requests.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
					PhotoTools.saveMyBitmap(photo);
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null && extra.get("data") != null) {
						photo = (Bitmap) extra.get("data");
						PhotoTools.saveMyBitmap(photo);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
					}
				}
				img_upload.setImageBitmap(photo);
				img_upload.setVisibility(View.VISIBLE);
				// Set from the outcome, so a crop that produced no bitmap clears a picture chosen
				// earlier.
				hasPicture = photo != null;
				break;
			case TAKE_PICTURE:
				// Reads a fixed image.jpg on external storage and scales it by SCALE, like the
				// gallery path.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
				Bitmap newBitmap = PhotoTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				// 释放原始图片占用的内存，防止out of memory异常发生
				bitmap.recycle();
				img_upload.setImageBitmap(newBitmap);
				PhotoTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
				break;
			case CHOOSE_BIGPIC:
				Uri uri1 = data.getData();
				try {
					String[] projection = { MediaStore.Images.Media.DATA };

					// managedQuery ties the cursor to this activity's lifecycle; the first row's
					// DATA column gives the file path.
					Cursor cursor = managedQuery(uri1, projection, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// The suffix check below is case-sensitive, so a path ending in .JPG is
						// reported as unsupported.
						String path = cursor.getString(colunm_index);
						/***
						 * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了，
						 * 这样的话，我们判断文件的后缀名
						 * 如果是图片格式的话，那么才可以
						 */
						if (path.endsWith("jpg") || path.endsWith("png")) {
							this.photo = BitmapFactory.decodeStream(cr.openInputStream(uri1));
							img_upload.setImageBitmap(this.photo);
						} else {
							Utils.toast(false, context, "格式不支持");
						}
					}
				} catch (Exception e) {
				}
				break;
			}

		}
	}

	/**
	 * Starts the camera app's crop action on uri with a 1:1 aspect, a size of outputX by outputY
	 * and no face detection; return-data puts the cropped bitmap in the result's extras, which
	 * arrive under requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
}
