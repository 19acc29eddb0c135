/*
 * Lists a channel's ChannelProgram entries, each row showing the start time's HH:mm, the programme
 * name and a button whose role depends on timing. A live programme shows a "now playing" label, a
 * past one a greyed "already aired" label, and a future one a subscribe toggle. The toggle works
 * on a ProgramChannel kept in the button's tag, which comes from SQLiteDALProgramChannel on every
 * bind or is newly built when none is stored; clicking inserts or deletes the stored reminder and
 * schedules or cancels it through ProgramRemindReceiver.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.dal.SQLiteDALProgramChannel;
import com.alraren.control.entities.ChannelProgram;
import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.services.ProgramRemindReceiver;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频率节目列表适配器
 * 
 * 
 */
public class ProgramListAdapter extends BaseAdapter {

    /** 所给定上下文，用于一些资源的获取 */
    private Context context;

    /** 添加需要显示的数据 */
    private List<ChannelProgram> programs = new ArrayList<ChannelProgram>();

    /** 节目单提醒的本地存储 */
    private SQLiteDALProgramChannel dal;
    /*
     * 从给定的context获得inflater，并将指定的datalist赋值给本地list
     */
    private LayoutInflater inflater;

    /**
     * 构造函数，初始化adapter中信息.
     * 
     * @param context
     *            上下文
     * @param programs
     *            给定的频率list列表
     */
    public ProgramListAdapter(Context context,
            List<ChannelProgram> programs,boolean isOpen) {
        this.context = context;
        this.programs = programs;
        this.inflater = LayoutInflater.from(this.context);
        // The DAO uses the application context, so it does not hold on to the Activity.
        dal = new SQLiteDALProgramChannel(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {       
        // Uses the column id when present and falls back to the position.
        return !ControlUtils.isNull(programs.get(position).getColumnId())?programs.get(position).getColumnId().intValue():position;
    }

    class ListViewHolder {
        private TextView timeText;
        private TextView nameText;
        private Button liveButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ListViewHolder();
            convertView = inflater.inflate(R.layout.channel_program_list_item,
                    null);
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.program_list_play_time);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.program_list_programname);
            viewHolder.liveButton = (Button) convertView
                    .findViewById(R.id.program_list_live);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }
        ChannelProgram channelProgram = programs.get(position);
        // The stored reminder is looked up by column id each time a row is bound, so a toggle made
        // on a row shows again when the row is rebound.
        ProgramChannel programChannel = dal.getProgramChannel(channelProgram.getColumnId());
        LogUtils.logError("ProgramItemAdpter", "programChannel:"+programChannel);
        //如果programChannel是空则创建一个新的
        if(ControlUtils.isNull(programChannel)){
            //创建program模型
            programChannel=new ProgramChannel();
            programChannel.setColumnId(channelProgram.getColumnId());
            programChannel.setProgramId(channelProgram.getColumnId());
            // The start time is stored as whole seconds in a string: the parsed milliseconds
            // divided by 1000, so 1500 ms becomes "1".
            programChannel.setStartTime(DateUtils2.parseMillis(channelProgram.getColumnTime())/1000+"");
            programChannel.setProgramName(channelProgram.getColumnName());
            // A programme with no stored row starts with no reminder and an id of 0, so its first
            // click takes the insert path.
            programChannel.setRemindState(programChannel.REMIND_NONE);
        }
        if (channelProgram != null) {
            // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" string are the HH:mm part.
            viewHolder.timeText.setText(channelProgram.getColumnTime()
                    .substring(11, 16));
            viewHolder.nameText.setText(channelProgram.getColumnName());
            viewHolder.liveButton.setVisibility(View.VISIBLE);
            viewHolder.nameText.setBackgroundColor(Color.TRANSPARENT);
            //保存模型关联的频道
            viewHolder.liveButton.setTag(programChannel);
            if (channelProgram.isLive()) {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.program_list_font_red_color));
                viewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.tab_indicator_textview));
                viewHolder.liveButton.setText("正在播出");
                // Clearing the listener stops a reused row from keeping the toggle from the row it
                // showed before.
                viewHolder.liveButton.setOnClickListener(null);
                viewHolder.liveButton.setTextColor(this.context.getResources().getColor(R.color.tab_indicator_textview));
                viewHolder.liveButton.setBackgroundColor(Color.TRANSPARENT);
            } else {
                //播出后按钮灰显，并不可点击也不显示预约提醒的信息
                viewHolder.liveButton.setTextColor(Color.rgb(160, 160, 160));
                viewHolder.nameText.setTextColor(Color.rgb(160, 160, 160));
                // A programme that is not live and whose start time has passed is treated as
                // already aired and is not clickable.
                if(DateUtils2.parseDatetime(channelProgram.getColumnTime()).getTime()<DateUtils2.currentMillis()){
                    viewHolder.liveButton.setText("已经播出");
                    viewHolder.liveButton.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.liveButton.setOnClickListener(null);
                }else{
                    // Future programmes show no label; the background shows whether a reminder is
                    // stored.
                    viewHolder.liveButton.setText("");
                    viewHolder.nameText.setTextColor(Color.rgb(0, 0, 0));
                    //数据库读取信息判断是否点亮等显示
                    //如果是查询之前已经保存的提醒信息
                    if(programChannel.getRemindState()>0){
                        //是否被订阅，背景点亮
                        viewHolder.liveButton.setBackgroundResource(R.drawable.subscribe_selected);
                    }else{
                        LogUtils.logError("ProgramItemAdpter", "isLive");
                        viewHolder.liveButton.setBackgroundResource(R.drawable.subscribe_unselected);
                    }

                    viewHolder.liveButton
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener reads the model from the view's tag rather than from a
                            // captured variable, so it always acts on the model attached at the
                            // latest bind.
                            ProgramChannel programChannel=(ProgramChannel) v.getTag();
                            // A positive state means a reminder is on; the click flips it and
                            // swaps the background to match.
                            if(programChannel.getRemindState()>0){         
                                programChannel.setRemindState(programChannel.REMIND_NONE);
                                v.setBackgroundResource(R.drawable.subscribe_unselected);                               
                            }else{
                                programChannel.setRemindState(programChannel.REMIND_ON);                        
                                v.setBackgroundResource(R.drawable.subscribe_selected);
                            }
                          //判断该提醒在数据库中是否有存储，如果有则删除
                          if(programChannel.getId()>0){
                              //已经存在则删除
                              dal.deleteProgramChannel(programChannel);
                              // An id above 0 means the row is stored: it is deleted, its alarm is
                              // cancelled, and the id is reset to 0 so the next click inserts it
                              // again.
                              ProgramRemindReceiver.cancel(context, programChannel);
                              programChannel.setId(0);
                          }else{
                              //节目单提醒，不存在则存入
                              dal.insertProgramChannel(programChannel);
                              // A row not yet stored is inserted and its reminder scheduled.
                              ProgramRemindReceiver.schedule(context, programChannel);
                          }
                          
                        }
                    });
                
                }

            }
        }
        return convertView;
    }
}
