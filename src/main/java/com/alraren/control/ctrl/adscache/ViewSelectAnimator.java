/*
 * Makes a view blink as a selection cue, and later puts back its look. startAnimation saves the
 * view's current drawables and builds a looping two-frame animation that switches every 300 ms.
 * The colour key swaps its image with a drawn circle; other views swap between unselected and
 * selected drawables looked up by the view's tag. stopAnimation stops the animation and restores
 * what was saved. The running flag stops a second start from overwriting the saved drawables
 * before a stop.
 */
package com.alraren.control.ctrl.adscache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.sys.util.UiUtility;

@SuppressLint("NewApi")
public class ViewSelectAnimator {
	
	private Drawable background;
	private Drawable viewBackground;
	private AnimationDrawable animation;
	private View view;
	private String tag;
	/**
	 * Set true only after a successful start, so a failed resource lookup leaves the animator free
	 * to be started again.
	 */
	private boolean running = false;
	private Context context;
	
	public ViewSelectAnimator(Context context) {
		this.context = context;
	}

	
	public void startAnimation(View view) {
		if(running)	
			return;
		
		
		this.view = view;
		// The view's tag must be a String, or this cast throws; it picks the branch and forms the
		// drawable names.
		this.tag = (String) view.getTag();
		if(this.view instanceof ImageView){
			ImageView iVew = (ImageView) view;
			// For an ImageView both the image and the background are saved, because stopAnimation
			// restores both.
			background = iVew.getDrawable();
			viewBackground = iVew.getBackground();
		}else
			background = view.getBackground();
		
		
		
		animation = new AnimationDrawable();
		animation.setOneShot(false);
		try{
		if("light_color_key".equals(tag)){
			animation.addFrame(background, 300);
			int strokeWidth = UiUtility.dpToPx(context, 1.0F);
			int strokeColor = 0x80ffffff;
			int fillColor = 0xffffffff;
			GradientDrawable gDrawable = makeCircleDrawable(strokeWidth, strokeColor, fillColor);
			animation.addFrame(gDrawable, 300);
			if(this.view instanceof ImageView){
				ImageView iVew = (ImageView) view;
				iVew.setImageDrawable(animation);
			}
		}else{
			String selectTag = "";
			String animationTag = "";
		            selectTag = "unselected";
		            animationTag = "selected";
			// For a tag such as "power", the frames are the drawables named
			// jd_ctrl_unselected_power and jd_ctrl_selected_power, found by name at runtime.
			animation.addFrame(context.getResources().getDrawable(ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_" + selectTag + "_" + this.tag)), 300);
			animation.addFrame(context.getResources().getDrawable(ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_" + animationTag + "_" + this.tag)), 300);
			view.setBackground(animation);
		}
		animation.start();
        running = true;
		}catch(Resources.NotFoundException exception){
			exception.printStackTrace();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}

	public GradientDrawable makeCircleDrawable(int strokeWidth, int strokeColor, int fillColor){
		
		  
	                
		GradientDrawable gDrawable = new GradientDrawable(); 
	        gDrawable.setColor(fillColor);//内部填充色
	        gDrawable.setShape(GradientDrawable.OVAL);//形状（圆形）
	        // Gives the oval a 100 by 100 pixel intrinsic size, so it has a size even where the
	        // view would use intrinsic dimensions.
	        gDrawable.setSize(100,100);
	        gDrawable.setStroke(strokeWidth,strokeColor);//外环的宽度和颜色     

		return gDrawable;
	}
	
	/**
	 * Does nothing before any start. The frameId argument has no effect on what is restored.
	 */
	public void stopAnimation(int frameId) {
		if(ControlUtils.isNull(view))
			return;
		animation.stop();
		if(view instanceof ImageView){
			ImageView iVew = (ImageView) view;
			iVew.setImageDrawable(background);
			iVew.setBackground(viewBackground);
		}else
			view.setBackground(background);
		running = false;
	}

}
