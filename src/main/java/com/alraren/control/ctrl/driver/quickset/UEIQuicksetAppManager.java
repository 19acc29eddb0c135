/*
 * Keeps one process-wide instance that binds two remote services, ISetup and IControl, and exposes
 * them through static accessors. getSingleton must run before any static accessor, because those
 * dereference _singleton. When ISetup connects, the session is read and a ready callback is
 * registered. That callback sets the static ready flag and then unregisters itself. The package,
 * port and baud rate are static fields that bindServices overwrites from driver parameters before
 * it builds the bind intents. An ISetup disconnect clears the flag and notifies an optional
 * listener.
 */
package com.alraren.control.ctrl.driver.quickset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.DriverParams;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.uei.control.IControl;
import com.uei.control.ISetup;
import com.uei.control.ISetupReadyCallback;

import java.util.HashMap;

/**
 * UEI Control management
 * 
 */
public class UEIQuicksetAppManager {
  /**
   * Only the listener register and remove methods check this for null. Every other static method
   * assumes it is set.
   */
  private static UEIQuicksetAppManager _singleton = null;
  private Context ctx;
  /**
   * Holds 0 until ISetup connects. After that it holds the last session read from the service.
   */
  private long _session = 0;
  private OnServiceDisconnectedListener _serviceDisconnectedListener = null;
  public static final String UEICONTROLSERVICENAME = "com.uei.control.Service";
  public static final String LOGTAG = "QuicksetSampleApplication";
  public static final String UEICONTROLPACKAGEBASENAME ="com.uei.quicksetsdk";
  /**
   * These defaults are static, so once bindServices overwrites them, every later bind uses the new
   * values.
   */
  public static  String UEICONTROLPACKAGE = "com.uei.quicksetsdk.generic";
  public static  String SerialPortName = "/dev/ttyHSL1";
  public static  int  BaudRate = 230400;
  public static  boolean  IsMaxq616Blaster = true;
  
  /**
   * Only QSSetupIsReady sets this to true. An ISetup disconnect or unbindServices sets it back to
   * false.
   */
  private  static boolean _QSServicesReady = false;

  private ISetup _setup;
  
  private IControl _control;

  private long _tickServicesReady = 0;
  
    public static boolean isQSServicesReady() {
		return _QSServicesReady;
	}

	/**
	 * This requires both _singleton and _setup to be set. Any exception, including a null
	 * dereference, is logged and swallowed.
	 */
	public  static void registerServiceReadyCallback() {
	    try
	    {
	    	_singleton._setup.registerSetupReadyCallback(_singleton._servicesReadyCallback);
	    }
	    catch( Exception ex ) {	      
	      LogUtils.logDebug(LOGTAG, ex.toString());
	    }
	}
  
  private ServiceConnection _setupServiceConnection = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      LogUtils.logDebug(LOGTAG, "ISetup disconnected");

      _QSServicesReady = false;
      
      _setup = null;

