/*
 * Shows the extended detail page for one program inside the TVOChannelProgramDetailsActivity
 * parent: moderators, three synopsis blocks, related episodes and an episode or variety list.
 * onCreate binds the views and then starts a worker thread that asks the parent for a ShowDetails
 * object. The worker hands the result to mHandler on the main thread. The handler stores epId and
 * episodeItems, then calls initContent, which fills each section and removes the loading overlay.
 * pgmInfos, type, epId and episodeItems are kept in fields so the click listener from
 * LayOutOnclick can open HavePlayEpisodeDialog later.
 */
package com.alraren.control.activity;

import static com.alraren.control.sys.util.ControlUtils.goneView;
import static com.alraren.control.sys.util.ControlUtils.hideView;
import static com.alraren.control.sys.util.ControlUtils.isEmptyList;
import static com.alraren.control.sys.util.ControlUtils.isEmptyString;
import static com.alraren.control.sys.util.ControlUtils.isNull;
import static com.alraren.control.sys.util.ControlUtils.onPauseAnalytics;
import static com.alraren.control.sys.util.ControlUtils.onResumeAnalytics;
import static com.alraren.control.sys.util.ControlUtils.parseIntOrDefault;
import static com.alraren.control.sys.util.ControlUtils.showView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.adapter.RelatedProgramAdapter;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.controls.HavePlayEpisodeDialog;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.Episode;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.HostListItem;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.entities.ProgramDetails;
import com.alraren.control.entities.RelatedEpisode;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.OnImageClickListener;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.service.impl.ShowDetailsServiceImpl;
import com.alraren.control.services.android.ProgramPlayView;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.weiget.RecommendGridView;

import java.util.ArrayList;
import java.util.List;

public class TVOProgramMoreActivity extends RotationActivity {

    private static final String TAG = "TVOProgramMoreActivity";
    private TextView                mEpisodeDetailsLabel,
                                    mColumnDetailsLabel,
                                    mProgramDetailsLabel;
    private LinearLayout            mLoadingLayout,
                                    mMainLayout;
    private LayoutInflater          inflater;
    private LinearLayout            horizontalLinearLayout, 
                                    programRelated, showBackToSeeLineaLayout,relatedLinearLayout;
    private AppConfig2              mContextData;                 
    private ProgressBar             mSeekBar;
    private String                  mEpnameText;
    private TextView                mEpname, 
                                    epTime, 
                                    mProgramDetailsTextView, 
                                    mColumnDetailsTextView,
                                    mEpisodeDetailsTextView, 
                                    no_empty;
    private LinearLayout            mLinearLayout;
    private LinearLayout            mCompereHonoredLayout;
    private ImageLoader2            mRequestImageBitmap;
    private RecommendGridView       episode, variety;
    private List<HostListItem>      hostLists;
    private LinearLayout            mAddModeratorsLinearLayout;
    private ArrayList<PgmInfo>      pgmInfos;
    private int                     type;
    private int                     mEPGId;
    List<Episode>                   episodeItems;
    int                             epId;
    private ProgramPlayView         mProgramTopInfoTVO;
    private ShowDetailsServiceImpl  mShowDetailsServiceImpl;
    /**
     * Derived from the display width in getWidthAndHeight during initComponent.
     */
    private int                     width, height, defaultWidth;
    
