/*
 * Chooses a connection client and a brand code for a discovered device, both looked up by the
 * device alias through WifiUtil.
 */
package com.alraren.control.ctrl.wifi.smarttv;

import com.alraren.control.sys.util.ControlUtils;
import com.zalsatec.wifi.model.WifiDevice;
import com.zalsatec.wifi.upnp.WifiUtil;
import com.zalsatec.wifi.conn.AliSocketClient;
import com.zalsatec.wifi.conn.Control;
import com.zalsatec.wifi.conn.LetvDataSocketClient;
import com.zalsatec.wifi.conn.MiHttpClient;

public class WifiDeviceUtils
{
	public static Control getControl( WifiDevice wifiDevice )
	{
		// Stays null when the alias maps to a connection type with no case here, so callers must
		// handle a null Control.
		Control control = null;
		switch ( WifiUtil.getConnType( wifiDevice.getAlias() ) )
		{
			case CONN_SOCKET:
				control = new AliSocketClient( wifiDevice );
				break;
			case CONN_HTTP:
				control = new MiHttpClient( wifiDevice );
				break;
			case CONN_DATAGRAMSOCKET:
				control = new LetvDataSocketClient( wifiDevice );
				break;
			default:
				break;
		}
		return control;
	}

	/**
	 * 获得电视id
	 */
	public static int getTvId( WifiDevice wifiDevice )
	{
		// A null device yields 0 instead of a brand code.
		if ( ControlUtils.isNull( wifiDevice ) == false )
		{
			return WifiUtil.getDeviceBrand( wifiDevice.getAlias() ).getCode();
		}
		else
		{
			return 0;
		}
	}
}
