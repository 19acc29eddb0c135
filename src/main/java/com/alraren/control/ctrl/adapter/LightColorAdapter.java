/*
 * Shows a grid of colour swatches for a light remote, one per stored key whose name contains "c_"
 * and whose value is non-empty. Each cell is an oval GradientDrawable filled with the colour
 * written in the key after its first underscore, with a thin half-transparent white ring.
 * parseHexColor turns that hex text into an ARGB int.
 */
package com.alraren.control.ctrl.adapter;

import static com.alraren.control.sys.util.ControlUtils.isEmptyList;
import static com.alraren.control.sys.util.ControlUtils.isEmptyString;
import static com.alraren.control.sys.util.ResourceUtils.getResourceId;
import static com.alraren.control.sys.util.ResourceUtils.idType;
import static com.alraren.control.sys.util.ResourceUtils.layoutType;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class LightColorAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RemoteControlData> items = new ArrayList<RemoteControlData>();
	private String logTag=LightColorAdapter.class.getSimpleName();	
	public LightColorAdapter(Context context,List<RemoteControlData> items){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		addItems(items);
		LogUtils.logError(logTag, "size:"+count);
		// One dp converted to pixels, used as the ring width.
		strokeWidth=UiUtility.dpToPx(context, 1.0F);
		
	}
	
	public List<RemoteControlData> getItems() {
		return items;
	}

	/**
	 * Filters and appends, bumping count in step with items so that getCount matches the list
	 * size.
	 */
	private void addItems(List<RemoteControlData> list){
		if(!isEmptyList(list)){		
			int size =list.size();
			for(int i=0;i<size;i++){
			    if(!isEmptyString(list.get(i).getRcdValue())&&list.get(i).getRcdKey().contains("c_")){
			    	count++;
			    	items.add(list.get(i));
			    	LogUtils.logError(logTag, "key:"+list.get(i).getRcdKey());
			    }
			}
		}
	}
	
	/**
	 * These initializers run before the constructor body despite their position, so count is 0
	 * when addItems starts.
	 */
	int count=0;
	int strokeWidth=0;
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(getResourceId(context, layoutType, "jd_ctrl_adapter_light_color"), null);
		}
		ImageView colorImg = (ImageView) convertView.findViewById(getResourceId(context, idType, "color_img"));
		
		// key format is "c_<rgb hex>", shown fully opaque
		String color="ff"+items.get(position).getRcdKey().split("_")[1];		
		try {
		 GradientDrawable drawable=makeCircleDrawable(strokeWidth, 0x80ffffff, parseHexColor(color));
		 colorImg.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * The 100x100 size is only the drawable's intrinsic size; the ImageView may scale it.
	 */
	public GradientDrawable makeCircleDrawable(int strokeWidth, int strokeColor, int drawableColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(drawableColor);
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setSize(100, 100);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
	
   /**
    * Lower-cases the text, drops an "0x" prefix and rejects more than 8 digits, then places each
    * digit's 4 bits by its distance from the end. E.g. "ffff0000" yields 0xFFFF0000, opaque red;
    * any non-hex character throws.
    */
   public int parseHexColor(String hex) throws Exception
    { 	
    	 hex=hex.toLowerCase();
        if (hex.startsWith("0x"))
            hex = hex.substring(2, hex.length());

        int result = 0;
        int len = hex.length();

        if (len > 8)
            throw new Exception("too lang");

        for (int i = 0; i < len; i++)
        {
            char c = hex.charAt(i);
            int n;

            if ('0' <= c && c <= '9')
                n = c - '0';
            else if ('a' <= c && c <= 'f')
                n = c - 'a' + 10;
            else if ('A' <= c && c <= 'F')
                n = c - 'A' + 10;
            else
                throw new Exception("not a integer ");

            // The shift is at most 28 bits for 8 digits, so the leading digit lands in the top
            // nibble and may make the int negative.
            result |= (n << (byte)((len - i - 1) * 4));
        }

        return result;
    }
}
