/*
 * Background thread that loads the channel list and reports progress to the caller's Handler. The
 * list comes from the remote service when a valid city is stored, and from bundled defaults
 * otherwise, and is then written through the repository. The handler receives 2 on start, 5 on a
 * failure and 6 when no channels came back. On success it gets 4, then a broadcast of the channel
 * init action, then 3 carrying the channels ordered by number.
 */
package com.alraren.control.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alraren.control.R;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ChannelLoader extends Thread {

    private String tag = ChannelLoader.class.getSimpleName();
    private Context context;
    private Handler handler;
    private ControlRepository repository;

    public ChannelLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        this.repository = new ChannelDataManager(context);
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(2);

        LogUtils.logInfo(tag, "开始下载频道数据");

        List<ChannelInfo> list = new ArrayList<ChannelInfo>();

        // The remote path needs both a valid city and a network connection; without a connection
        // it stops after sending message 5.
        if (PreferenceStore.isCityValid(context)) {
            LogUtils.logInfo(tag, "从远程服务端下载");

            if (!ControlUtils.isNetworkConnected(context)) {
                UiUtility.showToastResource(context, R.string.network_error);
                handler.sendEmptyMessage(5);
                return;
            }

            try {
                list = repository.fetchChannels("");
            } catch (ApiException ex) {
                LogUtils.logInfo(tag, "下载失败");
                handler.sendEmptyMessage(5);
                return;
            }

        } else {
            LogUtils.logInfo(tag, "从本地下载");
            try {
                list = repository.loadDefaultChannels();
            } catch (Exception ex) {
                LogUtils.logError(tag, "" + ex.getMessage());
                handler.sendEmptyMessage(5);
            }
        }

        if (!ControlUtils.isEmptyList(list)) {
            LogUtils.logInfo(tag, "频道数据下载完成开始还原数据");
            // The broadcast and message 3 follow only when restoreChannels reports success, and
            // the list in message 3 is read back from the repository rather than taken from the
            // download.
            if (repository.restoreChannels(list)) {
                handler.sendEmptyMessage(4);
                Intent intent = new Intent("com.alraren.control.channel.init");
                context.sendBroadcast(intent);

                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = repository.getChannelsByNumber();
                handler.sendMessage(msg);

            } else {
                handler.sendEmptyMessage(5);
            }
        } else {
            LogUtils.logInfo(tag, "频道数据下载完成但无数据");
            handler.sendEmptyMessage(6);
        }

    }
}
