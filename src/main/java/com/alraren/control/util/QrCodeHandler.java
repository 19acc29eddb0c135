/*
 * Interprets a scanned QR string and routes the user. Content with "/l" carries a numeric column
 * id, which a worker thread resolves through StringLookup. The result is posted to
 * callbackHandler, which checks it against app resources per AppConfig2.standardVersion and opens
 * channel details or the login flow. Content with "/a" opens the guessing page when logged in,
 * otherwise the login screen. Anything else shows a toast.
 */
package com.alraren.control.util;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.activity.JDLoginActivity;
import com.alraren.control.dal.SQLiteDALChannelData;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.data.StringLookup;
import com.alraren.control.service.impl.ChannelIdServiceImpl;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.List;

/**
 * 二维码处理类
 *
 */
public class QrCodeHandler {

    private String content;
    private Activity activity;

    private SQLiteDALChannelData channelDao;
    private StringLookup stringLookup;
    /**
     * This is a different class from the imported AppConfig2 whose standardVersion selects the
     * check. This one holds attributes for the login flow.
     */
    private com.alraren.control.image.AppConfig2			appConfig;

    public QrCodeHandler(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
        this.stringLookup = new ChannelIdServiceImpl(this.activity);
        this.channelDao = new SQLiteDALChannelData(this.activity);
        appConfig = com.alraren.control.image.AppConfig2.getInstance(this.activity);
    }

    /**
     * 处理二维码内容
     */
    public void handleContent() {
        if (!ControlUtils.isEmptyString(this.content)) {
            // /l 后面是栏目的id
            if (content.contains("/l")) {
                // Everything after the first "/l" is taken, so content ending in "/l123" gives
                // "123". A remainder that is not a positive number leads to the conversion-error
                // toast.
                int epgIndex = content.indexOf("/l");
                final String channelCode = content.substring(epgIndex+2,content.length());
                final int numericId = ControlUtils.parseIntOrDefault(channelCode, 0);
                if (numericId > 0) {
					new Thread() {
						@Override
						public void run() {
							try {
								// The lookup runs off the main thread. arg1 carries the column id,
								// and obj carries the looked-up string, which the callback treats
								// as the channel id.
								String lookupString = stringLookup.lookupString(channelCode);
								Message msg = new Message();
								msg.arg1 = numericId;
								msg.obj = lookupString;
								callbackHandler.sendMessage(msg);
							} catch (ApiException e) {
								UiUtility.showToast(activity, "请求服务端错误");
							}
						};
					}.start();
                } else {
                    UiUtility.showToast(activity, "二维码转换错误");
                }
            } else if (content.contains("/a")) {
                if(AppUtils.isLoggedIn(activity)){
                	Intent shopIntent = new Intent(activity, JDGuessingActivity.class);
                	// Appends to the content field itself, so a second call on the same instance
                	// appends another query.
                	content += "?appid="+ControlUtils.getAppUid(activity);
                	LogUtils.logInfo("wave","url: " + content);
                	shopIntent.putExtra("url",content);
                	shopIntent.putExtra("topShow", true);
                	activity.startActivity(shopIntent);
                }else{
                	 Intent login = new Intent(activity, JDLoginActivity.class);
                	 activity.startActivity(login);
                }
            } else {
                UiUtility.showToast(activity, "不是本平台的二维码");
            }
        }
    }

    /**
     * Created during construction without an explicit Looper, so it binds to the constructing
     * thread's looper. QrCodeHandler must be built on a thread that has one, and handleMessage
     * runs on that thread.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            final String channelId = (String) msg.obj;
            final int lanmu_id = msg.arg1;
            
            if(AppConfig2.standardVersion == 20){
            	String programData = activity.getResources().getString(R.string.customize_ids);
            	// The resource list is matched with commas on both sides, so it needs leading and
            	// trailing commas. Example: ",12,34," accepts "12" but not "1".
            	if(programData.contains(","+channelId+",")){
            		openChannelDetails(lanmu_id, channelId);
            	}else{
            		UiUtility.showToast(activity, "不是本台二维码");
            	}
            	
            }else if(AppConfig2.standardVersion == 30){
            	String lanmuIdStr  = activity.getApplicationContext().getResources().getString(R.string.lanmu_id);
            	// The column id must equal the lanmu_id resource parsed as an int. Any other
            	// standardVersion does nothing with the message.
            	if (ControlUtils.isNull(lanmu_id) || ControlUtils.parseIntOrDefault(lanmuIdStr, 0) != lanmu_id) {
					UiUtility.showToast(activity, "栏目ID不正确");
				} else {
            		openChannelDetails(lanmu_id, channelId);
				}
            }
            
            
            return false;
        }
    });

    private void openChannelDetails(int lanmu_id, String id) {
        // The id is quoted with sqlEscapeString before it is added to the where clause. The first
        // matching row is used, or null if there is none.
        List<ChannelInfo> listChannelItems = channelDao.findObject("*", " and channel_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)));

        ChannelInfo item = null;
        if(!ControlUtils.isEmptyList(listChannelItems)){
            item = listChannelItems.get(0);
        }
        if (AppUtils.isLoggedIn(activity)) {
            Intent intent = new Intent(activity, ChannelProgramDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Without a stored row the details screen still opens, but with no extras.
            if(!ControlUtils.isNull(item)){
                intent.putExtra("programLanmuId", lanmu_id);
                intent.putExtra("channelId",item.getChannelId());
                intent.putExtra("channelProgramId",item.getPid());
                intent.putExtra("channelName", item.getChannelName());
                intent.putExtra("channelIcon", item.getIcon());
                intent.putExtra("channelProgramTime", item.getCurrColumnTime());
                intent.putExtra("channelProgramName", item.getCurrColumnName());
                intent.putExtra("channelRemoteControlNumber",""+item.getControlId());
            }
            activity.startActivity(intent);
        } else {
            // When not logged in, the column id as a string and the possibly null channel are
            // stored in appConfig before the login dialog is shown.
            appConfig.setAttribute("barcodeContent", "" + lanmu_id);
            appConfig.setAttribute("channelInfo", item);
            AppUtils.showLoginDialog(activity, "loginPageFromBarcode");
        }

    }
}
