// Stand-in for the Gizwits app kit's base activity: a plain Activity with the kit's toast length.
package com.gizwits.opensource.appkit.CommonModule;

import android.app.Activity;
import android.widget.Toast;

public class GosBaseActivity extends Activity {
	protected int toastTime = Toast.LENGTH_SHORT;
}
