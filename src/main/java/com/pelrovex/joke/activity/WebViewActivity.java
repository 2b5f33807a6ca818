/*
 * Shows a web page whose address arrives as the "url" intent extra, with a progress bar, a title
 * chosen from the address, and back, forward and reload controls. onCreate wires the views found
 * by initUI, a chrome client that drives the progress bar, and a page client. On every page start,
 * page finish or navigation, the page client calls listeningBackForward so the top arrow icons
 * track the history, and on navigation it also calls refreshTitle so the title follows the new
 * address. A connection, bad-address or timeout error swaps the page for the no-network view,
 * whose refresh callback swaps them back and reloads.
 */
package com.pelrovex.joke.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.constant.Constants;
import com.pelrovex.joke.view.NonetwokView;
import com.pelrovex.joke.view.NonetwokView.IOnRefreshNetwork;

import java.util.regex.Matcher;

public class WebViewActivity extends BaseActivity{
	private WebView webView;
	private LinearLayout LLy_back;//返回按钮
	private ImageView redirectBack;//重定向的后退
	private ImageView redirectForward;//重定向的前进
	private ImageView refresh;//刷新按钮
	private RelativeLayout bottom_back;//底部后退的布局
	private RelativeLayout bottom_forward;//底部前进的布局
	private RelativeLayout bottom_refresh;//底部刷新的布局
    private String redirectUrl;//传入的进入详情页面的重定向链接
	private ProgressBar progressbar;
	private Context mcontext;
	private TextView txtTitle;
	private NonetwokView viewNoNetwork;//没网的样式
	private Matcher matcher1;
	private Matcher matcher2;
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview);
		
		mcontext = this;
		//初始化界面控件
		initUI();
		//获得进入详情页面的重定向链接
		Intent intent = this.getIntent();
		// The launching intent must carry extras with a "url" string; that value is both the first
		// page loaded and the input to the first title check.
		redirectUrl = intent.getExtras().getString("url");
		
		//设置打开 js支持  
		webView.getSettings().setJavaScriptEnabled(true);
		//根据重定向链接刷新标题
		refreshTitle(redirectUrl);
		
		viewNoNetwork = (NonetwokView)findViewById(R.id.main_nonetwork);
		// The retry callback reverses the error state set in onReceivedError and reloads the
		// current page.
		viewNoNetwork.setOnRefreshNetwork(new IOnRefreshNetwork(){
			@Override
			public void refresh() {
				webView.setVisibility(ViewGroup.VISIBLE);
				viewNoNetwork.hide();
				
				webView.reload(); //刷新
			}
		});
		
		//滚动条覆盖在内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: a report of 40 shows the bar if it was hidden and
                // fills it to 40, and a later 100 hides it until the next load reports a lower
                // value.
                if (newProgress==100){
                	progressbar.setVisibility(View.GONE);
                }else{
                	if (progressbar.getVisibility()==View.GONE){
                        progressbar.setVisibility(View.VISIBLE);
                	}
                	progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
		// client is a field initialised when the activity object is built, so it already exists
		// when onCreate runs.
		webView.setWebViewClient(client);
		// If refreshTitle above matched a closing pattern, the activity is already finishing, but
		// finish does not stop this method, so the load is still started.
		webView.loadUrl(redirectUrl);
		//返回按钮监听
		LLy_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		//底部后退布点击响应
		bottom_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//如果当前可以后退
				if(webView.canGoBack()){
					webView.goBack(); //后退  
				}
				// Refreshes the arrow icons right after the click; the page client refreshes them
				// again when the new page starts and finishes loading.
				listeningBackForward();
			}
		});
		//底部前进布点击响应
		bottom_forward.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//如果当前可以前进
				if(webView.canGoForward()){
					webView.goForward(); //前进  
				}
				listeningBackForward();
			}
		});
		//底部刷新布点击响应
		bottom_refresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				webView.reload(); //刷新
			}
		});
		
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initUI(){
		// Must run before onCreate touches any of these fields, since every listener and the
		// clients use them.
		webView = (WebView) findViewById(R.id.webView1); 
		LLy_back = (LinearLayout)findViewById(R.id.LLy_back);
		//顶部
		redirectBack = (ImageView)findViewById(R.id.webview_back); //后退
		redirectForward = (ImageView)findViewById(R.id.webview_forward); //前进
		refresh = (ImageView)findViewById(R.id.webview_refresh); //刷新
		//底部
		bottom_back = (RelativeLayout)findViewById(R.id.bottom_back); //后退布局
		bottom_forward = (RelativeLayout)findViewById(R.id.bottom_forward); //前进布局
		bottom_refresh = (RelativeLayout)findViewById(R.id.bottom_refresh); //刷新布局
		//进度和标题
		progressbar = (ProgressBar)findViewById(R.id.progressBar_wv);
		txtTitle = (TextView)findViewById(R.id.txt_webview_title);
	}
	
	/** 
	 * 当按钮按下时
	 */  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
	    	finish();
	        return true;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}
	
	/**
	 * 监听后退前进按钮
	 */
	private void listeningBackForward(){
		//监听后退 获取是否可以返回到上一页面  
		if(webView.canGoBack()){  
			// A white arrow means the step is available and a dark one means it is not; the bottom
			// buttons stay clickable and do nothing when no step is possible.
			redirectBack.setImageResource(R.drawable.xianqing_back_white);//后退图标
		}else{
			redirectBack.setImageResource(R.drawable.xianqing_back_dark);//后退图标
		}
        //监听前进 获取是否可以前进到下一页面   
		if(webView.canGoForward()){  
			redirectForward.setImageResource(R.drawable.xianqing_forward_white);//前进图标
			}else{
				redirectForward.setImageResource(R.drawable.xianqing_forward_dark);//前进图标
		}
	}
	
	/**
	 * 根据重定向链接刷新标题
	 */
	private void refreshTitle(String uri){
		// The two patterns are checked first and, on a match, close the activity instead of
		// setting a title; matcher2 only runs when matcher1 finds nothing, because of the
		// short-circuit.
		matcher1 = Constants.pattern1.matcher(uri);
		matcher2 = Constants.pattern2.matcher(uri);
		if(matcher1.find()||matcher2.find()){
			this.finish();
		}else{
			// The login prefix is compared case-sensitively, while the item prefix is compared
			// against the lowercased address, so an upper-case host still gets the item title; any
			// other address gets the generic title.
			if(uri.indexOf("http://login.m.taobao.com/")!=-1){
				txtTitle.setText("会员登录-淘宝网");
			}else if(uri.toLowerCase().indexOf("http://a.m.tmall.com/i")!=-1){
				txtTitle.setText("宝贝详情-淘宝网");
			}else{
				txtTitle.setText("淘宝网");
			}
		}
	}
	 
	/**  
	 * 重写WebViewClient客户端  
	 */
	WebViewClient client = new WebViewClient(){

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			listeningBackForward();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			listeningBackForward();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Runs for navigations the WebView hands to the app, so the title, or the closing of
			// the activity, follows each new address; returning the default result lets the
			// WebView load the page itself.
			refreshTitle(url);
			listeningBackForward();
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any other error leaves the page visible.
			if(errorCode == ERROR_CONNECT||errorCode==ERROR_BAD_URL
					||errorCode ==ERROR_TIMEOUT){//网络异常
				// Only these three codes count as no network; the page view is hidden so the
				// placeholder takes its place until its refresh callback restores it.
				viewNoNetwork.show();
				webView.setVisibility(ViewGroup.GONE);
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==12){
			return false;
		}
		return super.onTouchEvent(event);
	}
}
