/*
 * Renders ProgramWeibo comments in a list, reusing item views through CommentViewHolder. getView
 * sets the avatar, name and a source icon chosen by topic type, then fills the body. Type 3 items
 * are rendered by their wxType as text, image or link, and every other type gets the comment text,
 * quoted source and thumbnail. Tapping the thumbnail sends a message with what 3 and the first
 * original-picture URL to the Handler given to the constructor, which decides how to show it;
 * tapping reply only shows a toast.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.util.RegexUtils;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

/**
 * 频率节目评论adapter
 */
public class ProgramCommentAdapter extends ArrayAdapter<ProgramWeibo> {

    private Handler handler;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader;

    /**
     * Output pattern passed to DateUtils2.reformat for the comment time.
     */
    private final String TIME_FORMAT = "MM.dd HH:mm";

    private Context context;

    /**
     * @param context
     * @param handler
     * @param objects
     */
    public ProgramCommentAdapter(Context context,Handler handler,List<ProgramWeibo> objects) {
        super(context, R.layout.channel_program_comment_item, objects);
        this.context=context;
        this.inflater = LayoutInflater.from(this.context);
        this.handler=handler;
        // The loader's placeholder is the app logo drawable's bitmap.
        imageLoader = new ImageLoader2(StorageCache.DirType.Channel, new ImageLoader2.DefaultBitmapProvider() {

            @Override
            public Bitmap getDefaultBitmap() {
                return ((BitmapDrawable) ProgramCommentAdapter.this.context.getResources().getDrawable(
                        R.drawable.app_logo)).getBitmap();
            }
        });
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramWeibo programWeibo = getItem(position);
        CommentViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.channel_program_comment_item, null);
            holder = new CommentViewHolder();
            holder.faceView = (ImageView) convertView.findViewById(R.id.person_face);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.person_nickname);
            holder.typeView = (ImageView) convertView.findViewById(R.id.program_comment_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.program_comment_time);
            holder.commentView = (TextView) convertView.findViewById(R.id.program_comment_comment);
            holder.replyView = (TextView) convertView.findViewById(R.id.program_comment_reply);
            holder.sourceView = (TextView) convertView.findViewById(R.id.program_weibo_src);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.program_weibo_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // The position is stored in the avatar view's tag after the image request is made.
        ImageHelper.getInstance().display(programWeibo.getTopicImg(),  holder.faceView);
        holder.faceView.setTag(position);
        holder.nicknameView.setText(programWeibo.getUserName());
        // Topic type selects the source icon: 3, 1, 2 and 0 each map to their own drawable.
        if(3 == programWeibo.getTopicType())
            holder.typeView.setImageResource(R.drawable.weixin);
        else if(1 == programWeibo.getTopicType())
            holder.typeView.setImageResource(R.drawable.tencent_logo);
        else if(2 == programWeibo.getTopicType())
            holder.typeView.setImageResource(R.drawable.sina_logo);
        else if(programWeibo.getTopicType() == 0){
        	holder.typeView.setImageResource(R.drawable.app_logo);
        }
        // Type 3 items take the branch below, which renders the body according to wxType.
        if(3 == programWeibo.getTopicType() ){//微信

            holder.timeView.setText(DateUtils2.reformat(programWeibo.getTopicTime(),TIME_FORMAT));
            holder.nicknameView.setVisibility(View.VISIBLE);
            String wxType = programWeibo.getWxType();
            // The comment text is cleared first, so image and link items show no body text when
            // their view is reused.
            holder.commentView.setText("");
            if(wxType.equals("text")){
                holder.commentView.setText(RegexUtils.htmlToSpanned(programWeibo.getTopicContent(),context));
                holder.thumbnailView.setVisibility(View.GONE);
                if (!ControlUtils.isNull(programWeibo.getSrcWeibo())) {
                    holder.sourceView.setVisibility(View.VISIBLE);
                    holder.sourceView.setText(RegexUtils.htmlToSpanned(programWeibo.getSrcWeibo().getTopicContent(),context));
                } else
                    holder.sourceView.setVisibility(View.GONE);
            }else if(wxType.equals("image")){
                holder.sourceView.setVisibility(View.GONE);
                // The thumbnail field can hold several comma-separated URLs, and only the first is
                // shown; for "a.jpg,b.jpg" that is "a.jpg".
                if (!ControlUtils.isEmptyString(programWeibo.getThumbnailPic())) {
                    holder.thumbnailView.setVisibility(View.VISIBLE);
                    ImageHelper.getInstance().display(programWeibo.getThumbnailPic().split(",")[0],
    						 holder.thumbnailView);
                } else {
                    holder.thumbnailView.setVisibility(View.GONE);
                }
            }else if(wxType.equals("link")){    
                holder.thumbnailView.setVisibility(View.GONE);
                if (!ControlUtils.isEmptyString(programWeibo.getWxTitle()) || !ControlUtils.isEmptyString(programWeibo.getWxLink())
                        || !ControlUtils.isEmptyString(programWeibo.getWxDescription())) {
                	 // A link item shows title, description and link on three lines when any one
                	 // of them is non-empty.
                	 holder.sourceView.setVisibility(View.VISIBLE);
                	 holder.sourceView.setText(programWeibo.getWxTitle()+"\n"+programWeibo.getWxDescription()+"\n"+programWeibo.getWxLink());
                } else {
                    holder.sourceView.setVisibility(View.GONE);
                }
            }
        }else{
            // Items of every other type show the time, the HTML-converted text, the quoted source
            // weibo when there is one, and the first thumbnail URL.
            holder.timeView.setText(DateUtils2.reformat(programWeibo.getTopicTime(),TIME_FORMAT));
            holder.commentView.setText(RegexUtils.htmlToSpanned(programWeibo.getTopicContent(),context));           
            if (!ControlUtils.isNull(programWeibo.getSrcWeibo())) {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(RegexUtils.htmlToSpanned(programWeibo.getSrcWeibo().getTopicContent(),context));
            } else
                holder.sourceView.setVisibility(View.GONE);
            if (!ControlUtils.isEmptyString(programWeibo.getThumbnailPic())) {
                holder.thumbnailView.setVisibility(View.VISIBLE);
                ImageHelper.getInstance().display(programWeibo.getThumbnailPic().split(",")[0],
						 holder.thumbnailView);
            } else {
                holder.thumbnailView.setVisibility(View.GONE);
            }    
        }
        //图片的大图显示
        final String originalPic=programWeibo.getOriginalPic().split(",")[0];
        // The URL is captured when the item is bound, so the click sends the picture of the item
        // shown in this row.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LogUtils.logError("wave", "thunbnailPic is Clicked:"+originalPic);
                Message message = new Message();
                message.what = 3;
                message.obj = originalPic;
                handler.sendMessage(message);
            }
        });
        // The reply view only shows a long toast.
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"回复",Toast.LENGTH_LONG).show();
                
            }
        });
        return convertView;
    }

    class CommentViewHolder {
        ImageView faceView;
        TextView nicknameView;
        ImageView typeView;
        TextView timeView;
        TextView commentView;
        TextView replyView;
        TextView sourceView;
        ImageView thumbnailView;
    }
}
