/*
 * Shows one grid cell per ChannelInfo, with the current programme's title, start time, elapsed
 * progress, channel icon, poster, and HD and playback flags. getView inflates or reuses a cell
 * through GridViewHolder, fills it, and attaches click handling to its top1 and bottom1 views.
 * Tapping bottom1 opens ChannelProgramDetailsActivity through showProgramDetails; tapping top1
 * runs switchChannel on a new thread, which passes the channel's control id and the handler to
 * RemoteControlUtil.isSendNumber. The handler then updates or hides the tip TextView supplied
 * through setTipView, so setTipView must be called before any tip can show.
 */
package com.alraren.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.ctrl.driver.service.RemoteControlUtil;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.data.ControlRepository;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.BitmapUtils;
import com.alraren.control.util.DialogHelper;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

/**
 * 频率节目单gridview适配器类
 */
@SuppressLint("CutPasteId")
public class ChannelProgramGridAdapter extends BaseAdapter {

    /**
     * Tag passed to LogUtils when showProgramDetails logs the channel it is opening.
     */
    private static final String LOG_TAG = ChannelProgramGridAdapter.class.getSimpleName(); 
    private final int maxLength = 100;
    private final char[] tipChars = new char[2];

    /**
     * The backing list is held by reference; getCount, getItem and getItemId read it directly, and
     * setPrograms swaps it and refreshes the grid.
     */
    private List<ChannelInfo> programs;
    private LayoutInflater inflater;
    private Fragment fragment;

    private ImageLoader2 channelLoader;
    ImageLoader2 faceLoader;

    /**
     * Cell width and height in pixels, computed once in init; getView uses itemHeight to size each
     * cell, and faceLoader uses both as its request size.
     */
    private int itemWidth;
    private int itemHeight;
    private Context context;

    /**
     * Built by switchChannel as the name of the target channel, then extended by the handler on
     * each message with what 1, so it grows through a switch and is reset by the next one.
     */
    private String tipText = "正在换台";
    // 控制器池
    ControlRepository repository;
    // 提示文本
    private TextView tipView;

    /**
     * 构造方法
     * 
     * @param context
     */
    public ChannelProgramGridAdapter(Context context, List<ChannelInfo> programs, Fragment fragment) {
        // The list is stored before init runs; init does not touch it.
        this.programs = programs;
        this.init(context, fragment);

    }

    // 初始化view
    private void init(final Context context, Fragment fragment) {

        inflater = LayoutInflater.from(context);

        this.fragment = fragment;
        this.context = context;

        // Three columns share the screen width after 18dp is taken off; for example, a 1080px-wide
        // screen at density 3 gives (1080 - 54) / 3 = 342px.
        itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - ControlUtils.dpToPx(this.context, 18)) / 3;
        // The height keeps a 300:225 ratio with the width; multiplying before dividing keeps
        // integer precision, so a width of 342 at density 3 gives 342 * 900 / 675 = 456px.
        itemHeight = itemWidth * ControlUtils.dpToPx(this.context, 300) / ControlUtils.dpToPx(this.context, 225);
        // 频率图标存储尺寸
        final int iconSize = (int) this.context.getResources().getDimension(R.dimen.channel_icon_size);
        // Backs the addToRecent calls made after a successful switch or before opening details.
        repository = new ChannelDataManager(this.context);
        // 频道图标加载
        channelLoader = new ImageLoader2(StorageCache.DirType.Channel, new ImageLoader2.DefaultBitmapProvider() {

            // The placeholder is the logo resource scaled to fit an iconSize square, matching the
            // loader's request size.
            @Override
            public Bitmap getDefaultBitmap() {
                // 加载端默认图
                return BitmapUtils.scaleBitmapToFit(
                        ImageHelper.decodeRawBitmap(context, R.drawable.logo), iconSize, iconSize);
            }
        });
        channelLoader.setRequestSize(iconSize, iconSize);