    /**
     * INIT_UI carries the ShowDetails returned by LoadingInitData, which may be null. NO_DATA
     * carries nothing and only removes the loading overlay.
     */
    private final int INIT_UI = 1;
    private final int NO_DATA = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. That lets handleMessage touch views even though the messages come from
     * LoadingInitData's worker thread.
     */
    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case INIT_UI:
                    ShowDetails mShowDetails = (ShowDetails) msg.obj;
                    // A null ShowDetails still goes on to initContent, which then only fills the
                    // moderators section (left hidden) and removes the overlay.
                    if(null != mShowDetails){
                        epId = mShowDetails.getEpId();
                        EpisodeList pgmExts = mShowDetails.getPgmExts();
                        if (pgmExts != null) {
                            episodeItems = pgmExts.getEpisodes();
                        }
                    }
                    initContent(mShowDetails);
                    break;
                case NO_DATA:
                    goneLoadingLayout();
                    break;
            }
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_program_details_more);
        
        ActivityStack.getInstance().push(this);
        // Views, inflater and the image loader must be bound before the worker starts, because the
        // handler's initContent uses them as soon as the reply arrives.
        initComponent();
        
        new LoadingInitData().start();
    }

    
    /**
     * Keeps the month and day from a timestamp. Given input shaped like "yyyy-MM-dd HH:mm", the
     * first space-separated token is "yyyy-MM-dd", and splitting it on "-" returns "MM-dd".
     */
    private String getTime(String mTime) {
        String detailTime = "";
        String[] times = mTime.split(" ");
        // The loop runs exactly once, so only the first space-separated token is kept.
        for (int i = 0; i < 1; i++) {
            detailTime = detailTime + times[i];
        }
        String[] detail_time = detailTime.split("-");
        // The date token must contain at least two dashes; otherwise indexing detail_time[2]
        // throws ArrayIndexOutOfBoundsException.
        return detail_time[1] + "-" + detail_time[2];
    }
    
    /**
     * 赋值数据到控件
     * 
     * @param showDetails
     *            节目详情
     */
    private void initContent(ShowDetails showDetails) {
        
        // Runs before the null checks below; getHostLists turns a null showDetails into an empty
        // list, which hides the moderators section.
        initModerators(showDetails);  //主持人信息
        
        
        // 赋值节目名称
        if (!isNull(showDetails)) {
            mEpnameText = showDetails.getEpName();
            mEpname.setText(mEpnameText);
        }        
        // 赋值简介信息
        if (!isNull(showDetails)) {
            ProgramDetails more = showDetails.getMore();
            if (more != null) {
                // 剧目简介
                String sContent = more.getDetails();
                // 节目简介
                String epDetails = more.getEpDetails();
                String lmDetails = more.getLmDetails();
                // The empty-state text appears only when all three synopses are blank. Each block
                // below is then shown or hidden on its own, together with its label.
                if (isEmptyString(sContent) && isEmptyString(epDetails) && isEmptyString(lmDetails)) {
                    no_empty.setVisibility(View.VISIBLE);
                } else {
                    no_empty.setVisibility(View.GONE);
                }            
                // 剧目简介
                if (!isEmptyString(sContent)) {
                    mEpisodeDetailsTextView.setText(Html.fromHtml(sContent));
                    mEpisodeDetailsLabel.setVisibility(View.VISIBLE);
                    mEpisodeDetailsTextView.setVisibility(View.VISIBLE);
                } else {
                    mEpisodeDetailsLabel.setVisibility(View.GONE);
                    mEpisodeDetailsTextView.setVisibility(View.GONE);
                }
                // 节目简介
                if (!isEmptyString(epDetails)) {
                    mProgramDetailsTextView.setText(Html.fromHtml(epDetails));
                    mProgramDetailsTextView.setVisibility(View.VISIBLE);
                    mProgramDetailsLabel.setVisibility(View.VISIBLE);
                } else {                
                    mProgramDetailsTextView.setVisibility(View.GONE);
                    mProgramDetailsLabel.setVisibility(View.GONE);
                }
                // 栏目简介
                if (!isEmptyString(lmDetails)) {
                    mColumnDetailsTextView.setText(Html.fromHtml(lmDetails));
                    mColumnDetailsTextView.setVisibility(View.VISIBLE);
                    mColumnDetailsLabel.setVisibility(View.VISIBLE);
                }else{
                    mColumnDetailsLabel.setVisibility(View.GONE);
                    mColumnDetailsTextView.setVisibility(View.GONE);
                }                
            } else {
                no_empty.setVisibility(View.VISIBLE);
            }
            // 赋值点播表信息
            if(!isEmptyList(showDetails.getReEps())) {
                showView(relatedLinearLayout);
                epTime.setText(getTime(DateUtils2.nowString()));
                // The strip goes in at child index 1 of horizontalLinearLayout. It must be
                // inflated before initProgramRelated, because that method fills the programRelated
                // field bound here.
                View view = inflater.inflate(R.layout.related_liner_layout, null);
                programRelated = (LinearLayout) view.findViewById(R.id.program_details_moderators_related);
                horizontalLinearLayout.addView(view, 1);    
                
                initProgramRelated(showDetails.getReEps());
                
                if(!isNull(showDetails.getPgmExts())) {
                    EpisodeList episodes = showDetails.getPgmExts();            
                    type = episodes.getType();
                    pgmInfos = episodes.getPgmInfos();                                      
                    // The dialog row is wired only when there is more than one episode entry. With
                    // exactly one entry, mLinearLayout is hidden instead.
                    if (pgmInfos.size() > 1) {
                        LayOutOnclick(showBackToSeeLineaLayout);
                    } else {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                }
            }else{                
                
                // With no related episodes, the list section depends entirely on pgmExts. If
                // pgmExts is null the section is hidden; if its pgmInfos list is empty, nothing in
                // this branch changes.
                if (isNull(showDetails.getPgmExts())) {
                    goneView(relatedLinearLayout);
                } else if (!isEmptyList(showDetails.getPgmExts().getPgmInfos())) {
                    showView(relatedLinearLayout);
                    EpisodeList episodes = showDetails.getPgmExts();
                    type = episodes.getType();
                    pgmInfos = episodes.getPgmInfos();
                    // Type 0 is an episode grid. epTime shows the episode number when it parses to
                    // a positive integer. For example, "12" gives the label "第12集".
                    if (type == 0) {                        
                        // An empty episode number hides the label without parsing; a non-numeric
                        // one is read as 0 and hides it too.
                        if (isEmptyString(episodes.getEpisodeNum()) || parseIntOrDefault(episodes.getEpisodeNum(), 0) <= 0) {
                            epTime.setVisibility(View.GONE);
                        } else {
                            epTime.setText("第" + episodes.getEpisodeNum() + "集");
                        }
                        View view = inflater.inflate(R.layout.episode_grid_view, null);                    
                        episode = (RecommendGridView) view.findViewById(R.id.episode);
                        horizontalLinearLayout.addView(view, 1);
                        
                        // Requests the slice from index 0 to 8 of pgmInfos. The grid gets an
                        // adapter only when the slice holds more than one entry; otherwise the
                        // whole related section is hidden.
                        List<PgmInfo> reEpisodeList=(List<PgmInfo>) ControlUtils.safeSubList(pgmInfos, 0,8);
                        if (reEpisodeList.size() > 1) {
                            RelatedProgramAdapter episodeAdapter = new RelatedProgramAdapter(this, 1, reEpisodeList, type, showDetails.getEpName());
                            episode.setAdapter(episodeAdapter);
                        } else {
                            relatedLinearLayout.setVisibility(View.GONE);
                        }
                    } else if (type == 1) {
                        // Type 1 is a variety list. epTime shows the current month-day through
                        // getTime instead of an episode number.
                        epTime.setText(getTime(DateUtils2.nowString()));
                        View varietyView = inflater.inflate(R.layout.variety_list_view, null);                   
                        variety = (RecommendGridView) varietyView.findViewById(R.id.variety_program);
                        horizontalLinearLayout.addView(varietyView, 1);
                        
                        // Same rule as the grid, but with a slice ending at index 4.
                        List<PgmInfo> reEpisodeList=(List<PgmInfo>) ControlUtils.safeSubList(pgmInfos, 0,4);
                        if (reEpisodeList.size() > 1) {
                            RelatedProgramAdapter varietyAdapter = new RelatedProgramAdapter(this, 1, reEpisodeList, type, showDetails.getEpName());   
                            variety.setAdapter(varietyAdapter);
                        } else {
                            relatedLinearLayout.setVisibility(View.GONE);
                        }
                    }
                    // The row is wired for every type in this branch, including types other than 0
                    // and 1, which add no list view.
                    LayOutOnclick(showBackToSeeLineaLayout);
                } 
            }
            // 当两者均没有时
            if (isNull(showDetails.getPgmExts()) && isEmptyList(showDetails.getReEps())) {
                goneView(relatedLinearLayout);
            }
            // 视频开始和计划时间等
            if (isNull(mProgramTopInfoTVO)) {
                mProgramTopInfoTVO = new ProgramPlayView(this);
            }
            mProgramTopInfoTVO.setProgramInfo(showDetails);
        }
        // Reached for null and non-null details alike, so the overlay never stays up after an
        // INIT_UI message.
        goneLoadingLayout();
    }
    
    /**
     * pgmInfos is read when the row is clicked, not when the listener is attached, so it reflects
     * the last initContent run. The dialog gets epId and episodeItems as stored by the handler.
     */
    private void LayOutOnclick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmptyList(pgmInfos)) {
                    UiUtility.showToastOnUiThread(TVOProgramMoreActivity.this, "没有更多剧集");
                } else {                    
                    new HavePlayEpisodeDialog(TVOProgramMoreActivity.this, type, epId, episodeItems, mEpnameText).show();
                }
            }
        });
    }    
    
    /**
     * Binds views and helpers; must run after setContentView. It ends by showing the loading
     * overlay, which stays up until mHandler processes a message.
     */
    private void initComponent() {
        // 实例化对象
        mShowDetailsServiceImpl = new ShowDetailsServiceImpl(this);
        getWidthAndHeight(this);
        inflater = LayoutInflater.from(this);
        mContextData = AppConfig2.getInstance(this);
        // The episode id is read from the shared AppConfig2 attribute "tvoProgramepid". A missing
        // attribute or a non-numeric value both give 0.
        mEPGId = !isNull(mContextData.getAttribute("tvoProgramepid")) ? parseIntOrDefault(mContextData.getAttribute("tvoProgramepid").toString(), 0) : 0; 
        // 获取界面控件
        mMainLayout = (LinearLayout) findViewById(R.id.program_details_more_content);
        relatedLinearLayout=(LinearLayout)findViewById(R.id.related_linear_layout);
        horizontalLinearLayout = (LinearLayout) findViewById(R.id.horizontal_linear_layout);
        showBackToSeeLineaLayout = (LinearLayout)findViewById(R.id.show_back_to_see_linear_layout);
        mAddModeratorsLinearLayout = (LinearLayout) findViewById(R.id.program_details_moderators);
        mEpname = (TextView) findViewById(R.id.ep_name);
        epTime = (TextView) findViewById(R.id.ep_time);
        mSeekBar = (ProgressBar) findViewById(R.id.seekBar);
        mSeekBar.setVisibility(View.GONE);
        mLinearLayout = (LinearLayout) findViewById(R.id.details_hk);
        
        mCompereHonoredLayout = (LinearLayout) findViewById(R.id.compere_honored_layout);
        mProgramDetailsTextView = (TextView) findViewById(R.id.program_details_intro);
        mColumnDetailsTextView = (TextView) findViewById(R.id.column_details_intro);
        mEpisodeDetailsTextView = (TextView) findViewById(R.id.episode_details_intro);
        mProgramDetailsLabel = (TextView) findViewById(R.id.program_details_label);
        mColumnDetailsLabel = (TextView) findViewById(R.id.column_details_label);
        mEpisodeDetailsLabel = (TextView) findViewById(R.id.episode_details_label);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        no_empty = (TextView) findViewById(R.id.no_empty);
        showLoadingLayout();
        // Moderator faces and related-episode images use the Face cache directory. This provider
        // returns null as the default bitmap.
        mRequestImageBitmap = new ImageLoader2(StorageCache.DirType.Face, new ImageLoader2.DefaultBitmapProvider() {
            @Override
            public Bitmap getDefaultBitmap() {
                return null;
            }
        });
    }
    
    @Override
    protected void onResume() {  
        super.onResume();
        onResumeAnalytics(this);
        
        // Casts the parent without a check, so this activity has to run embedded in
        // TVOChannelProgramDetailsActivity. The parent's right navigation button is replaced on
        // every resume so it points at this page's scan action.
        final TVOChannelProgramDetailsActivity mActivity = (TVOChannelProgramDetailsActivity) getParent();
        mActivity.setNavigationRightImage(R.drawable.barcode, new OnImageClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVOProgramMoreActivity.this, JDCaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The scan activity is started through the parent with request code 8, so the
                // result is delivered to the parent, not to this activity.
                mActivity.startActivityForResult(intent, 8);
            }
        });   
    }
       
    @Override
    protected void onPause() {
        super.onPause();
        onPauseAnalytics(this);
    }
    
    @Override
    protected void onStop() {
        // Clears the overlay when the activity stops, so a load that never reported back does not
        // leave it showing when the page returns.
        goneLoadingLayout();
        super.onStop();
    }
    
    /**
     * Swaps the content for the overlay; goneLoadingLayout below does the reverse.
     */
    public void showLoadingLayout() {
        hideView(mMainLayout);
        showView(mLoadingLayout);
    }

    public void goneLoadingLayout() {
        showView(mMainLayout);
        goneView(mLoadingLayout);
    }
    

    
    /**
     * Fills the moderators section from the host list in showDetails.more. An empty list hides the
     * section.
     */
    private void initModerators(ShowDetails mShowDetails){
        hostLists = getHostLists(mShowDetails);
        if(!isEmptyList(hostLists)){
            showView(mCompereHonoredLayout);
            // Rows are added only while the container is empty, so a repeated call does not
            // duplicate moderators. Hosts with a blank name are skipped.
            if(mAddModeratorsLinearLayout.getChildCount()<=0){
                for (int i = 0; i < hostLists.size(); i++) {                    
                    HostListItem hostListItem=hostLists.get(i);
                    if(!isEmptyString(hostListItem.getHostName())){
                        LinearLayout zhuchiren =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.channel_program_details_moderators, null);
                        ImageView moderatorsFace=(ImageView)zhuchiren.findViewById(R.id.moderator_face);
                        TextView moderatorName=(TextView)zhuchiren.findViewById(R.id.moderator_name);
                        mRequestImageBitmap.displayImage(hostListItem.getHostIcon(),moderatorsFace );
                        moderatorName.setText(hostListItem.getHostName());
                        mAddModeratorsLinearLayout.addView(zhuchiren);
                    }
                }
            }
        }else{
            goneView(mCompereHonoredLayout);
        }
    }
    
    /**
     * Also overwrites the hostLists field. It returns a new empty list when showDetails or its
     * more part is null; otherwise it returns whatever getHostList gives.
     */
    private List<HostListItem> getHostLists(ShowDetails showDetails) {
        hostLists = new ArrayList<HostListItem>();
        if (!isNull(showDetails) && !isNull(showDetails.getMore())) {
            hostLists = showDetails.getMore().getHostList();
        }
        return hostLists;
    }
    
    /**
     * Adds one clickable thumbnail per related episode to programRelated. Nothing happens for an
     * empty list.
     */
    private void initProgramRelated(List<RelatedEpisode> relatedlist){
        if(!isEmptyList(relatedlist)){
            showView(programRelated);
            // The thumbnails are added only when programRelated has no children yet; if it already
            // has children, control skips to the goneView call below.
            if(programRelated.getChildCount()<=0){
                for (int i = 0; i < relatedlist.size(); i++) {
                    final RelatedEpisode relatedEpisode=relatedlist.get(i);
                    
                    // Entries without an image object or image URL are skipped, so the strip can
                    // have fewer items than the list.
                    if(isNull(relatedEpisode) 
                            || isNull(relatedEpisode.getEpImgs())
                            || isNull(relatedEpisode.getEpImgs().getImgUrl()))
                        continue;
                    
                    RelativeLayout related =(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.related_program_gallery_item, null);
                    ImageView relatedFace=(ImageView)related.findViewById(R.id.related_img);
                    TextView relatedName=(TextView)related.findViewById(R.id.related_text);
                    // The request size is set again before each image load, on the image loader
                    // shared with the moderator faces.
                    mRequestImageBitmap.setRequestSize(70,0);
                    mRequestImageBitmap.displayImage(relatedEpisode.getEpImgs().getImgUrl(),relatedFace);
                    
                    relatedName.setText(relatedEpisode.getEpName());
                    programRelated.addView(related);
                    // relatedEpisode is a final per-iteration local, so each listener opens the
                    // details page for its own episode id and name.
                    related.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TVOProgramMoreActivity.this, TVOChannelProgramDetailsActivity.class);
                            intent.putExtra("tvoProgramepid", relatedEpisode.getEpId());
                            intent.putExtra("tvo_epg_name", relatedEpisode.getEpName());
                            TVOProgramMoreActivity.this.startActivity(intent);
                        }
                    });
                }
                return;
            }
            // Reached only when the strip already had children; it hides the strip.
            goneView(programRelated);
        }
    }    
        
    /**
     * Worker thread that fetches the details away from the main thread. It reports only through
     * mHandler, because it must not touch views.
     */
    private class LoadingInitData extends Thread{
        @Override
        public void run() {
            try {
                // Asks the parent for the details; this call is where the ApiException caught
                // below comes from.
                ShowDetails showDetails = ((TVOChannelProgramDetailsActivity)getParent()).getProgramDetails();
                Message msg = new Message();
                msg.what = INIT_UI;
                msg.obj = showDetails;
                mHandler.sendMessage(msg);
            } catch (ApiException e) { 
                mHandler.sendEmptyMessage(NO_DATA);
               // 捕获客户端定义的异常
                LogUtils.logError(TAG, "ChannelProgramException   " + e.getMessage());   
            } catch (Exception e) {
                mHandler.sendEmptyMessage(NO_DATA);
               // 捕获其他非主观异常
                LogUtils.logInfo(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Example: a display 1080 pixels wide gives width (1080 - 40) / 5 = 208 and height 104.
     */
    public void getWidthAndHeight(Context mContext) {
        defaultWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        width = (defaultWidth - 40) / 5;
        height = width / 2;
    }
    
}
