/*
 * Shares a joke's text or picture to Sina Weibo through the Weibo share SDK and closes once Weibo
 * reports the result. onCreate builds the share API, and only when the stored "haslogin" flag is
 * true does it read the saved token and the launching intent's extras. With formWhere 1, leixing 1
 * runs shareText → sendMessage → sendSingleMessage and leixing 2 runs sharePic → sendPicMessage →
 * sendMultiMessage. Weibo's answer arrives through onNewIntent or, on recreation, through
 * onCreate's savedInstanceState branch. Both pass it to handleWeiboResponse, which calls
 * onResponse to toast and finish.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.BindLoginInfo;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.entity.ShareUserInfo;
import com.pelrovex.joke.utils.AccessTokenKeeper;
import com.pelrovex.joke.utils.QQUtil;
import com.pelrovex.joke.utils.Utils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboShareException;

public class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response {
    Context context;
    private ShareUserInfo userinfo;
    private String rurl;
    private String desc;
    private int leixing;
    private WeiboAuth mWeiboAuth;
    private Oauth2AccessToken mAccessToken;
    private BindLoginInfo bindLoginInfo;
    private boolean isFirstLogin;
    private static String PALTFORM = "2";
    /**
     * Static, but reassigned from stored preferences at the start of every onCreate, so its value
     * from an earlier instance is never read here.
     */
    static boolean haslogin = false;

    private IWeiboShareAPI mWeiboShareAPI = null;

    private PartTextInfo partTextInfo;
    private PictureInfo pictureInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Every later method uses this API object, so it has to be created before anything else in
        // onCreate.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");

        // Without a Weibo client, a download listener is registered whose cancel callback only
        // shows a toast; the flow below still runs.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {//无微博客户端
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                    Toast.makeText(SinaShareActivity.this,
                            "请下载新浪微博客户端",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        // A non-null state means the activity is being recreated, and its intent may carry Weibo's
        // result, which handleWeiboResponse routes to onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        /*****************如果之前已经成功登陆 则直接用之前的accesstoken*************************************************/
        haslogin = AccessTokenKeeper.getBoolean(context, "haslogin", false);
        // When the flag is false, onCreate does nothing more and nothing is shared.
        if (haslogin) {
            mAccessToken = AccessTokenKeeper.readAccessToken(context);

            /********************* 从这里开始分享微博 *******************/
            Intent intent = getIntent();
            // Requires the launching intent to carry extras; rurl and desc feed both share paths.
            rurl = intent.getExtras().getString("rurl");
            desc = intent.getExtras().getString("desc");
            // Only formWhere 1 leads to a share; any other value leaves the activity idle.
            int formWhere = intent.getExtras().getInt("formWhere");
            if (formWhere == 1) {
                leixing = intent.getExtras().getInt("leixing");
                intent.getSerializableExtra("object");

                // leixing 1 shares text and leixing 2 shares an image with text; other values
                // share nothing.
                switch (leixing) {
                    case 1:
                        partTextInfo = (PartTextInfo) intent.getSerializableExtra("object");
                        // The two leading spaces separate the link from the text, because
                        // sendMessage joins them with no separator: rurl "u" and desc "d" give "u
                        // d".
                        shareText(rurl, "  " + desc);
                        break;
                    case 2:
                        pictureInfo = (PictureInfo) intent.getSerializableExtra("object");
                        // The image address is handed to getImageObj, which loads the bitmap
                        // through QQUtil.getbitmap.
                        String imgurl = intent.getExtras().getString("imgurl");
                        sharePic(rurl, desc, imgurl);
                        break;
                }
            }

        }
    }

    private void shareText(String shareUrl, String describe) {
        try {
            // checkEnvironment(true) can throw WeiboShareException, caught below; a false result
            // means no usable client, so the user is told and the activity closes.
            if (mWeiboShareAPI.checkEnvironment(true)) {
                Log.i("ZZZZ", "(mWeiboShareAPI.checkEnvironment(true)+" + mWeiboShareAPI.checkEnvironment(true));
                // The app is registered with the SDK before any sendRequest call.
                mWeiboShareAPI.registerApp();// 将应用注册到sdk
                sendMessage(describe, shareUrl);
            } else {
                Utils.toast(context, "请下载微博客户端");
                finish();
            }

        } catch (WeiboShareException e) {
            // On an exception the message is toasted and the activity is left open.
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void sharePic(String shareUrl, String describe, String imgurl) {
        try {
            if (mWeiboShareAPI.checkEnvironment(true)) {
                Log.i("ZZZZ", "(mWeiboShareAPI.checkEnvironment(true)+" + mWeiboShareAPI.checkEnvironment(true));
                mWeiboShareAPI.registerApp();// 将应用注册到sdk
                sendPicMessage(describe, shareUrl, imgurl);
            } else {
                Utils.toast(context, "请下载微博客户端");
                finish();
            }
        } catch (WeiboShareException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 发送普通消息。
     */
    private void sendMessage(String describe, String shareUrl) {

        // The installed client must support the share API; otherwise a toast asks for an update
        // and no request is sent.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
            }
            // The link comes first, directly followed by the already prefixed text.
            sendSingleMessage(shareUrl + describe);
        } else {
            Toast.makeText(this, "请更新微博客户端", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendPicMessage(String describe, String shareUrl, String imgurl) {

        // Same client check as sendMessage, guarding the image-plus-text request.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
            }
            sendMultiMessage(describe, shareUrl, imgurl);
        } else {
            Toast.makeText(this, "请更新微博客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return 文本消息对象。
     */
    private TextObject getTextObj(String describe) {
        TextObject textObject = new TextObject();
        textObject.text = describe;
        return textObject;
    }

    /**
     * 发送多媒体消息（图片加文本）
     */
    private void sendMultiMessage(String describe, String shareUrl, String imgurl) {

        // A multi message carries the image as mediaObject and the text separately as textObject.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = getImageObj(imgurl);
        // Text is the link, three spaces, then the description.
        weiboMessage.textObject = getTextObj(shareUrl + "   " + describe);


        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }


    /**
     * 发送一条文本消息
     */
    private void sendSingleMessage(String describe) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj(describe);

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }


    /**
     * 创建多媒体（图片）消息对象。
     *
     * @return 多媒体（图片）消息对象。
     */
    private ImageObject getImageObj(String imgurl) {
        ImageObject imageObject = new ImageObject();
        imageObject.title = "测试";
        imageObject.description = "测试";
        // Title and description are fixed strings; only the bitmap depends on imgurl.
        imageObject.setImageObject(QQUtil.getbitmap(imgurl));
        return imageObject;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to an existing instance with a new intent, which handleWeiboResponse turns
        // into an onResponse call.
        mWeiboShareAPI.handleWeiboResponse(intent, this);

    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            // Codes 0 and 1 toast and finish, code 2 finishes silently, and any other code leaves
            // the activity open.
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 1:
                Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 2:
                finish();
                break;
        }
    }

}
