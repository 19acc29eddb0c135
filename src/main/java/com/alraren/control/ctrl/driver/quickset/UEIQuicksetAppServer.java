/*
 * Connects the app to a remote IR setup and control service reached through UEIQuicksetAppManager.
 * When the driver manager reports this driver, the constructor parses a key from the driver
 * parameters, builds an IRActionManager with it, and starts a background wait for the services.
 * Once they are ready, it registers a callback that reloads devices on change, activates the
 * service with the encrypted key and selects a region. Later calls pass the current session and
 * the encrypted key to getSetup() or getControl() to list types and brands, add or remove devices,
 * and send, test or learn IR codes. getDeviceTypes, getBrands and isSetupMapAvailable first run
 * hasValidSession, and brand lists are decorated with translations parsed from a brand XML that
 * getDeviceTypes fetches.
 */
package com.alraren.control.ctrl.driver.quickset;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.DriverParams;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.uei.control.AirConDevice;
import com.uei.control.Device;
import com.uei.control.IControlCallback;
import com.uei.control.IDevice;
import com.uei.control.IRAction;
import com.uei.control.ISetup;
import com.uei.control.ResultCode;
import com.uei.encryption.helpers.CallerHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UEIQuicksetAppServer implements UEIQuicksetAppManager.OnServiceDisconnectedListener {
	/**
	 * Compared against device type names: getBrands requires an exact match, while addDevice only
	 * checks that the name contains it.
	 */
	public static final String AirConDeviceType = "Aircon";
	/**
	 * Created lazily by getInstance, so only the context from the first call is ever used.
	 */
	private static UEIQuicksetAppServer uAppServer;
	private String TAG = "QuicksetAppServer";
	/**
	 * Limit for the sleep-and-retry loop that hasValidSession runs on status 9.
	 */
	private static final int MAXRETRIES = 3;
	
	/**
	 * Created only in the constructor when the driver check passes; new Handler() binds to the
	 * constructing thread's Looper, and every posted Runnable runs there.
	 */
	private Handler _handler = null;

	private CallerHelper _authenticator = new CallerHelper();
	/**
	 * Raw key bytes from initEncryptionKey; service calls send them only in encrypted form via
	 * _authenticator.
	 */
	private byte[] _encryptionKey = null;

	/**
	 * Counts consecutive status-9 retries; reset to 0 on a valid session or after giving up.
	 */
	private int _retries = 0;
	private boolean _useDeviceCategory = false;

	/**
	 * Replaced in the constructor by an instance built with the key; without the driver check
	 * passing it stays the shared singleton.
	 */
	public IRActionManager commandManager = IRActionManager.getSingleton();
	
	/**
	 * Maps an English brand name to its translated name; rebuilt by parseBrandXMLBytes and read by
	 * displayBrands.
	 */
	private Hashtable<String, String> _brandTranslations = new Hashtable<String, String>();
	/**
	 * displayBrands returns this same list object each time, so an earlier caller's list is
	 * cleared and refilled by the next call.
	 */
	private ArrayList<String> _brands = new ArrayList<String>();
	private ArrayList<BrandItem> _brandItems = new ArrayList<BrandItem>();

	/**
	 * Service callbacks may arrive off the handler thread, so the reload is posted to _handler and
	 * skipped when no control object is available.
	 */
	private IControlCallback _controlCallback = new IControlCallback.Stub() {
		@Override
		public void devicesChanged() {
			_handler.post(new Runnable() {
				public void run() {
					if (UEIQuicksetAppManager.getControl() != null) {
						try {
							getDevices();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
	};

	private class BrandItem {
		public BrandItem(int index, String name) {
		}
	}
	
	private DeviceDriverManager driverManager = DeviceDriverManager.instanceDriverManager();
	private DriverParams driverParams;

	/**
	 * Order matters: driverParams must be set before initEncryptionKey, and the key must exist
	 * before IRActionManager and initServices use it.
	 */
	public UEIQuicksetAppServer(Context context) {
		if (driverManager.isUEI()) {
			_handler = new Handler();
			driverParams = driverManager.getDriverUEI();
			initEncryptionKey();
			UEIQuicksetAppManager.getSingleton(context);
			commandManager = new IRActionManager(_encryptionKey);
			initServices();
		}
	}
	
	public static UEIQuicksetAppServer getInstance(Context context){
		if (uAppServer == null) {
			uAppServer = new UEIQuicksetAppServer(context);
		}
		return uAppServer;
	}

	/**
	 * Strips the first and last characters of check_code, splits on commas and parses each piece
	 * as a byte, e.g. "[3,-1,7]" gives {3,-1,7}. Pieces outside -128..127 or containing spaces
	 * throw NumberFormatException. With null driverParams the key is left unchanged.
	 */
	public byte[] initEncryptionKey(){
		if (!ControlUtils.isNull(driverParams)) {
			String checkCode = driverParams.getSpecialParam().get("check_code");
			checkCode = checkCode.substring(1, checkCode.length() - 1);
			String[] digitStrings = checkCode.split(",");
			byte[] authKey = new byte[digitStrings.length];
			for (int i = 0; i < digitStrings.length; i++) {
				authKey[i] = Byte.parseByte(digitStrings[i]);
			}
			_encryptionKey = authKey;
		}
		return _encryptionKey;
	}
	
	/**
	 * Polls readiness every 50 ms for up to 20 seconds on a new thread; if the services never
	 * become ready, the thread ends without registering anything.
	 */
	public void initServices(){
		new Thread() {
			@Override
			public void run() {
				try {
					long startup = System.currentTimeMillis();
					while (System.currentTimeMillis() - startup < 20000) {
						if (UEIQuicksetAppManager.isQSServicesReady()) {
							// Registration runs on the polling thread, while activation and region
							// selection are posted to _handler.
							UEIQuicksetAppManager.getControl().registerCallback(_controlCallback);
							UEIQuicksetAppManager.registerServiceDisconnectedListener(UEIQuicksetAppServer.this);
							_handler.post(new Runnable() {
								
								public void run() {
									try {
										if (UEIQuicksetAppManager.getSetup().activateQuicksetService(getAuthKey())) {
											LogUtils.logDebug(TAG,"Activated Quickset services.");
										}else{
											getLastResultCode("Failed to activated Quickset services. ");
										}
										// Runs whether or not activation succeeded.
										UEIQuicksetAppManager.getSetup().selectRegion(8);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								
							});
							// Stops polling after the first successful readiness check.
							return;
						}
						Thread.sleep(50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	
	/**
	 * Removes the listener and exits the manager before unregistering the callback; a
	 * RemoteException is only printed.
	 */
	public void disconnected() {
		try {
			UEIQuicksetAppManager.removeServiceDisconnectedListener();
			UEIQuicksetAppManager.exit();
			UEIQuicksetAppManager.getControl().unregisterCallback(_controlCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void serviceDisconnected() {
	}

	/**
	 * Encrypts _encryptionKey with CallerHelper into Base64 text; computed anew on every call.
	 */
	public String getAuthKey() {
		return _authenticator.getEncryptedStringBase64(_encryptionKey);
	}

	/**
	 * resultCode stays 1 if the remote call throws, so a line is still logged; nothing is logged
	 * when no setup object exists.
	 */
	public void getLastResultCode(String prefix) {	
		if (UEIQuicksetAppManager.getSetup() != null) {
			int resultCode = 1;
			try {
				resultCode = UEIQuicksetAppManager.getSetup()
						.getLastResultcode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			LogUtils.logDebug(TAG,prefix + " Last result code = " + resultCode + " - "
					+  ResultCode.getString(resultCode));
		}
	}
	
	/**
	 * IR devices come first, then air-con devices. A null array from either query makes
	 * Arrays.asList throw NullPointerException, which propagates to the caller.
	 */
	public ArrayList<IDevice> getDevices() throws RemoteException{
		ArrayList<IDevice> devices = new ArrayList<IDevice>();
			devices.addAll(Arrays.asList(getIRDevices()));
			devices.addAll(Arrays.asList(getAirConDevices()));
		return devices;
	}
	
	public Device[] getIRDevices() throws RemoteException{
		Device[] allDevices = UEIQuicksetAppManager.getControl().getDevices();
		LogUtils.logDebug(TAG, "retrieveDevices: " + (allDevices == null ? "null" : allDevices.length));
		getLastResultCode("retrieve devices: ");
		return allDevices;
	}
	
	public AirConDevice[] getAirConDevices() throws RemoteException{
		AirConDevice[] allDevices = UEIQuicksetAppManager.getControl().getAirConDevices();
		LogUtils.logDebug(TAG, "retrieve AirConDevices: " + (allDevices == null ? "null" : allDevices.length));
		getLastResultCode("retrieve Aircon devices: ");
		return allDevices;
	}
	
	/**
	 * Returns true for status 0 (resetting retries) and for status 6 after renewing the session.
	 * Status -1 reactivates the service and returns true only on success. Status 9 waits and
	 * re-checks. Any other status, or a missing setup object, returns false. A RemoteException
	 * returns false after posting the invalid-session Runnable.
	 */
	private boolean hasValidSession() {
		boolean isValid = true;
		ISetup setup = UEIQuicksetAppManager.getSetup();
		long session = UEIQuicksetAppManager.getSession();
		
		try {
			if (setup != null) {
				int status = setup.validateSession(session);
				if(status!=0){
					getLastResultCode("Invalid session result: ");
				}
				switch (status) {
				case 0:
					_retries = 0;
					break;

				case 6:
					UEIQuicksetAppManager.renewSession();
					break;
				case -1: {
					try {
						if (UEIQuicksetAppManager.getSetup().activateQuicksetService(getAuthKey())) {
							LogUtils.logDebug(TAG,"Activated Quickset services.");
							return true;
						}else{
							getLastResultCode("Failed to activated Quickset services. ");
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return false;
				}
				case 9: {
					// Example: with _retries at 0, 1 and 2 it sleeps 1 s and recurses each time; a
					// fourth status 9 sees 3, resets the counter and fails. The sleeps block the
					// calling thread.
					if (_retries < MAXRETRIES) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						_retries++;
						return hasValidSession();
					}
					_retries = 0;
					showFatalError();
					return false;
				}
				default:
					showFatalError();
					return false;
				}
			} else {
				handleServicesDisconnected();
				return false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			isValid = false;
		}
		
		if (!isValid) {
			showInvalidSession();
		}
		return isValid;
	}
	
	private void showInvalidSession() {
		_handler.post(new Runnable() {

			public void run() {
			}
		});		
	}

	private void handleServicesDisconnected() {
		_handler.post(new Runnable() {

			public void run() {
			}
		});		
	}

	private void showFatalError() {
		_handler.post(new Runnable() {

			public void run() {
			}
		});		
	}

	/*
	 * brands translation
	 */
	private List<String> displayBrands(String[] brands) {
		// A null array returns the previous list unchanged. With a translation, "Acme" mapped to
		// "X" is listed as "X(Acme)", and a missing or empty translation keeps the raw name.
		if (brands != null) {
			_brands.clear();
			_brandItems.clear();
			// The table is filled only after getDeviceTypes has fetched the XML; until then names
			// pass through untranslated, and _brandItems is not refilled in that branch.
			if(_brandTranslations!=null && _brandTranslations.size()>0){
				for (int i = 0; i< brands.length; i++) {
			    	String translatedBrand = _brandTranslations.get(brands[i]);
			    	if (translatedBrand != null && translatedBrand.length() > 0) {
			    		BrandItem item = new BrandItem(i, translatedBrand);
			    		_brands.add(translatedBrand + "(" + brands[i] + ")");
			    		_brandItems.add(item);
			    	} else {
			    		BrandItem item = new BrandItem(i, brands[i]);
			    		_brands.add(brands[i]);
			    		_brandItems.add(item);
			    	}
				}
			}else{
				 _brands.addAll(Arrays.asList(brands));
			}
		}
		return _brands;
	}
	
	public List<String> getAirConBrands(){
		List<String> results = null;
		try {
			// Searches with empty text and without a session check; any exception yields null
			// rather than an empty list.
			String[] brands = UEIQuicksetAppManager.getSetup().searchAirConBrands(
					UEIQuicksetAppManager.getSession(), getAuthKey(), "");
			results = displayBrands(brands);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * device types general
	 */
	public String[] getDeviceTypes(){
		String[] results = null;
		try {
			if (this.hasValidSession()) {
				if (_useDeviceCategory) {
					results = UEIQuicksetAppManager.getSetup().getDeviceCategories(	UEIQuicksetAppManager.getSession(), getAuthKey());
					
				} else {
					results = UEIQuicksetAppManager.getSetup().getDeviceTypes(UEIQuicksetAppManager.getSession(), getAuthKey()); 
				}
				retrieveBrandTranslationXML();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/*
	 * brands general
	 */
	public List<String> getBrands(List<String> deviceTypes, int dType){
		List<String> results = new ArrayList<String>();
		try {
			if (this.hasValidSession()) {
				// dType serves both as the index into deviceTypes and as the type argument to the
				// service, so deviceTypes must be ordered the way the service numbers its types.
				if (deviceTypes.get(dType).compareTo(AirConDeviceType)==0) {
					results = getAirConBrands();
				} else {
					String[] brands = UEIQuicksetAppManager.getSetup().getBrands(
							UEIQuicksetAppManager.getSession(), getAuthKey(), dType);
					results = displayBrands(brands);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	 public int getCodesetResult(List<String> deviceTypes,int dType, int brand) throws Exception{
		 // The count depends only on the brand index and the session; deviceTypes and dType do not
		 // affect it.
		 return UEIQuicksetAppManager.getSetup().getCodesetCountByBrand(UEIQuicksetAppManager.getSession(), getAuthKey(),brand);
	 }
	
	public void sendTestIRCmd(int codeSet){
		try {
			// Status 6 renews the session but the test is not retried; the finally block sends the
			// stop command even after a failure or RemoteException.
			int result= UEIQuicksetAppManager.getSetup().testFunctionStartIR(UEIQuicksetAppManager.getSession(), getAuthKey(), codeSet);
			if(result != 0){
				LogUtils.logInfo(TAG, "Result =  " + ResultCode.getString(result));
				if (result == 6) {
					UEIQuicksetAppManager.renewSession();
				}
			} 
		} catch (RemoteException e) {
			LogUtils.logInfo(TAG, "RemoteException:" + e.getMessage()) ;
		}finally{
			sendTestStopCmd();
		}
	}
	
	public void sendTestStopCmd(){
		// If the remote call throws, -1 is what gets logged.
		int result = -1;
		try {
			result = UEIQuicksetAppManager.getSetup().testFunctionStopIR(UEIQuicksetAppManager.getSession(), getAuthKey());
		} catch (RemoteException e) {
			LogUtils.logError(TAG, "RemoteException:" + e.getMessage()) ; 
		} 
		LogUtils.logError(TAG, "Result =  " + ResultCode.getString(result));
	}
	
	public void sendIR(int deviceId,int key){
		// stopIR runs right after the send, and is skipped if sendIR throws.
		IRAction irAction = new IRAction(deviceId, key, 0);
		try {
			int result = UEIQuicksetAppManager.getControl().sendIR(irAction);
			LogUtils.logInfo(TAG, "sendIR result:" + result) ;
			UEIQuicksetAppManager.getControl().stopIR();
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
	
	public IDevice addDevice(List<String> deviceTypes,int dType,int brand,String devName,boolean useCurrentSetupMapDevice) throws RemoteException{
		// Air-con devices are added by brand index and named devName plus " AirCon". Other types
		// use either the current setup map or the brand index, and devName is not used.
		if (deviceTypes.get(dType).contains(AirConDeviceType)) {
			return UEIQuicksetAppManager.getSetup().addAirConDeviceByIndex(UEIQuicksetAppManager.getSession(),getAuthKey(), devName+" AirCon", brand);
		} else {
			if(useCurrentSetupMapDevice){
				return UEIQuicksetAppManager.getSetup().addCurrentSetupMapDevice(UEIQuicksetAppManager.getSession(), getAuthKey());
			}else{
			return UEIQuicksetAppManager.getSetup().addDevice(UEIQuicksetAppManager.getSession(),getAuthKey(), brand);
			}
		}
	}
	public int removeDevice(int devId) throws RemoteException{
	return UEIQuicksetAppManager.getSetup().removeDevice(UEIQuicksetAppManager.getSession(),getAuthKey(),devId);
 }

	public int testLearnFinished(int deviceId,String functionIdStr,String learnedData,boolean isLearnNew) throws RemoteException{
		int result = 0;
		// learnedData is used only when adding a new function. functionIdStr is parsed only when
		// editing and must be a decimal integer, or NumberFormatException is thrown.
		if(isLearnNew){
			result = UEIQuicksetAppManager.getSetup().addLearnedIRFunction( UEIQuicksetAppManager.getSession(),_authenticator.getEncryptedStringBase64(_encryptionKey),deviceId , learnedData);
		}else{
			result = UEIQuicksetAppManager.getSetup().editIRFunctionWithLearnedData(UEIQuicksetAppManager.getSession(),	_authenticator.getEncryptedStringBase64(_encryptionKey),deviceId,
							(Integer.parseInt(functionIdStr)));
		}
		LogUtils.logInfo(TAG, "testLearnFinished result:" + result) ;
		return result;
	}
	
	public int startLearn() throws RemoteException{
		return UEIQuicksetAppManager.getSetup().startIRLearning(UEIQuicksetAppManager.getSession(),_authenticator.getEncryptedStringBase64(_encryptionKey));
	}
	
	public void testLearnedCMD() throws RemoteException{
		int result = -1;
		// Starts the learned-function test and stops it immediately; the second result overwrites
		// the first.
		result = UEIQuicksetAppManager.getSetup().testLearnedFunctionStartIR(UEIQuicksetAppManager.getSession(),_authenticator.getEncryptedStringBase64(_encryptionKey));
		LogUtils.logInfo(TAG, "testLearnedCMD result:" + result) ;
		result = UEIQuicksetAppManager.getSetup().testFunctionStopIR(	UEIQuicksetAppManager.getSession(),	_authenticator.getEncryptedStringBase64(_encryptionKey));
		LogUtils.logInfo(TAG, "testLearnedCMD result:" + result) ;
	}
	 /*
	  * retrieve brand translation
	  */
	private void retrieveBrandTranslationXML() {
		// Requests the "cn" brand XML; if the fetch fails, the translations from the previous
		// parse stay in place.
		byte[] brandData = null;
		try {
			brandData = UEIQuicksetAppManager.getSetup().getBrandXMLFile(
					UEIQuicksetAppManager.getSession(), getAuthKey(), "cn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (brandData != null) {
			parseBrandXMLBytes(brandData);
		} else {
			LogUtils.logDebug(TAG, "retrieveBrandTranslationXML: Failed to get Brand XML data.");
		}
	}
	
	private void parseBrandXMLBytes(byte[] xmlBytes) {
	   	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc;
        InputSource inStream;
		InputStreamReader isr = null;
    	String lang = "";
    	String name = "";
    	String enBrand = "";
    	String cnBrand = "";

		// The table is replaced before parsing, so a parse error leaves it empty or partly filled.
		_brandTranslations = new Hashtable<String, String>();
		
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			inStream = new InputSource();
			// The Java "Unicode" charset decodes the bytes as UTF-16, using a byte-order mark if
			// one is present.
			isr = new InputStreamReader(new ByteArrayInputStream(xmlBytes), "Unicode");
			inStream.setCharacterStream(isr);

			doc = builder.parse(inStream);
            NodeList brandsNodeList = doc.getElementsByTagName("Brand");

            // For each Brand element, items are matched case-insensitively on lang "en" or "cn",
            // and the last match of each kind wins.
            for (int i = 0; i < brandsNodeList.getLength(); i ++) {
                Element brandElement = (Element) brandsNodeList.item(i);
                NodeList brandList = brandElement.getElementsByTagName("item");
                
            	enBrand = "";
            	cnBrand = "";

            	for (int j = 0; j < brandList.getLength(); j ++) {
                    Element node = (Element) brandList.item(j);
                    if (node != null) {
	        			lang = node.getAttribute("lang");
	        			name = node.getAttribute("name");
	        			
	        			if (lang.compareToIgnoreCase("en") == 0) {
	        				enBrand = name;
	        			} else if (lang.compareToIgnoreCase("cn") == 0) {
	        				LogUtils.logDebug(TAG, "##### Brand: " + lang + " - " + name);
	        				cnBrand = name;
	        			}
                    }
                }
            	
            	// Only brands with an English name are stored, and the first occurrence wins; an
            	// empty translated name makes displayBrands fall back to the raw name.
            	if (enBrand != null && enBrand.length() > 0 && !_brandTranslations.containsKey(enBrand)) {
            		_brandTranslations.put(enBrand, cnBrand);
            	}
            }					
		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
		} catch (SAXException e) { 
			System.out.println("Wrong XML file structure: " + e.getMessage());
		} catch (IOException e)	{
			System.out.println("I/O exeption: " + e.getMessage());
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean isSetupMapAvailable(int devId){
		 // Returns false when the session check fails or any exception is thrown.
		 boolean result = false;
		 try {
			if (hasValidSession()) {
			      result = UEIQuicksetAppManager.getSetup().isSetupMapAvailable(UEIQuicksetAppManager.getSession(),getAuthKey(),devId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return result;
	}
	
	public boolean isItwoDevice() {
		if (!ControlUtils.isNull(driverParams)) {
			// When params exist, they must contain a "version" entry; the result is true only for
			// exactly "2".
			return driverParams.getSpecialParam().get("version").equals("2");
		}
		return false;
	}
	
}
