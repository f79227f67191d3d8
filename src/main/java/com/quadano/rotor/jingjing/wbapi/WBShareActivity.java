/*
 * Shares an image from a file to the Weibo client. A caller starts this activity with a function
 * code and a file path as extras; onCreate decodes the file into an ImageObject and passes it to
 * sendMessage. sendMessage checks that the client supports the API and picks a multi-part or
 * single-object request by the client's reported API level. The client's reply comes back through
 * onNewIntent, or through onCreate when the activity was re-created, into onResponse, which shows
 * a toast. The remaining builders fill text, webpage, music, video and voice objects, giving each
 * media object the launcher icon as its thumbnail.
 */
package com.quadano.rotor.jingjing.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {

    private static final String TAG = "WBShareActivity";
    /**
     * Width and height in pixels of the square thumbnail made in getImageObj.
     */
    private static final int    THUMB_SIZE = 150;

    /**
     * Intent extra keys: WEIBO_FUNC_KEY carries an int function code and WEIBO_URI_KEY a file path
     * for the image.
     */
    public static final String WEIBO_FUNC_KEY  = "function";
    public static final String WEIBO_PARAM_KEY = "param";
    public static final String WEIBO_URI_KEY   = "uri";

    /**
     * The only function code onCreate acts on.
     */
    public static final int WEIBO_SHARE_IMAGE    = 1;


    private IWeiboShareAPI mWeiboShareAPI = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();

        // 当 Activity 被重新初始化时，
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        // The share was already sent before the activity was re-created, so it is not sent again.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }

        Intent intent = getIntent();
        // A missing function extra gives 0, which matches no case, so nothing is sent and no toast
        // appears.
        int type = intent.getIntExtra(WEIBO_FUNC_KEY, 0);
        String uri = intent.getStringExtra(WEIBO_URI_KEY);
        switch (type) {
        case WEIBO_SHARE_IMAGE:
            // The uri extra is used as a filesystem path for decodeFile, not parsed as a content
            // URI.
            ImageObject image = getImageObj(uri);
            // A file that does not decode leaves no image to share.
            if (image == null) {
                Toast.makeText(this, R.string.toast_weibo_share_fail, Toast.LENGTH_LONG).show();
            } else {
                // Text and media are null, so only the image goes into the request.
                sendMessage(null, image, null);
            }
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResp 微博返回数据对象
     * @see {@link IWeiboShareAPI#handleWeiboResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0 shows the success toast, 1 the cancel toast, 2 logs errMsg and shows the failure
        // toast; any other code shows nothing.
        switch (baseResp.errCode) {
        case 0:
            Toast.makeText(this, R.string.toast_weibo_share_success, Toast.LENGTH_LONG).show();
            break;
        case 1:
            Toast.makeText(this, R.string.toast_weibo_share_cancel, Toast.LENGTH_LONG).show();
            break;
        case 2:
            Log.e(TAG, "Error Message: " + baseResp.errMsg);
            Toast.makeText(this, R.string.toast_weibo_share_fail, Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     * @see {@link IWeiboShareAPI#sendRequest}
     */
    private void sendMessage(TextObject text, ImageObject image, BaseMediaObject media) {

        // When the client is missing or does not report API support, only the not-supported toast
        // appears and no request is made.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // The reported level picks the request type: at or above the threshold all parts go in
            // one message, below it only a single object survives.
            if (supportApi >= 10351 ) {
                sendMultiMessage(text, image, media);
            } else {
                sendSingleMessage(text, image, media);
            }
        } else {
            Toast.makeText(this, R.string.toast_weibo_not_support, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时使用，
     * 同时分享文本、图片以及其它媒体资源。
     *
     */
    private void sendMultiMessage(TextObject text, ImageObject image, BaseMediaObject media) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each part is set only when given, so an image-only share leaves the text and media slots
        // empty.
        if (text != null) {
            weiboMessage.textObject = text;
        }

        if (image != null) {
            weiboMessage.imageObject = image;
        }

        // 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
        if (media != null) {
            weiboMessage.mediaObject = media;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this,request);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 时使用，只分享单条消息，
     * 后设置的对象覆盖先设置的对象。
     *
     */
    private void sendSingleMessage(TextObject text, ImageObject image, BaseMediaObject media) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // All three inputs go into the same mediaObject slot, checked in order text, image, media;
        // for example, text plus image sends only the image, and with all three only the media is
        // sent.
        if (text != null) {
            weiboMessage.mediaObject = text;
        }

        if (image != null) {
            weiboMessage.mediaObject = image;
        }

        if (media != null) {
            weiboMessage.mediaObject = media;
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;


        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }


    /**
     * 创建微博分享文本消息对象。
     *
     * @return 微博分享文本消息对象
     */
    private TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 创建微博分享图片消息对象。
     *
     * @return 微博分享图片消息对象, or null when the file does not decode
     */
    private ImageObject getImageObj(String uri) {
        ImageObject imageObject = new ImageObject();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of the width and height, e.g. a 4000x3000 file
        // becomes 1000x750, and that reduced bitmap is what gets shared as the full image.
        opts.inScaled = true;
        opts.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(uri, opts);
        if (bitmap == null) {
            return null;
        }
        // Scaled to exactly 150x150 regardless of aspect ratio, so a 1000x750 image is squeezed
        // into a square.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        imageObject.setImageObject(bitmap);
        imageObject.setThumbImage(thumb);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(String url, String title, String desc) {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID, so two webpage objects built from the same arguments still
        // differ in identify.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        // Fixed fallback text that goes with the webpage object.
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * 创建多媒体（音乐）消息对象。
     *
     * @return 多媒体（音乐）消息对象。
     */
    private MusicObject getMusicObj(String url, String title, String desc) {
        // 创建媒体消息
        MusicObject musicObject = new MusicObject();
        // Like the webpage builder: fresh GUID, launcher-icon thumbnail, and the given url as
        // actionUrl.
        musicObject.identify = Utility.generateGUID();
        musicObject.title = title;
        musicObject.description = desc;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        musicObject.setThumbImage(bitmap);
        musicObject.actionUrl = url;
        // Both data URLs and the duration are fixed values here, not taken from the arguments.
        musicObject.dataUrl = "www.weibo.com";
        musicObject.dataHdUrl = "www.weibo.com";
        musicObject.duration = 10;
        musicObject.defaultText = "Music 默认文案";
        return musicObject;
    }

    /**
     * 创建多媒体（视频）消息对象。
     *
     * @return 多媒体（视频）消息对象。
     */
    private VideoObject getVideoObj(String url, String title, String desc) {
        // 创建媒体消息
        VideoObject videoObject = new VideoObject();
        // Same pattern as the music builder, including the fixed data URLs and duration.
        videoObject.identify = Utility.generateGUID();
        videoObject.title = title;
        videoObject.description = desc;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = url;
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";
        return videoObject;
    }

    /**
     * 创建多媒体（音频）消息对象。
     *
     * @return 多媒体（音频）消息对象。
     */
    private VoiceObject getVoiceObj(String url, String title, String desc) {
        // 创建媒体消息
        VoiceObject voiceObject = new VoiceObject();
        // Same pattern as the music and video builders, differing only in object type and default
        // text.
        voiceObject.identify = Utility.generateGUID();
        voiceObject.title = title;
        voiceObject.description = desc;

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        voiceObject.setThumbImage(bitmap);
        voiceObject.actionUrl = url;
        voiceObject.dataUrl = "www.weibo.com";
        voiceObject.dataHdUrl = "www.weibo.com";
        voiceObject.duration = 10;
        voiceObject.defaultText = "Voice 默认文案";
        return voiceObject;
    }

}
