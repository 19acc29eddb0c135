/*
 * Shows a pull-to-refresh list of guessing entries for one tag. Tapping an entry opens its link in
 * the barcode-content screen, or shows a login dialog when logged out. Entries come from the
 * constructor or newInstance, from updateData and from RefreshThead. All of them reach the list
 * through mHandler message 2016, which builds the adapter from the first data and later appends
 * only entries whose links are not yet held. Message 2018 ends the refresh animation. The tag is
 * kept in saved instance state; the entry list is not.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alraren.control.R;
import com.alraren.control.activity.JDShowBarcodeContentActivity;
import com.alraren.control.adapter.GuessAdapter;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppUtils;
import com.alraren.control.weiget.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public class InteractiveFrament extends Fragment {
    /**
     * Bundle key under which mInfo is saved and restored.
     */
    private static final String KEY_CONTENT = "ProgramInteractiveFrament:Content";
    private static final String TAG = "ProgramInteractiveFrament";
    private Activity mActivity;
    private GuessAdapter mGuessAdapter;
    private PullToRefreshListView2 mListView;
    /**
     * Created in onAttach; RefreshThead fetches guessings through it, so the thread must not start
     * before attach.
     */
    ControlRepository mChannelInfoBusinessManage;
    /**
     * The tag whose id RefreshThead uses to filter fetched entries.
     */
    private TagInfo mInfo;
    /**
     * Every entry merged into the list so far; the next merge compares its links against these.
     */
    List<GuessingInfo> mGuessing;
    int cid=0;

    public InteractiveFrament(){
    }

    /**
     * The list is stored only when a tag is given, so a null tag leaves both fields unset.
     */
    public InteractiveFrament(TagInfo tagInfo, List<GuessingInfo> list) {
       this();
       LogUtils.logError(TAG, "newInstance");
       if (tagInfo != null) {
           mInfo = tagInfo;
           mGuessing = list;
       }

    }

    /**
     * Builds the fragment through the no-argument constructor and sets the fields directly, with
     * the same rule as the two-argument constructor.
     */
    public static InteractiveFrament newInstance(TagInfo tagInfo, List<GuessingInfo> list) {
        LogUtils.logError(TAG,"newInstance");
         InteractiveFrament fragment = new InteractiveFrament();
            if (tagInfo != null) {
                fragment.mInfo = tagInfo;
                fragment.mGuessing = list;
            }

         return fragment;
     }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logError(TAG,"onAttach");
        this.mActivity = activity;
        // The repository is created on every attach and bound to the new activity.
        mChannelInfoBusinessManage = new ChannelDataManager((mActivity));
        // An adapter is built here only for a non-empty list; otherwise onCreateView leaves
        // building it to the handler.
        if(!ControlUtils.isEmptyList(mGuessing)){
            LogUtils.logError("TabInteractiveFragment", ""+mGuessing);

            mGuessAdapter = new GuessAdapter(mActivity,mGuessing);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)){
            // Only the tag is restored; mGuessing and the adapter are rebuilt from later data.
            mInfo=(TagInfo)savedInstanceState.getSerializable(KEY_CONTENT);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logError(TAG,"onCreateView");
        // Inflated with a null root, so layout params from a container are not applied.
        final View view = inflater.inflate(R.layout.fragment_guess, null, true);
        mListView =  (PullToRefreshListView2) view.findViewById(R.id.guess_listView);
        if(mGuessAdapter != null){
        mListView.setAdapter(mGuessAdapter);
            binderListener();
        }else{
            // Message 2016 with no list: the handler then builds the adapter from mGuessing if
            // that list is non-empty.
            mHandler.sendEmptyMessage(2016);
        }


        return view;
    }

    public void binderListener() {
        // Replaces any earlier item listener; the handler calls this again after each 2016.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ControlUtils.recordEvent(mActivity, "interaction_detail");
                GuessingInfo info = (GuessingInfo) parent.getItemAtPosition(position);
                if(info != null) {
                    String url = info.getLinks();
                    LogUtils.logError("InteractiveFrament：url", url);
                    AppConfig2 config = AppConfig2.getInstance(mActivity);
                    // The link is stored under barcodeContent before the login check, so it is
                    // saved in both branches.
                    config.setAttribute("barcodeContent", url);
                    if (!config.isLoggedIn()) {
                        AppUtils.showLoginDialog(mActivity, "loginPageFromBarcode");
                    } else {
                        Intent startIntent = new Intent(mActivity, JDShowBarcodeContentActivity.class);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startIntent.putExtra("GUESS_URL", url);
                        startActivity(startIntent);
                    }
                }

            }
        });
    }
    /**
     * Keeps each entry of data that isOjectEquals finds no match for in src, in its original
     * order.
     */
    public static List<GuessingInfo> unmatchedEntries(List<GuessingInfo> data,List<GuessingInfo> src){
        List<GuessingInfo> reslut = new ArrayList<GuessingInfo>();
        for(GuessingInfo info :data){
                if(isObjectEquals(info,src) ){
                    continue;
                }else{
                    reslut.add(info);
                }
        }

        return reslut;

    }

    // True if the list holds a link equal to the given one up to its "&r" part.
    private static boolean isObjectEquals(GuessingInfo info,List<GuessingInfo>  list){
        // Stays true for a null entry, so unmatchedEntries drops null entries.
        boolean result = true;
        if(info!=null){
            int length = 0;
            if(ControlUtils.isEmptyString(info.getLinks())){
                return false;
            }
            // Compares only the part before "&r". For example, "a?id=1&r=5" gives the prefix
            // "a?id=1", which matches "a?id=1&r=9". A link with no "&r" uses the whole link as its
            // prefix.
            length = info.getLinks().indexOf("&r");
            int index =length <0 ? info.getLinks().length() : length;
            String linkPrefix = info.getLinks().substring(0, index);
            result = false;
            for(GuessingInfo dt: list){
                String dt_url = dt.getLinks();
                if(!ControlUtils.isEmptyString(dt_url) &&
                        dt_url.startsWith(linkPrefix)){
                    result = true;
                    break;
                }else{
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment; RefreshThead posts to it from its own thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2015: {
                    new ArrayList<GuessingInfo>();
                    new GuessingInfo();
                }
                break;
                case 2018: {
                    // Message 2018 ends the pull-to-refresh animation; RefreshThead sends it after
                    // every fetch, including a failed one.
                    mListView.onRefreshComplete();
                }
                break;
                case 2016:{
                    if (mListView != null) {
                        if (!ControlUtils.isNull(mGuessAdapter)) {
                            List<GuessingInfo> newInfo = new ArrayList<GuessingInfo>();
                            List<GuessingInfo> srvInfo = (List<GuessingInfo>) msg.obj;
                            // A null or empty message list leaves newInfo empty, so nothing is
                            // added, but the notify and the copy below still run.
                            if (!ControlUtils.isEmptyList(srvInfo)) {
                                    newInfo = unmatchedEntries(srvInfo, mGuessing);
                            }
                            for(GuessingInfo g :newInfo){
                                mGuessAdapter.add(g);

                            }
                            mGuessAdapter.notifyDataSetChanged();
                            // The next merge compares against every entry merged so far.
                            List<GuessingInfo> seen = new ArrayList<GuessingInfo>(mGuessing);
                            seen.addAll(newInfo);
                            mGuessing = seen;
                        }else{
                            // With no adapter yet, the first non-empty mGuessing becomes the list;
                            // the message's own list is not read in this branch.
                            if(!ControlUtils.isEmptyList(mGuessing)) {
                                mGuessAdapter = new GuessAdapter(mActivity,
                                                                        mGuessing);

                                mListView.setAdapter(mGuessAdapter);

                            }
                        }
                        binderListener();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tag so onCreate can restore it after the fragment is recreated.
        outState.putSerializable(KEY_CONTENT,mInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void updateData(List<GuessingInfo> result){
          // Before any adapter exists, the new list becomes mGuessing and the handler builds the
          // adapter from it; after that, the same list is merged as new entries.
          if (mGuessAdapter == null) {
              mGuessing = result;
          }
         Message msg = new Message();
         msg.obj = result;
         msg.what = 2016;
          mHandler.sendMessage(msg);

    }

     class RefreshThead extends  Thread{

         @Override
         public void run() {
             try {
                 // Runs the fetch on this thread and posts the results to the handler.
                 List<GuessingInfo> result = mChannelInfoBusinessManage.getGuessings();
                 List<GuessingInfo> guessing = new ArrayList<GuessingInfo>();
                 if (!ControlUtils.isEmptyList(result)&&!ControlUtils.isNull(mInfo)) {
                     for(GuessingInfo tmp :result){
                     LogUtils.logInfo(TAG,
                             " guessing tag:"+tmp.getTagId() +" mInfo tag:" +mInfo.getTagId());
                       // A substring test on the tag id as text. For example, tag "2,3" contains
                       // "3", so it matches mInfo id 3.
                       if(tmp.getTagId().contains(mInfo.getTagId()+"")){
                           guessing.add(tmp);
                       }
                     }
                 }


                 // Only a non-empty filtered list is posted as 2016; an empty result only ends the
                 // refresh.
                 if (!ControlUtils.isEmptyList(guessing)) {

                     mHandler
                             .sendMessage(mHandler
                                     .obtainMessage(
                                             2016,
                                             guessing));
                 }
                 mHandler.sendEmptyMessage(2018);
             } catch (ApiException e) {
                 mHandler.sendEmptyMessage(2018);
             }
         }
     }
}
