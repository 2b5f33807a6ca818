/*
 * Shares a joke text or picture to WeChat as a webpage link and also serves as the WeChat callback
 * activity. onCreate registers the app and reads the launching extras; with formWhere 1 it first
 * checks that WeChat is installed, and otherwise records a failure event and closes. It then
 * builds a shortened title and a link carrying the item's jid and leixing. shareToWhere 1 sends to
 * a chat session and 2 to the timeline. Each share first calls toServer to report the share in the
 * background, records a success event, then sends the request, and onCreate finishes right after.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.entity.PartTextInfo;
import com.pelrovex.joke.entity.PictureInfo;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.PreferenceTools;
import com.pelrovex.joke.utils.UmengUtils;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.wxutils.WxUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Minimum WeChat API level compared with getWXAppSupportAPI in onCreate.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private String rurl;
    private String desc;
    private int leixing;
    private Button btn_wxfriend, btn_circle, btn_reg;
    private IWXAPI api;
    public final String APP_ID = "YOUR_WX_APP_ID"; //填上你自己的appid
    private Context context;
    /**
     * Static, so the last shared object outlives this instance.
     */
    private static PartTextInfo partTextInfo;
    private static PictureInfo pictureInfo;
    /**
     * 1 sends to a chat session (WXSceneSession), 2 to the timeline (WXSceneTimeline).
     */
    private int shareToWhere;
    private String imgurl;
    /**
     * Kept as text; toServer converts it with Integer.parseInt.
     */
    private String jid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);

        context = this;
        // The API is created with signature checking turned off and then registered under APP_ID.
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);

        if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {

        } else {
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Requires the launching intent to carry extras; any formWhere other than 1 goes straight
        // to finish.
        if (bundle.getInt("formWhere") == 1) {
            leixing = bundle.getInt("leixing");
            intent.getSerializableExtra("object");
            shareToWhere = intent.getExtras().getInt("shareToWhere");
            // The failure event depends on the target: 1 records share_wechat_fail, 2 records
            // share_wechat_friend_fail; the return skips the finish at the end.
            if (!api.isWXAppInstalled()) {
                Utils.toast(context, "没有安装微信");
                switch (shareToWhere) {
                    case 1:
                        UmengUtils.share_wechat_fail(getApplicationContext());
                        break;
                    case 2:
                        UmengUtils.share_wechat_friend_fail(getApplicationContext());
                        break;
                }
                finish();
                return;
            }

            if (leixing == 1) {
                partTextInfo = (PartTextInfo) intent.getSerializableExtra("object");
                // Title is at most the first 11 characters: a 20-character text keeps its first
                // 11, and a text of 11 or fewer is used whole.
                desc = partTextInfo.getContent().length() > 11 ? partTextInfo.getContent().substring(0, 11) : partTextInfo.getContent();
                rurl = "http://joke.example/DWY/MbSharePage?id=" + partTextInfo.getJid() + "&module=" + leixing;
                jid = partTextInfo.getJid();
                // Other shareToWhere values send nothing, but the activity still finishes.
                switch (shareToWhere) {
                    case 1:
                        shareWx();
                        break;
                    case 2:
                        shareCircle();
                        break;
                }
            } else if (leixing == 2) {
                pictureInfo = (PictureInfo) intent.getSerializableExtra("object");
                // Picture titles keep up to 25 characters instead of 11.
                desc = pictureInfo.getContent().length() > 25 ? pictureInfo.getContent().substring(0, 25) : pictureInfo.getContent();
                rurl = "http://joke.example/DWY/MbSharePage?id=" + pictureInfo.getJid() + "&module=" + leixing;
                imgurl = pictureInfo.getImgurl();
                jid = pictureInfo.getJid();
                switch (shareToWhere) {
                    case 1:
                        shareWx();
                        break;
                    case 2:
                        shareCircle();
                        break;
                }
            }
        }
        // Runs right after sendReq, so this activity closes while WeChat opens; only the
        // not-installed path returns earlier.
        finish();

    }

    /**
     * 同步服务器
     **/
    private void toServer() {
        new AnsycTaskHandler() {
            @Override
            protected void onPreExecute() {
                // When the stored device address is empty, Utils.getLocalIpAddress is called
                // before the request is built.
                if (PreferenceTools.getNativeDeviceCip(context).equals("")) {

                    Utils.getLocalIpAddress(context);
                }
                super.onPreExecute();
            }

            @Override
            protected Object onExecute() {
                Object result = null;
                try {
                    // A jid that is not a number throws NumberFormatException, which is caught, so
                    // nothing is reported and the result stays null.
                    result = Portal.shareShare(context, 4, leixing, Integer.parseInt(jid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }.start();
    }

    private void shareCircle() {
        // The report runs in the background, so building and sending the message below does not
        // wait for it.
        toServer();
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = rurl;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = desc;

        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The launcher icon becomes the thumbnail; passing true to bmpToByteArray recycles the
        // bitmap after encoding.
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WxUtil.buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline posts the link to the timeline rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        Log.i("ZZZ", "WX==" + rurl + "===" + desc + "==");
        //调用api接口发送数据到微信
        UmengUtils.share_wechat_friend_success(getApplicationContext());
        api.sendReq(req);
    }

    private void shareWx() {
        toServer();
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = rurl;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = desc;

        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WxUtil.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the link to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        Log.i("ZZZ", "WX==" + rurl + "===" + desc + "==");
        UmengUtils.share_wechat_success(getApplicationContext());
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * A null type gives only the current milliseconds; otherwise the type is prefixed, so
     * "webpage" and 1234 give "webpage1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String
                .valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.i("ZZZ", req.toString());
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Shows the raw response text followed by its errCode.
        Utils.toast(context, resp.toString() + resp.errCode);
        Log.i("ZZZ", resp.toString() + resp.errCode);
    }
}
