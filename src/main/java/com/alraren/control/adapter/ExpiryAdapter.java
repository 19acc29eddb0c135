/*
 * Builds list rows for TvOption items from the frament_expiry layout. Each new row caches its icon
 * and three text views in a ViewHolder kept as the row's tag, so a recycled row is reused without
 * repeating the view lookups. The adapter also holds an ImageLoader2 set up for the Face cache
 * directory.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.TvOption;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

public class ExpiryAdapter extends ArrayAdapter<TvOption> {

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader2 imageLoader;

    public ExpiryAdapter(Context context, List<TvOption> objects) {
        super(context, R.layout.frament_expiry, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The loader's default-bitmap provider returns null, so no placeholder bitmap is supplied
        // from here.
        imageLoader = new ImageLoader2(StorageCache.DirType.Face, new ImageLoader2.DefaultBitmapProvider() {
            @Override
            public Bitmap getDefaultBitmap() {
                return null;
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvOption item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing a null parent inflates the row without applying the layout root's layout
            // parameters against the list.
            convertView = inflater.inflate(R.layout.frament_expiry, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.expiry_imageView);
            holder.titleView = (TextView) convertView.findViewById(R.id.expiry_title);
            holder.restrainView = (TextView) convertView.findViewById(R.id.expiry_restrain);
            holder.balanceView = (TextView) convertView.findViewById(R.id.expiry_balance);
            convertView.setTag(holder);
        } else {
            // A recycled view must have been created by the branch above, since only that branch
            // sets a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();

        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView restrainView;
        TextView balanceView;
    }

}
