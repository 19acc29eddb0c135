/*
 * Shows a popup that tells the user how to connect one device type and offers a buy button. The
 * constructor sizes the window from the screen, then calls init to find the views, setData to fill
 * them from the Contype, and setListener to wire the button. setData and setListener both depend
 * on that order, since they use the views init finds. The picture starts as a bundled drawable
 * chosen by drive type and is then replaced by the help image loaded from its URL.
 */
package com.alraren.control.ctrl.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.service.manager.StasManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class ConTypePopWindow extends PopupWindow implements View.OnClickListener {
    private String TAG = ConTypePopWindow.class.getSimpleName();
    private Activity mActivity;
    private TextView topCenter;

    private TextView descConnect;
    private ImageView mImageView;
    private Button buyBtn;
    private AllConType.Contype mContype;
    private int w;

    public ConTypePopWindow(Activity mContext, AllConType.Contype contype) {
        mActivity = mContext;
        mContype = contype;
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.jd_ctrl_pop_buy_driver, null);
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        /** 获取设备屏幕的宽度 */
        w = metrics.widthPixels;

        setContentView(inflate);
        // The width is the screen width less 20 dp, and the height is fixed at 400 dp.
        setWidth((w - ControlUtils.dpToPx(mActivity, 20.0F)));
        setHeight(ControlUtils.dpToPx(mActivity, 400.0F));
        // Being focusable and outside-touchable with a background, the window closes on back and
        // on taps outside it.
        setFocusable(true);
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.color_drawable));
        setOutsideTouchable(true);

        init(inflate);
        setData();
        setListener();

    }

    public void init(View rootView) {
        rootView.findViewById(R.id.top_left).setVisibility(View.GONE);
        rootView.findViewById(R.id.top_right).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);

        topCenter = (TextView) rootView.findViewById(R.id.top_center);
        topCenter.setTextColor(mActivity.getResources().getColor(R.color.black));
        buyBtn = (Button) rootView.findViewById(R.id.buy);

        descConnect = (TextView) rootView.findViewById(R.id.desc_connect);
        mImageView = (ImageView) rootView.findViewById(R.id.iv);
    }

    public void setData() {
        // Without a Contype, every view keeps its layout defaults.
        if (ControlUtils.isNull(mContype)) return;

        // Drive 3 gets a connect title; every other drive puts the insert_ykkj string before the
        // name.
        String title = 3 == mContype.getDrive() ? "请连接 " + mContype.getName() : mActivity.getResources().getString
                (R.string.insert_ykkj) + " " + mContype.getName();
        topCenter.setText(title);

        AllConType.Contype.Help help = mContype.getHelp();
        if (!ControlUtils.isNull(help)) {
            descConnect.setText(help.getHelpDesc());
            try {
                // The drawable is looked up by name through reflection; for example, drive 2 gives
                // the field insert_audiotwo. A missing field is caught and logged, which leaves
                // the image unset.
                Field field = R.drawable.class.getField("insert_" + getResid(mContype));
                int resource = field.getInt(null);
                mImageView.setImageResource(resource);
            } catch (Exception e) {
                LogUtils.logError(TAG, "error:" + e.getMessage());
            }

            // This runs after the bundled image is set, so once the URL loads it replaces that
            // picture.
            setImage(mImageView, help.getDesc_img());
        }

    }

    /**
     * Drives 1, 2 and 3 map to audio, audiotwo and wifi, and any other value falls back to audio.
     */
    public String getResid(AllConType.Contype contype) {
        String resid = "audio";
        switch (contype.getDrive()) {
            case 1:
                resid = "audio";
                break;
            case 2:
                resid = "audiotwo";
                break;
            case 3:
                resid = "wifi";
                break;
        }

        return resid;
    }

    public void setImage(ImageView mImageView, String url) {
        // Uses the intrinsic size of insert_audio as the view's minimum size, so the view holds
        // that space before the remote image arrives.
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.insert_audio);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        mImageView.setMinimumWidth(intrinsicWidth);
        mImageView.setMinimumHeight(intrinsicHeight);

        // ImageLoader fetches and sets the image asynchronously.
        ImageLoader.getInstance().displayImage(url, mImageView);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener() {
        buyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.buy:
                // The shop page opens only when a Contype is present, but the action is logged and
                // the popup dismissed either way.
                if (!ControlUtils.isNull(mContype)) {
                    UiUtility.openUrl(mActivity, "购买奇点控键", mContype.getKJShopUrl());
                }
                StasManager.addActionLog(PageNames.ctrlPage, "ctrl_taobao", "url:" + UrlConfig.s2Url);
                dismiss();
                break;
        }
    }
}