        // 节目单图片加载
        faceLoader = new ImageLoader2(StorageCache.DirType.Face, new ImageLoader2.DefaultBitmapProvider() {

            @Override
            public Bitmap getDefaultBitmap() {
                // Returning null gives this loader no placeholder image.
                return null;
            }
        });
        faceLoader.setRequestSize(itemWidth, itemHeight);
        // Caching is turned off for the programme images, while channelLoader keeps its default.
        faceLoader.setCacheEnabled(false);

    }

    /**
     * Caches a cell's child views in the cell's tag, so findViewById runs only when a cell is
     * first inflated.
     */
    class GridViewHolder {
        private ImageView playImage;
        private ImageView delegateImage;
        private TextView linearOneText;
        private TextView delegateTitle;
        private LinearLayout linearTwo;
        private ProgressBar seekBar;
        private RelativeLayout delegateRelative;
        private ImageView hdIcon;
        private ImageView flagIcon;
        private RelativeLayout topLayout;
        RelativeLayout bottomLayout;
        View top1;
        View bottom1;
        View press;
    }

    /**
     * Looks up every child view by id in the freshly inflated cell; it must run before getView
     * reads any holder field.
     */
    private void bindViews(View convertView, GridViewHolder holder) {

        holder.playImage = (ImageView) convertView.findViewById(R.id.play_programClassify_item_image);
        holder.delegateImage = (ImageView) convertView.findViewById(R.id.program_delegate_item);
        holder.linearOneText = (TextView) convertView.findViewById(R.id.play_programClassify_item_linear_one_text);
        holder.delegateTitle = (TextView) convertView.findViewById(R.id.program_delegate_title_item);
        holder.linearTwo = (LinearLayout) convertView.findViewById(R.id.play_programClassify_item_linear_two);
        holder.delegateRelative = (RelativeLayout) convertView.findViewById(R.id.program_delegate_relativelayout);
        holder.seekBar = (ProgressBar) convertView.findViewById(R.id.seekBar);
        holder.hdIcon = (ImageView) convertView.findViewById(R.id.play_hd);
        holder.flagIcon = (ImageView) convertView.findViewById(R.id.play_flag);
        holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.top);
        holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom);
        holder.press = convertView.findViewById(R.id.press);
        holder.top1 = convertView.findViewById(R.id.top1);
        holder.bottom1 = convertView.findViewById(R.id.bottom1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelInfo program = (ChannelInfo) getItem(position);
        GridViewHolder holder;
        // A new cell gets a fixed height of itemHeight plus 30dp, and its width is left to the
        // grid; recycled cells keep the size they were given at inflation.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = inflater.inflate(R.layout.channel_program_style_gridview_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight
                    + ControlUtils.dpToPx(context, 30)));
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // 进度和需要刷新的数据设置
        int elapsed = DateUtils2.percentElapsed(program.getCurrColumnTime(), program.getCurrDuration());
        // Shows the current column name, or the channel name when the column name is empty.
        holder.delegateTitle
                .setText(ControlUtils.isEmptyString(program.getCurrColumnName()) ? program.getChannelName()
                        : program.getCurrColumnName());
        holder.linearOneText.setText(DateUtils2.formatHourMinuteOrNull(program.getCurrColumnTime()));
        // The bar shows the percentage of the current programme's duration that has elapsed, as
        // computed from its start time by percentElapsed.
        holder.seekBar.setProgress(elapsed);
        // 更新频率图标
 		ImageHelper.getInstance().display(program.getIcon(), holder.delegateImage);


        List<ChannelNowPlay> columnImgs = program.getCurrColumnImg();
        Bitmap bmp;
        // The poster comes from the first ChannelNowPlay entry's big image when that URL is
        // non-blank; an empty list or a blank URL falls back to the bundled poster resource.
        if (!ControlUtils.isEmptyList(columnImgs)) {
            ChannelNowPlay nowPlay = columnImgs.get(0);
            if(nowPlay.getImgBig() != null && nowPlay.getImgBig().trim().length() != 0){
            	 ImageHelper.getInstance().display(nowPlay.getImgBig(),holder.playImage);
            } else{
            	bmp = ImageHelper.decodeRawBitmap(context, R.drawable.poster);
            	holder.playImage.setImageBitmap(bmp);
            } 
        } else {
            bmp = ImageHelper.decodeRawBitmap(context, R.drawable.poster);
            holder.playImage.setImageBitmap(bmp);
        }
        // The flag shows only when the channel has a non-empty play URL.
        if (ControlUtils.isEmptyString(program.getAndPlayUrl())) {
           holder.flagIcon.setVisibility(ViewGroup.GONE);
        } else {
            holder.flagIcon.setVisibility(ViewGroup.VISIBLE);
        }
        // 处理高清标志
        if (program.isHd()) {
            holder.hdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hdIcon.setVisibility(View.GONE);
        }

        // Listeners are set on every bind because cells are recycled, so each closure must capture
        // the ChannelInfo now bound to the cell.
        setClickListeners(holder.press, program, holder.top1, holder.bottom1);
        return convertView;
    }

    /**
     * Gives each target view the same press overlay and channel.
     */
    public void setClickListeners(View overlay, ChannelInfo channel, View... views){
        for (View v : views) {
            setClickListener(overlay, channel, v);
        }
    }

    /**
     * On a click the overlay appears at once and is hidden 2000ms later by a runnable posted to
     * the target view, while the action runs straight away.
     */
    public void setClickListener(final View overlay, final ChannelInfo channel, final View target){
        target.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.VISIBLE);
                target.postDelayed(new Runnable() {
                    public void run() {
                        overlay.setVisibility(View.GONE);
                    }
                }, 2000);
                // Only the bottom1 view opens details; any other target switches channel.
                if (v.getId() == R.id.bottom1) {
                    showProgramDetails(channel);
                } else{
                    switchChannel(channel);
                }
            }
        });
    }
    /**
     * Logs the action first, then needs a network connection and a positive programme id before it
     * records the channel as recent and starts the details activity with the channel's fields as
     * extras; otherwise it shows a toast.
     */
    private void showProgramDetails(ChannelInfo channel){
        ActionLogManager.logAction(PageNames.programPage, "m_program_epg", channel.getChannelName() + " " + channel.getCurrColumnName());
        DialogHelper dialogHelper = new DialogHelper(context);
        if (dialogHelper.isNetworkConnected()) {
            //跳转到节目详情页面
            if(null != channel && channel.getPid() > 0){
                //开启查看节目单详情时编辑状态关闭
                AppPrefs.saveEditToHome(0, context);
                // 删除正在阅读的节目单缓存
                repository.addToRecent(channel);
                Intent intent = new Intent(context,ChannelProgramDetailsActivity.class);
                // With CLEAR_TOP, an existing details activity in the task is brought forward with
                // the activities above it removed, rather than another copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("channelId", channel.getChannelId());
                intent.putExtra("channelName", channel.getChannelName());
                intent.putExtra("channelIcon", channel.getIcon());
                intent.putExtra("channelProgramId", channel.getPid());
                intent.putExtra("channelProgramTime", channel.getCurrColumnTime());
                intent.putExtra("channelProgramName", channel.getCurrColumnName());
                // Appending an empty string turns the control id into a String extra.
                intent.putExtra("channelRemoteControlNumber",  channel.getControlId() +"");
                // Also stores the channel name as an AppConfig2 attribute.
                AppConfig2.getInstance(context).setAttribute("channelName", channel.getChannelName());
                LogUtils.logInfo(LOG_TAG, "info:"+channel);
                context.startActivity(intent);
            } else{
                UiUtility.showToast(context, context.getResources().getString(R.string.no_program_details));
            }
        } else {
            UiUtility.showToast(context, context.getResources().getString(R.string.network_except));
        }
    }
    /**
     * Toasts on a null channel; otherwise does the logging and sending on a new thread.
     */
    private void switchChannel(final ChannelInfo channel){
        if( channel != null ){

            new Thread(){
                public void run() {
                    super.run();
                    //频道切换页面上传统计数据
                    ActionLogManager.logAction(PageNames.programPage, "m_program_ctrl", channel.getChannelName() + " " + channel.getCurrColumnName());
                    // When AppConfig2.menuLimit > 0, a tap opens the details instead of sending
                    // the channel number.
                    if(com.alraren.control.AppConfig2.menuLimit>0){
                        showProgramDetails(channel);
                    }else{
                        // Resets the tip text for this switch; handler messages with what 1 append
                        // their arg1 to it.
                        tipText="正在切换到" + channel.getChannelName() + "   ";
                        // The channel is added to recent only when isSendNumber returns true.
                        if (RemoteControlUtil.isSendNumber(context, channel.getControlId(),handler)) {
                            // 删除正在播放的节目单缓存
                            repository.addToRecent(channel);
                        }
                        // Drops any pending what-0 messages, then queues 0 and -1; 0 falls to the
                        // handler's default branch, and -1 hides the tip view once the messages
                        // queued before it have been handled.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(-1);
                    }

                };
            }.start();
        }else{
            UiUtility.showToast(context, "没有遥控数据");
        }

    }
    //定义handler类，当收到消息改变界面控件
    Handler handler = new Handler(){
        // A Handler built with no arguments is bound to the looper of the thread that creates the
        // adapter, so the view changes made here run on that thread rather than on the switch
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            // Each what-1 message shows the tip view and appends arg1 to tipText; nothing happens
            // if no tip view has been set.
            case 1:
                if(!ControlUtils.isNull(tipView)){
                    tipView.setVisibility(View.VISIBLE);
                    tipText+=msg.arg1;
                    tipView.setText(tipText);
                }
                break;
            // Hides the tip view, if one was set.
            case -1:
                if(!ControlUtils.isNull(tipView)){
                    tipView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
    };

    public int getCount() {
        return this.programs.size();
    }

    public Object getItem(int position) {
        return this.programs.get(position);
    }

    /**
     * Uses the channel id as the item id rather than the position.
     */
    public long getItemId(int position) {
        return this.programs.get(position).getChannelId();
    }

    /*
     * 数据重设
     */
    public void setPrograms(List<ChannelInfo> programs) {
        // Replaces the backing list and asks attached views to rebind.
        this.programs = programs;
        notifyDataSetChanged();
    }

    /**
     * Supplies the TextView that the handler shows, updates and hides.
     */
    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

}
