/*
 * Shows one row per channel with a title and a toggle, and writes each toggle change back to the
 * channel and to the application. A change from the toggle, or from a tap on the row, passes 1108
 * to AppPrefs.saveEditToHome, sets the channel's local flag and hands the channel to the
 * application's toggleSelectedItem.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.JdshApplication;
import com.alraren.control.R;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.util.AppPrefs;

import java.util.List;

/**
 * 添加频道
 */
public class AddChannelAdapter extends ArrayAdapter<ChannelInfo>
{

    private LayoutInflater mInflater;
    private JdshApplication application;

    public AddChannelAdapter(Context ctx, List<ChannelInfo> objects)
    {
        super(ctx, R.layout.add_channel_listview_item, objects);
        initialize(ctx);
    }

    private void initialize(Context context)
    {
        // The context's application object must be a JdshApplication or this cast throws; the
        // inflater is built from it as well.
        this.application = (JdshApplication) context.getApplicationContext();
        this.mInflater = LayoutInflater.from(this.application);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        final ChannelInfo item = getItem(position);
        AddChannelViewHolder holder = new AddChannelViewHolder();
        // A fresh row is inflated on every call and the passed view is never reused, so each row's
        // listeners bind only to its current item.
        view = mInflater.inflate(R.layout.add_channel_listview_item, null);
        holder.title=(TextView) view.findViewById(R.id.add_item_title);
        holder.toggle = (ToggleButton) view.findViewById(R.id.add_item_toggleButton);
        holder.title.setText(item.getChannelName());
        // The toggle starts from the local flag, but a user-delete value of 1 forces it off
        // whatever that flag says.
        holder.toggle.setChecked(item.isExistLocal());
        switch (item.getChannelUserDelete()) {
        case 1:
            holder.toggle.setChecked(false);
            break;

        default:
            break;
        }

        // Attached after the initial setChecked calls, so filling the row does not fire it.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppPrefs.saveEditToHome(1108, application);
                item.setExistLocal(isChecked);
                application.toggleSelectedItem(item);
            }
        });

        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                AppPrefs.saveEditToHome(1108, application);
                // Flipping the toggle here fires the checked listener above, which carries out the
                // update.
                ToggleButton toggle = (ToggleButton) v.findViewById(R.id.add_item_toggleButton);
                toggle.setChecked(!toggle.isChecked());
            }
        });
        return view;
    }

    private class AddChannelViewHolder
    {
        TextView title;
        ToggleButton toggle;
    }

}
