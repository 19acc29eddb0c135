/*
 * Lists custom channels; each row shows the name, a toggle tied to the channel's area link, and
 * delete and edit buttons. The toggle's starting state comes from whether ChannelInfoBusiness
 * finds a labelled record for the channel id, and each user change goes back through
 * updateChannelAreaLink. Delete asks for confirmation, then deletes the channel from the store and
 * from the adapter; edit opens CreateCustomChannelActivity with the channel's details. A channel
 * set through setSelected lends its name to the list item with the same id.
 */
package com.alraren.control.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.activity.CreateCustomChannelActivity;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

public class CustomChannelAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private ChannelInfoBusiness channelService;
    private Context context;
    /**
     * Channel whose name is copied onto the item with the same id when that row is drawn; null
     * means no copy.
     */
    ChannelInfo selected;

    @Override
    public void remove(Object object) {
       // Routed to removeChannel, which calls the superclass remove, so the two methods never call
       // each other.
       this.removeChannel((ChannelInfo)object);

    }

    public CustomChannelAdapter(Context context, List<ChannelInfo> objects) {
        super(context, R.layout.adapter_all_custom_channel_item, objects);
        initialize(context);
    }
    private void initialize(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        channelService = new ChannelInfoBusiness(this.context);
    }

    public void setSelected(ChannelInfo selected) {
        this.selected = selected;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ChannelInfo item = (ChannelInfo) getItem(position);
        CustomChannelViewHolder holder = new CustomChannelViewHolder();
        view = inflater.inflate(R.layout.adapter_all_custom_channel_item, null);
        holder.name = (TextView) view.findViewById(R.id.channel_name);
        holder.checkBox = (ToggleButton) view.findViewById(R.id.add_channel_list);
        holder.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
        holder.updateButton = (ImageView) view.findViewById(R.id.update_btn);

        // String concatenation shows a null name as the text "null" instead of throwing.
        holder.name.setText(""+item.getChannelName());
        // The text is set on the line above, so the copied name appears when the row is next
        // drawn.
        if(!ControlUtils.isNull(selected) && selected.getChannelId() == item.getChannelId()) {
            item.setChannelName(selected.getChannelName());
        }
        // Checked when a labelled record exists for the channel id; set before the listener is
        // attached, so this writes nothing back.
        if(ControlUtils.isNull(channelService.findChannelWithLabel(item.getChannelId()))){
            holder.checkBox.setChecked(false);
        }else{
            holder.checkBox.setChecked(true);
        }

        holder.checkBox.setOnCheckedChangeListener(new ChannelCheckListener(item));
        // One listener type serves both buttons and tells them apart by view id.
        holder.deleteButton.setOnClickListener(new ChannelActionListener(item));
        holder.updateButton.setOnClickListener(new ChannelActionListener(item));
        return view;
    }

    private class CustomChannelViewHolder {
        TextView name;
        ToggleButton checkBox;
        ImageView deleteButton;
        ImageView updateButton;
    }
    class ChannelActionListener implements View.OnClickListener{
        ChannelInfo channel;
        public ChannelActionListener(ChannelInfo item){
            this.channel = item;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_btn:
                    confirmDelete(channel);
                    break;
                case R.id.update_btn:
                    // The edit screen gets isadd false plus the channel's tag id, name and channel
                    // id as extras.
                    Intent intent = new Intent(context,CreateCustomChannelActivity.class);
                    intent.putExtra("isadd", false);
                    intent.putExtra("channelType", channel.getTagId());
                    intent.putExtra("customChannelName", channel.getChannelName());
                    intent.putExtra("channelId", channel.getChannelId());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener{
        ChannelInfo channel;
        public ChannelCheckListener(ChannelInfo channel){
            this.channel = channel;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            channelService.updateChannelAreaLink(channel,isChecked);
        }
    }

    /**
     * Yes deletes the channel from the store first and then drops it from this list; no only
     * dismisses the dialog.
     */
    private void confirmDelete(final ChannelInfo channel) {
        new AlertDialog.Builder(context)
        .setMessage("是否删除自定义频道")
        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                channelService.deleteChannel(channel);
                CustomChannelAdapter.this.removeChannel(channel);
            }
        })
        .setNegativeButton(R.string.app_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create()
        .show();
    }

    public void removeChannel(ChannelInfo channelInfo) {
        // Calls the superclass directly because this class's remove override forwards here.
        super.remove(channelInfo);
    }

}
