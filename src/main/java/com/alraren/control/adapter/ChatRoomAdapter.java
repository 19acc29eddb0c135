/*
 * Fills list rows with chat rooms, one row for each ChatRoom held by the underlying ArrayAdapter,
 * which starts out empty.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.ChatRoom;

public class ChatRoomAdapter extends ArrayAdapter<ChatRoom> {

    private LayoutInflater inflater;
    private Context context;

    public ChatRoomAdapter(Context context){
        // The layout id is handed to ArrayAdapter, but getView below inflates its own rows.
        super(context, R.layout.chat_room_item);
        init(context);
    }

    /**
     * Stores the context and inflater that getView relies on. The constructor calls it, so it has
     * already run before any row is drawn.
     */
    public void init(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call and convertView is replaced, so rows are never
        // reused. Only the title view is filled, with the room's getEditable text.
        final ViewHolder viewHolder = new ViewHolder();
        convertView = this.inflater.inflate(R.layout.chat_room_item,null);
        viewHolder.titleView = (TextView) (convertView.findViewById(R.id.face_item_title));
        viewHolder.nameView = (TextView) (convertView.findViewById(R.id.face_item_name));
        viewHolder.timeView = (TextView) (convertView.findViewById(R.id.face_item_time));
        ChatRoom item = getItem(position);
        viewHolder.titleView.setText(item.getEditable());
        return convertView;
    }

    private class ViewHolder{
       TextView titleView;
        TextView nameView;
        TextView timeView;
    }
}
