/*
 * Hosts a SettingFragment in the framelayout container and opens a ProviderEditDialog once the
 * permission requested under ControlUtils.requestCode is granted.
 */
package com.alraren.control.ctrl.ui.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.nav.SettingFragment;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.ProviderEditDialog;

public class JDSettingActivity extends RotationFragmentActivity {
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_ctrl_setting);
        // The transaction adds the fragment and is committed in onCreate, so the settings appear
        // on the first layout pass.
        transaction = getSupportFragmentManager().beginTransaction();
        SettingFragment settingFragment = new SettingFragment();
        if (settingFragment != null) {
            transaction.add(R.id.framelayout, settingFragment);
        }
        transaction.commit();
    }

    public void clickLeft(View view) {
        onBackPressed();
    }
    /**
     * 关于提供商权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted; only the first result is
        // checked, so the first permission in the request decides.
        if(requestCode == ControlUtils.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            new ProviderEditDialog(this).show();
        }
    }
}
