/*
 * Supplies a grid of fixed-size icons from one of five drawable sets of five entries each, chosen
 * once in the constructor by an index from 1 to 5. Each cell is an ImageView that shows the
 * drawable at its position and is tagged with a bracketed number derived from that position.
 * getItemId returns the drawable resource id, while getItem returns the position itself.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alraren.control.R;

/**
 * Icon grid adapter; the index picks one of five drawable sets.
 */
public class IconGridAdapter extends BaseAdapter {

    private Context context;
    private int[] selectedIcons;
    int[] nIcons = new int[] {R.drawable.n001, R.drawable.n002, R.drawable.n003, R.drawable.n004, R.drawable.n005

    };
    int[] lIcons = new int[] {R.drawable.l001, R.drawable.l002, R.drawable.l003, R.drawable.l004, R.drawable.l005

    };
    int[] sIcons = new int[] {R.drawable.s001, R.drawable.s002, R.drawable.s003, R.drawable.s004, R.drawable.s005

    };
    int[] mIcons = new int[] {R.drawable.m001, R.drawable.m002, R.drawable.m003, R.drawable.m004, R.drawable.m005

    };
    int[] fIcons = new int[] {R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005

    };

    public IconGridAdapter(Context context, int index) {
        this.context = context;
        // Index 1 selects the m set, 2 the n set, 3 the l set, 4 the f set and 5 the s set; any
        // other index leaves selectedIcons null.
        switch (index) {
            case 1:
                selectedIcons = mIcons;
                break;
            case 2:
                selectedIcons = nIcons;
                break;
            case 3:
                selectedIcons = lIcons;
                break;
            case 4:
                selectedIcons = fIcons;
                break;
            case 5:
                selectedIcons = sIcons;
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return selectedIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return selectedIcons[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // These layout parameters are in pixels, so each cell is 85 by 85 pixels whatever the
            // screen density. CENTER shows the drawable unscaled in that box.
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(selectedIcons[position]);
        // The tag number skips a value after 64 and again after 99: position 64 gives "[64]", 65
        // gives "[66]", 99 gives "[100]" and 100 gives "[102]".
        if (position < 65) {
            imageView.setTag("[" + position + "]");
        } else if (position < 100) {
            imageView.setTag("[" + (position + 1) + "]");
        } else {
            imageView.setTag("[" + (position + 2) + "]");
        }
        return imageView;
    }
}
