/*
 * Builds a bottom popup sheet with three share targets (Sina Weibo, WeChat chat and WeChat
 * Moments) and a cancel button. show stores the title, content, URL and image URL in fields and
 * opens the PopupWindow. A tap on a target closes the popup and hands off to sinaShare or
 * weichatShare, which read those fields on a new background thread. Both share paths download the
 * image URL, scale it to a 150 x 150 thumbnail, fall back to the app logo on any exception, and
 * tag the request with the current time as its transaction id.
 */
package com.melvono.cook.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvono.cook.R;
import com.melvono.cook.util.AccessTokenKeeper;
import com.melvono.cook.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/***
 *  此类为自定义 分享布局
 *
 */
@SuppressLint("NewApi")
public class ShareLayout extends LinearLayout implements View.OnClickListener {
    /**
     * This is the same object as the layout itself, because inflate with this as root returns the
     * root. show therefore moves the whole layout into the popup as its content.
     */
    private View view;
    private LinearLayout share_weibo;
    private LinearLayout share_pyq;
    private LinearLayout share_friends;
    private Button btn_cancel;
    /**
     * Null until the first show call, which creates a new window each time; close checks for null.
     */
    private PopupWindow popWindow;

    /**
     * Set by show and read later by the share threads; show removes every 、 from the content
     * before storing it.
     */
    private String shareContent;
    private String shareTitle;
    private String shareImg;
    private String shareUrl;
    /**
     * Kept in a field because the WeChat thread calls sendReq on it after weichatShare has
     * returned.
     */
    private IWXAPI api;
    /**
     * getWXAppSupportAPI must report at least this value before weichatShare sends anything; below
     * it, both chat and Moments shares show a toast instead.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    public ShareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Shared by all three constructors: inflates share_layout into this view and routes all four
     * clickable children to onClick.
     */
    private void initView() {
        view = inflate(getContext(), R.layout.share_layout, this);
        share_weibo = (LinearLayout) view.findViewById(R.id.share_weibo);
        share_friends = (LinearLayout) view.findViewById(R.id.share_friends);
        share_pyq = (LinearLayout) view.findViewById(R.id.share_pyq);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        share_friends.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_pyq.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Every branch closes the popup first, so the sheet is gone before any dialog, toast or
        // share screen appears.
        switch (v.getId()) {
            case R.id.btn_cancel:
                close();
                break;
            case R.id.share_weibo:
                close();
                // Shows the notice dialog when CommonUtil.isNull reports either Weibo key string
                // as null or empty; otherwise starts the Weibo share.
                if(CommonUtil.isNull("YOUR_WEIBO_APP_KEY") || CommonUtil.isNull("YOUR_WEIBO_APP_SECRET")){
                    showdialog();
                } else {
                    sinaShare();
                }
                break;
            case R.id.share_friends:
                close();
                // 0 selects the chat scene and 1 the Moments timeline, through the scene choice in
                // weichatShare.
                weichatShare(0);
                break;
            case R.id.share_pyq:
                close();
                weichatShare(1);
                break;
        }
    }

