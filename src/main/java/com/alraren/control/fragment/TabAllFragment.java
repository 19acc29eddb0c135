/*
 * Lists the channels of the category chosen by the host's current tab. onAttach derives the
 * category id from the tab tag. onActivityCreated starts a DataThread that fetches the channels
 * for that category and the saved city, and the thread posts the outcome to mHandler, which fills
 * the ListView or shows a toast. The view must exist before the thread starts, since the handler
 * writes to mListView.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.adapter.AddChannelAdapter;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.weiget.FragmentTabHostView;

import java.util.List;

public class TabAllFragment extends Fragment {

    private ListView mListView;
    int infoTag;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must hold a FragmentTabHostView under android.R.id.tabhost. Its
        // current tab tag, parsed with 0 as the default, becomes the category id.
        FragmentTabHostView mTabHost = (FragmentTabHostView) activity.findViewById(android.R.id.tabhost);
        LogUtils.logError("@@@", "onAttach-->" + mTabHost.getCurrentTabTag());
        infoTag = ControlUtils.parseIntOrDefault(mTabHost.getCurrentTabTag(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_class_channel, null, true);
        mListView = (ListView) rootView.findViewById(R.id.category_listview);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id was captured at attach time, so switching tabs later does not change what this
        // instance loads.
        new DataThread(infoTag).start();

    }

    private class DataThread extends Thread {
        private int mId;
        ControlRepository mChannelInfoManage;

        public DataThread(int id) {
            mId = id;
            mChannelInfoManage = new ChannelDataManager(mActivity);
        }

        public void run() {
            try {
                int cityId = AppPrefs.getCityInfo(mActivity).getId();
                // The fetched list travels as the obj of message 1; the thread touches no views
                // itself.
                mHandler.sendMessage(mHandler.obtainMessage(1, mChannelInfoManage.getCategoryChannels(mId, cityId)));
            } catch (ApiException e) {
                mHandler.sendEmptyMessage(3);
                return;
            }
        }

    }

    /**
     * This Handler binds to the looper of the thread that creates the fragment. Message 3 shows a
     * toast for a failed fetch.
     */
    private Handler mHandler = new Handler() {
        // Runs on the creating thread's looper, so it may set the adapter. An empty or null list
        // shows the same toast as a failed fetch, so the user sees no difference between the two.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List mLists = (List) msg.obj;
                    if(!ControlUtils.isEmptyList(mLists)) {
                        AddChannelAdapter mAddChannelAdapter = new AddChannelAdapter(mActivity, mLists);
                        mListView.setAdapter(mAddChannelAdapter);
                    }else{
                        UiUtility.showToastResource(mActivity,R.string.app_data_empty);
                    }
                    break;
                case 3:
                    UiUtility.showToastResource(mActivity,R.string.app_data_empty);
                    break;
            }
        }
    };

}