      if (_singleton._serviceDisconnectedListener != null)
        _singleton._serviceDisconnectedListener.serviceDisconnected();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // This logs the session held before the connection, because _session is updated below.
      LogUtils.logDebug(LOGTAG, "Connect ISetup service: " + _session);
      try
      {
    	// If getSession throws, the ready callback is never registered, and the ready flag stays
    	// false.
    	_setup = new ISetup(service);
        _session = _setup.getSession();
        registerServiceReadyCallback();
      }
      catch( Exception ex ) {	      
        LogUtils.logDebug(LOGTAG, ex.toString());
      }
    }
  };


  private ServiceConnection _controlServiceConnection = new ServiceConnection() {

	  @Override
	  public void onServiceDisconnected(ComponentName name) {
		  LogUtils.logDebug(LOGTAG, "IControl disconnected");
		  _control = null;
	  }

	  @Override
	  public void onServiceConnected(ComponentName name, IBinder service) {
		  LogUtils.logDebug(LOGTAG, "Connect IControl service");
		  _control = new IControl(service);
	  }
  };  
  /**
   * Extending Stub makes the callback a binder object, so the remote service can call it across
   * processes.
   */
  private ISetupReadyCallback _servicesReadyCallback = new ISetupReadyCallback.Stub() {

    @Override
    public void QSSetupIsReady(int statusCode)	{
      try {
        LogUtils.logDebug(LOGTAG,  "QS SDK Services callback: StatusCode = " + statusCode );
        _QSServicesReady = true;
        
        LogUtils.logDebug(LOGTAG, "QS SDK Services init time = " + (System.currentTimeMillis() - _tickServicesReady));

        // Only the first ready notification is needed, so unregister
        LogUtils.logDebug(LOGTAG, "Unregistering ISetupReadyCallback...");
        _setup.unregisterSetupReadyCallback(_servicesReadyCallback);
      }
      catch( Exception ex ) { 
    	  ex.printStackTrace();
      }

    }
  };
  
  /**
   * Later calls return the existing instance and ignore the context passed in.
   */
  public static UEIQuicksetAppManager getSingleton(Context context) {
    if (_singleton == null) {
      _singleton = new UEIQuicksetAppManager();
      _singleton.ctx = context;
      _singleton.onCreate();
    }
    return _singleton;
  }

  public static IControl getControl() {
    return _singleton._control;
  }

  public static ISetup getSetup() {
	  return _singleton._setup;
  }
  
  /**
   * Every call asks the service again through renewSession instead of returning the cached value.
   */
  public static long getSession() {
	  return renewSession();
  }
  
  /**
   * If _setup is null or the call throws RemoteException, the last cached session is returned.
   * That is 0 if ISetup never connected.
   */
  public static long renewSession() {
    if(_singleton._setup != null) {
    	try {
    		_singleton._session = _singleton._setup.getSession();
    	} catch(RemoteException e) { e.printStackTrace(); }
    }
    return _singleton._session;
  }

  /**
   * Set a listener that will be notified if the services are disconnected
   * unexpectedly. If this method is called from an activity, be sure to cancel
   * the operation with the corresponding call to
   * removeServiceDisconnectedListener() before the activity is destroyed to
   * avoid a memory leak.
   *
   * @param listener
   *          the listener
   */
  public static void registerServiceDisconnectedListener(OnServiceDisconnectedListener listener) {
    if ( _singleton != null)
    _singleton._serviceDisconnectedListener = listener;
  }

  public static void removeServiceDisconnectedListener() {
    if ( _singleton != null)
    _singleton._serviceDisconnectedListener = null;
  }

  public interface OnServiceDisconnectedListener {

    void serviceDisconnected();
  }

  /**
   * Called when the singleton is created; binds the UEI services.
   */
  public void onCreate() {
    // Binding starts from here. The connection callbacks go through _singleton, so it must point
    // at this instance first.
    _singleton = this;
    LogUtils.logDebug(LOGTAG, "QuicksetSampleApplication onCreate....");
    bindServices();
  }

  /**
   * Unbinds the UEI services.
   */
  public void onTerminate() {
	LogUtils.logDebug(LOGTAG, "QuicksetSampleApplication onTerminate");
    unbindServices();
  }
  
  /**
   * Unbinds, then ends the whole process.
   */
  public static void exit(){
    _singleton.unbindServices();
    System.exit(0);
  }

  /**
   * Binds the ISetup and IControl services, using the driver's special
   * parameters for package, baud rate and serial port when present.
   */
  public void bindServices() {
	  
	  DriverParams driverParams = DeviceDriverManager.instanceDriverManager()
				.getDriverUEI();
    // Without driver parameters, the static defaults are used. A missing or non-numeric "rate"
    // makes parseInt throw, which stops bindServices before either bind.
    if (!ControlUtils.isNull(driverParams)) {
		HashMap<String, String> hashMap = driverParams.getSpecialParam();
	       UEICONTROLPACKAGE = hashMap.get("package");
	       BaudRate = Integer.parseInt(hashMap.get("rate"));
	       SerialPortName = hashMap.get("port");
	       // For X600 models on devices that report the checked system feature, the port and rate
	       // from the parameters are replaced with fixed values.
	       if (driverParams.getModelContain().contains("X600")) {
				PackageManager packageManager = ctx.getPackageManager();
				if (packageManager != null
						&& packageManager
								.hasSystemFeature("com.letv.leui.deskclock.support_power_off_alarm_mtk")) {
					BaudRate =  115200;
			        SerialPortName = "/dev/ttyMT3";
				}
			}
	}
	  
    LogUtils.logDebug(LOGTAG, "QuicksetSampleApplication bindServices...");
    LogUtils.logInfo("wave","QuicksetSampleApplication package:"+UEICONTROLPACKAGE+" baundRate:"+BaudRate+" serialPort:"+SerialPortName);
    
    // QSSetupIsReady subtracts this value to log how long initialization took.
    _tickServicesReady = System.currentTimeMillis();

    // Both intents point at the same service class, and the action string tells them apart. Only
    // the ISetup intent carries the port, baud rate and blaster extras.
    Intent serviceIntent = new Intent("com.uei.control.ISetup");
    serviceIntent.setClassName(UEICONTROLPACKAGE,UEICONTROLSERVICENAME);
    serviceIntent.putExtra("Port", SerialPortName);    
    serviceIntent.putExtra("Baudrate", BaudRate);
    serviceIntent.putExtra("Maxim", IsMaxq616Blaster);
    // Binding is asynchronous. _setup and _control stay null until the matching onServiceConnected
    // runs.
    ctx.bindService(serviceIntent, _setupServiceConnection, android.content.Context.BIND_AUTO_CREATE);

    serviceIntent = new Intent("com.uei.control.IControl");
    serviceIntent.setClassName(UEICONTROLPACKAGE,UEICONTROLSERVICENAME);
    ctx.bindService(serviceIntent, _controlServiceConnection, android.content.Context.BIND_AUTO_CREATE); 
 

  }

  public void unbindServices() {
    LogUtils.logDebug(LOGTAG, "QuicksetSampleApplication unbindServices...");
    
    try {
      // If the first unbind throws, the second is skipped. Either way, the handles and the flag
      // are cleared below.
      ctx.unbindService(_controlServiceConnection);
      ctx.unbindService(_setupServiceConnection);
    } catch (Exception ex) {
      LogUtils.logError(LOGTAG, ex.toString());
    }
    
    // An explicit unbind does not trigger onServiceDisconnected, so the state is reset here and
    // the disconnect listener is not notified.
    _setup = null;
    _control = null;    
    _QSServicesReady = false;
  }

}
