/*
 * Lists GuessingInfo entries, sizing each item's title bar and poster area from the screen width
 * that updateSize reads. getView inflates a new item view on every call, gives it one of two title
 * backgrounds by position parity, sets the advert and title text, and loads the poster through
 * ImageLoader2 at the computed size. The context passed in must be an Activity, because updateSize
 * casts it to reach the window manager.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

/**
 * 竞猜列表适配器
 */

public class GuessAdapter extends ArrayAdapter<GuessingInfo>{
    private Context context;
    private LayoutInflater inflater;
    private int defaultWidth;
    private int defaultHeight;
    private int screenWidth;
    private ImageLoader2 imageLoader;
    
    public GuessAdapter(Context context, List<GuessingInfo> objects) {
        // The list goes to ArrayAdapter, so getItem and getCount come from the superclass.
        super(context, R.layout.guess_item, objects);
        LogUtils.logError("guessing", objects+"");
        init(context);
    }
    //初始化
    private void init(Context context){
    	this.context = context;
        inflater = LayoutInflater.from(this.context);
        updateSize(this.context);
        // The loader writes to the Face cache directory and returns no placeholder image.
        imageLoader = new ImageLoader2(StorageCache.DirType.Face, new ImageLoader2.DefaultBitmapProvider() {
            
            @Override
            public Bitmap getDefaultBitmap() {
                return null;
            }
        });
    }
    /**
     * 获取窗口大小
     * @param context
     */
    public void  updateSize(Context context){
        // Reads the display metrics through the Activity's window manager; a non-Activity context
        // would fail the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        LogUtils.logInfo("wave", "getWidthAndHeight:"+dm.density);
        screenWidth=dm.widthPixels;
        // The width is the screen width less 40dp; at density 3 on a 1080px screen that is 1080 -
        // 120 = 960px, and the height below is 220 * 960 / 403 = 524px after integer division.
        defaultWidth = screenWidth - (int) (40*dm.density);
        //(^_^)  220/403
        defaultHeight = 220*defaultWidth/403;
        LogUtils.logError("defaultWidth", " width:"+defaultWidth+",height:"+defaultHeight);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        GuessingInfo guessingInfo = getItem(position);
        GuessViewHolder holder = null;
        // 每次都重新创建条目视图
        if (true) {
            // A new item view and holder are created each time, so no view is reused.
            holder = new GuessViewHolder();
            convertView = inflater.inflate(R.layout.guess_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.guess_image);
            holder.info = (TextView) convertView.findViewById(R.id.guess_info);
            holder.title = (TextView) convertView.findViewById(R.id.guess_title);
            holder.titleLinear= (LinearLayout) convertView.findViewById(R.id.title_linear);
            holder.titleRelative= (RelativeLayout) convertView.findViewById(R.id.title_relative);
            holder.guessRelative= (RelativeLayout) convertView.findViewById(R.id.guess_relative);
            // Even positions get one background and odd positions the other; both set the title
            // block to defaultWidth by 57 * defaultWidth / 421, which is 129px for a width of 960.
            if (position%2==0) {
            	holder.titleRelative.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guess_bg_x));
            	holder.titleRelative.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, 57*defaultWidth/421));
			}else{
				holder.titleRelative.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guess_bg_y));
            	holder.titleRelative.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, 57*defaultWidth/421));
			}
            // The poster area takes the size computed in updateSize, and the title row takes a
            // height of 48 * defaultWidth / 403.
            holder.guessRelative.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, defaultHeight));
            holder.titleLinear.setLayoutParams(new RelativeLayout.LayoutParams(defaultWidth, 48*defaultWidth/403));
            convertView.setTag(guessingInfo);
        } else {
            holder = (GuessViewHolder) convertView.getTag();
        }
        holder.info.setText(guessingInfo.getAdvert());
        holder.title.setText(guessingInfo.getTitle());
        // The poster is loaded only when its URL is non-empty; because the view is newly inflated,
        // an item without a poster never shows another item's image.
        if(!ControlUtils.isEmptyString(guessingInfo.getPoster())){
            // The request size is set before each load so the image is decoded at the poster
            // area's size.
            imageLoader.setRequestSize(defaultWidth, defaultHeight);
            imageLoader.displayImage(guessingInfo.getPoster(), holder.image);
        }
        return convertView;
    }
    
    private class GuessViewHolder {
        ImageView image;
        TextView info;
        TextView title;
        LinearLayout titleLinear;
        RelativeLayout titleRelative;
        RelativeLayout guessRelative;
    }
}
