/*
 * Lets the user edit the name kept in PreferenceTools: the field is prefilled from preferences,
 * and on save the name is checked, written locally, then sent to the server on a new thread. A
 * result of OK makes the session call CHANGE_MY_NAME. The screen finishes right after starting the
 * thread without waiting for the reply, so a failed server call keeps the new local name.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.common.Session;
import com.pelrovex.joke.entity.NickRespondInfo;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.Utils;

public class NameActivity extends BaseActivity implements View.OnClickListener{

	private Context    context;
	
	private Button     img_back;
	
	private Button     img_save;
	
	private ImageView  img_delete;
	
	private EditText   edt_name;
	
	private String     oldName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_name);
		
		init();
	}
	
	private void init() {
		
		context=this;
		
		img_back=(Button) findViewById(R.id.btn_back);
		
		img_save=(Button) findViewById(R.id.btn_store);//保存按钮
		
		img_delete=(ImageView) findViewById(R.id.img_name_delete);
		
		edt_name=(EditText) findViewById(R.id.edt_name);
		
		img_back.setOnClickListener(this);
		
		img_save.setOnClickListener(this);
		
		img_delete.setOnClickListener(this);
		
		edt_name.setText(PreferenceTools.getLoginedUname(context));
		
		oldName=PreferenceTools.getLoginedUname(context);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			
			 finish();
			
			break;

		case R.id.btn_store:
			
			if(Utils.hasNetwork(context)){
				
				// A name that is empty or only whitespace is refused by setting the hint, and
				// nothing is saved.
				if(edt_name.getText().toString().equals("")||edt_name.getText().toString().trim().equals("")){
					
					edt_name.setHint("姓名不能为空");
				}	
				else if(edt_name.getText().length()>=21){
					
					Utils.toast(false, context,"名字过长,最多输入20个字符");
				}
				else{
						
						// Saved before the thread starts, so the thread reads the new name back
						// through getLoginedUname.
						PreferenceTools.SetLoginedUname(context, edt_name.getText().toString());
						
						Thread change=  new Thread(){
							
							@Override
							public void run() {
								
								super.run();
								
								try {
									
									NickRespondInfo niInfo=
										Portal.getChangNickInfo(context,
																PreferenceTools.getLoginedUid(context), 
																PreferenceTools.getLoginedUname(context), 
																PreferenceTools.getLoginedSign(context), 
																PreferenceTools.getloginedSex(context));
									// A null niInfo throws here and falls to the catch, as do
									// errors from the call itself.
									if(niInfo.getResult().equals("OK")){
										
										Session.getinstance().CHANGE_MY_NAME();
										
									}
									
								} catch (Exception e) {
									
									e.printStackTrace();
								}

							}		
						};
						change.start();
						
						// finish runs at once, so the thread may still be working after the screen
						// closes.
						finish();
				}
			}
			else{
				
				Utils.toast(false, context, "当前网络不可用");
			}
			break;
			
		case R.id.img_name_delete:
			
			edt_name.setText("");

			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void finish() {
		
		super.finish();
		
	}
}
