/*
 * Sends text or web-page messages through the WeChat SDK, either to a chat or to the timeline, and
 * finishes the hosting activity after each send. The constructor creates the API with the app id
 * from resources and registers it, and every share goes through that instance. shareWebpage
 * fetches and scales a thumbnail on the calling thread before it sends. createTransactionId tags
 * each request with its type and the current time.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WxShareHelper {

    private Activity activity;
    private IWXAPI api;

    public WxShareHelper(Activity act) {
        activity = act;
        String appId = act.getString(R.string.weixin_appid);
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    public void shareText(String title,String content,String link,boolean sendToSession) {
        // Empty content sends nothing and leaves the activity open. Otherwise the content is used
        // both as the text and as the description.
        if (!ControlUtils.isEmptyString(content)){
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.title = title;
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("text");
            req.message = msg;
            req.scene = sendToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            activity.finish();
        }
    }

    public void shareWebpage(String title,String description,String thumbUrl,String webpageUrl,boolean sendToSession) {

        // A URL ending in appid= has that text removed, e.g. x?id=1&appid= becomes x?id=1&.
        // replace removes every occurrence, not only the trailing one.
        if(!ControlUtils.isEmptyString(webpageUrl)&&webpageUrl.endsWith("appid=")){
            webpageUrl = webpageUrl.replace("appid=","");
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Any thumbnail failure is only logged, and the message is still sent without a thumbnail.
        try {
            URL url = new URL(thumbUrl);
            Bitmap image;
            try (InputStream in = url.openStream()) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image != null) {
                Bitmap thumb = createThumbnail(image);
                // The source bitmap is recycled once scaling is done, which frees its pixels
                // before the send.
                image.recycle();
                msg.setThumbImage(thumb);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = sendToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        activity.finish();
    }

    public Bitmap createThumbnail(Bitmap bm){
        // Each axis is scaled to 150 px separately, so the aspect ratio is not kept: a 300x600
        // image uses factors 0.5 and 0.25.
        int THUMB_SIZE = 150;
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newWidth = THUMB_SIZE ;
        int newHeight = THUMB_SIZE;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
    }

    private String createTransactionId(String type) {
        // The type prefix is followed by the time in milliseconds, e.g. webpage then the
        // millisecond value; a null type gives the time alone.
        return type == null? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
    }
}