    /**
     * Does nothing before show has created a window or once the window is dismissed, so it may be
     * called repeatedly.
     */
    public void close() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
    /**
     * Notice with two buttons that both only dismiss it; the negative button's null listener still
     * dismisses, as AlertDialog does by default.
     */
    private void showdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("系统提示");
        builder.setMessage("此功能暂未开放");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.create().show();
    }

    /***
     * 显示
     */
    public void show(String shareTitle, String shareContent, String shareUrl,
                     String shareImg) {
        // Removes every enumeration comma, e.g. 鸡蛋、番茄 becomes 鸡蛋番茄. Content that CommonUtil.isNull
        // rejects is stored unchanged.
        if (!CommonUtil.isNull(shareContent)) {
            shareContent = shareContent.replace("、", "");
        }
        this.shareContent = shareContent;
        this.shareTitle = shareTitle;
        this.shareImg = shareImg;
        this.shareUrl = shareUrl;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        popWindow = new PopupWindow(getContext());
        popWindow.setWidth(wm.getDefaultDisplay().getWidth());
        // The height is the screen height divided by 3.5, then truncated. A 1920-pixel display
        // gives 1920 / 3.5 = 548.57, so 548.
        popWindow.setHeight((int) (wm.getDefaultDisplay().getHeight() / 3.5));
        popWindow.setContentView(view);

        // Focusable and outside-touchable, together with the non-null background set below, let a
        // tap outside or the back key dismiss the popup.
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.share_dialog_style);
        popWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(getResources().getColor(
                R.color.touming));
        popWindow.setBackgroundDrawable(cd);
        popWindow.update();
        // Shown at the bottom edge of this view's window at full screen width.
        popWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        // With no URL, the popup opens and then closes again at once, leaving only the alert.
        if (CommonUtil.isNull(shareUrl)) {
            CommonUtil.showAlert("厨房没有配置分享信息，暂时不能分享", getContext());
            close();
        }
    }

    /**
     * 新浪微博分享
     */
    public void sinaShare() {

        // The image download is network I/O, which Android forbids on the main thread. The whole
        // request is therefore built and sent on a new thread, and sinaShare returns immediately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Used only by the branch for a device without the Weibo client, which sends it
                // along with the request for authorization.
                AuthInfo mAuthInfo = new AuthInfo(getContext(),
                        "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

                // 1. 创建微博分享接口实例
                IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
                        getContext(), "YOUR_WEIBO_APP_KEY");

                // 2. 注册第三方应用到微博客户端中
                mWeiboShareAPI.registerApp();

                // 3. 将待分享内容封装为多媒体(WeiboMultiMessage)对象
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // 3.1 设置文本对象
                TextObject textObject = new TextObject();
                textObject.text = shareContent;
                textObject.title = shareTitle;
                // 3.2 设置图片对象
                Bitmap thumbBmp = null;
                try {
                    // Any exception while opening, decoding or scaling goes to the catch, which
                    // substitutes the bundled app logo.
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(shareImg)
                            .openStream());
                    // 进行图片大小压缩
                    thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    // The full-size download is freed once the 150 x 150 copy exists; only the
                    // scaled bitmap is used afterwards. A download already 150 x 150 is that copy.
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbBmp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.app_logo);
                }
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(thumbBmp);

                // 3.3 设置网页多媒体对象
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = shareTitle;
                mediaObject.description = shareContent;
                // The same thumbnail backs both the image object and the page preview, so it is
                // not recycled here.
                mediaObject.setThumbImage(thumbBmp);
                mediaObject.actionUrl = shareUrl;
                mediaObject.defaultText = "邻食APP分享";
                weiboMessage.textObject = textObject;
                weiboMessage.imageObject = imageObject;
                weiboMessage.mediaObject = mediaObject;

                // 4. 初始化微博的分享消息
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds, as a decimal string, tags this request.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                // Decides between handing the request to the installed client and sending it with
                // mAuthInfo.
                boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
                Log.d("test", "sina isInstalledWeibo:" + isInstalledWeibo);

                // 5.是否安装微博客户端，如果安装的话走这里的启动方法
                if (isInstalledWeibo) {
                    // The cast needs this view to have been inflated with an Activity context; any
                    // other context throws ClassCastException here.
                    boolean isFlag = mWeiboShareAPI.sendRequest(
                            (Activity) getContext(), request);
                    mWeiboShareAPI.launchWeibo((Activity) getContext());
                    Log.d("test", "sina isFlag:" + isFlag);
                } else {
                    // 6. 未安装客户端时，带授权信息发送请求消息到微博
                    boolean isFlag = mWeiboShareAPI.sendRequest(
                            (Activity) getContext(), request, mAuthInfo, "",
                            new WeiboAuthListener() {
                                @Override
                                public void onWeiboException(
                                        WeiboException exception) {
                                    Log.d("test",
                                            "excetpion:"
                                                    + exception.getMessage());
                                }

                                @Override
                                public void onComplete(Bundle bundle) {
                                    // A successful authorization yields a token, which
                                    // AccessTokenKeeper stores under this view's context.
                                    Oauth2AccessToken newToken = Oauth2AccessToken
                                            .parseAccessToken(bundle);
                                    AccessTokenKeeper.writeAccessToken(
                                            getContext(), newToken);
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("test", "onCancel");
                                }
                            });
                    Log.d("test", "sina isFlag:" + isFlag);
                }
            }
        }).start();

    }

    /**
     * A flag of 0 sends to a single chat and any other value to Moments. Registration and the
     * support check run on the calling thread; the download and send run on a new thread.
     */
    private void weichatShare(int flag) {
        api = WXAPIFactory.createWXAPI(getContext(), null);
        // The app id is registered with WeChat before any request; the result is only logged, and
        // the code continues either way.
        boolean isRegister = api.registerApp("YOUR_WEIXIN_APP_ID");
        Log.d("test", "isRegister:" + isRegister);
        // 判断是否支持朋友圈分享，如果不支持就提示
        if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 初始化一个WXWebpageObject，填写多媒体路劲
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    // 创建信息
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    msg.description = shareContent;
                    msg.title = shareTitle;
                    Bitmap thumb = null;
                    try {
                        Bitmap bmp = BitmapFactory.decodeStream(new URL(
                                shareImg).openStream());
                        // 进行图片大小压缩
                        thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        // A download already 150 x 150 is returned as is, and is the thumbnail.
                        if (thumb != bmp) {
                            bmp.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        thumb = BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_logo);
                    }
                    // Compresses the thumbnail to PNG bytes and recycles it, since nothing else
                    // holds the bitmap.
                    msg.thumbData = bmpToByteArray(thumb, true);

                    // 初始化一个SendMessageToWX.Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // For example, weichatShare(0) from share_friends gives WXSceneSession, and
                    // weichatShare(1) from share_pyq gives WXSceneTimeline.
                    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;
                    // 调用api接口发送数据到微信
                    boolean isFalg = api.sendReq(req);
                    Log.d("test", "isFalg:" + isFalg);
                }
            }).start();

        } else {
            Toast.makeText(getContext(), "未安装微信客户端或微信版本太低，请安装最新版本微信",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 把图片转换成PNG格式的byte数组
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // The whole bitmap is written into memory. The array can be taken after recycle because
        // compress has already copied the pixels into output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Callers passing true must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
