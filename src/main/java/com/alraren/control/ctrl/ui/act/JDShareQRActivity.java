/*
 * Shows the current remote's name, type label and icon, plus a QR code of a link built from its
 * codeset and name, and shares that same link. onCreate loads the remote for the stored device id
 * before initView and setData, because setData reads both the remote and the views. getUrl
 * produces the link for both the QR image and the share, so the two always agree. Label and icon
 * come from two string arrays of "id,name" entries, matched by prefix against the remote's type
 * id.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alraren.control.R;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class JDShareQRActivity extends RotationFragmentActivity implements View.OnClickListener {

    protected String TAG = JDShareQRActivity.class.getSimpleName();
    private RemoteControlManager mBusinessRemoteControl;
    private TextView tvDeviceType, tvDeviceName;
    private RemoteControl currRemoteCtrl;
    private ImageView ivqr;
    private Button shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_ctrl_share_qr);
        getRemoteControl();
        initView();
        setData();
        shareBtn.setOnClickListener(this);
    }

    private String getUrl(RemoteControl remoteCtrl) {
        // A null remote gives an empty string; createQRImage then returns null and the image view
        // stays blank.
        if (!ControlUtils.isNull(remoteCtrl)) {
            // The URL joins codeset and name with "/" exactly as they are, without encoding, under
            // the path the importer reads (DevicesFragment.getQRCodes; it was "qrcode.example/ir/").
            return "http://ir-codes.example/irs/" + remoteCtrl.getCodeset() + "/" + remoteCtrl.getRcName();
        }
        return "";
    }

    private void getRemoteControl() {
        // The remote shown is the one tied to the device id kept in preferences.
        String mDeviceId = PreferenceStore.getDeviceId(this);
        mBusinessRemoteControl = new RemoteControlManager(this);
        currRemoteCtrl = mBusinessRemoteControl.getRemoteControlByDeviceId(mDeviceId);
        LogUtils.logError(TAG, "currRemoteCtrl:" + currRemoteCtrl);
    }

    private void setData() {
        tvDeviceName.setText(currRemoteCtrl.getRcName());
        String chName = getTypeCHName(currRemoteCtrl);
        String enName = getTypeENName(currRemoteCtrl);
        try {
            tvDeviceType.setText(chName);
            // The drawable is named "jd_ctrl_d_" plus the English type name, so type "tv" gives
            // jd_ctrl_d_tv. A failed lookup is caught and the text stays set.
            tvDeviceType.setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtils.getResourceId(getApplicationContext(), ResourceUtils.drawableType, "jd_ctrl_d_"
                    + enName), 0, 0);
        } catch (Exception e) {
            LogUtils.logError(TAG, "error:" + e.getMessage());
        }

        // Renders the code into a 300 by 300 pixel bitmap.
        ivqr.setImageBitmap(createQRImage(getUrl(currRemoteCtrl), 300, 300));
    }

    private void initView() {
        tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        ivqr = (ImageView) findViewById(R.id.ivqr);
        shareBtn = (Button) findViewById(R.id.share_btn);
    }

    private String getTypeENName(RemoteControl remoteCtrl) {
        String typeId = remoteCtrl.getRcSBType();
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.jd_ctrl_type));
        LogUtils.logError(TAG, "en:" + types);
        LogUtils.logError(TAG, "en:size:" + types.size());
        LogUtils.logError(TAG, "typeId:" + typeId);
        // Falls back to "tv" when no entry matches. With type id "3" and an entry "3,abc", the
        // first match returns "abc".
        String type = "tv";
        for (int k = 0; k < types.size(); k++) {
            if (types.get(k).startsWith(typeId)) {
                type = types.get(k).split(",")[1];
                LogUtils.logError(TAG, "type:" + type);
                break;
            }
        }
        LogUtils.logError(TAG, "type:" + type);
        return type;
    }

    private String getTypeCHName(RemoteControl remoteCtrl) {
        String typeId = remoteCtrl.getRcSBType();
        // Uses a different array than getTypeENName and gives the display label, with the same
        // prefix match and "tv" fallback.
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.jd_ctrl_device_type));
        LogUtils.logError(TAG, "ch:" + types);
        LogUtils.logError(TAG, "ch:size:" + types.size());
        LogUtils.logError(TAG, "typeId:" + typeId);
        String type = "tv";
        for (int k = 0; k < types.size(); k++) {
            if (types.get(k).startsWith(typeId)) {
                type = types.get(k).split(",")[1];
                break;
            }
        }
        LogUtils.logError(TAG, "type:" + type);
        return type;
    }

    public void clickLeft(View view) {
        onBackPressed();
    }

    public Bitmap createQRImage(String url, final int width, final int height) {
        Bitmap bitmap = null;
        try {
            // Null or empty input returns null before any encoding is attempted.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII remote names in the link be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: a 300 by 300 image needs 90000 ints, and the pixel at x=2, y=1
            // sits at index 1*300+2 = 302.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and all other pixels opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                // The share screen gets the link the QR code holds as its content, under the remote's
                // name; WeChat's text share sends only the content.
                ShareObject shareObject = new ShareObject();
                shareObject.setTitle(currRemoteCtrl.getRcName());
                shareObject.setContent(getUrl(currRemoteCtrl));
                startActivity(new Intent(this, JDShareActivity.class).putExtra(JDShareActivity.SHARE_OBJECT, shareObject));
                break;
            default:
                break;
        }
    }

}
