/*
 * Lists the extra keys of one remote control: stored keys that the standard key list of its device
 * type lacks. The constructor takes the control and its data from ControlUtil, parses the device
 * type and builds items once. getView then labels each key by its own name, by the type's key-name
 * map, or by the raw key.
 */
package com.alraren.control.ctrl.adapter;

import static com.alraren.control.sys.util.ControlUtils.isEmptyList;
import static com.alraren.control.sys.util.ControlUtils.isEmptyString;
import static com.alraren.control.sys.util.ResourceUtils.getResourceId;
import static com.alraren.control.sys.util.ResourceUtils.idType;
import static com.alraren.control.sys.util.ResourceUtils.layoutType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alraren.control.ctrl.adscache.RemoteKeyLists;
import com.alraren.control.ctrl.adscache.RemoteKeyMapper;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.driver.service.ControlData;
import com.alraren.control.ctrl.driver.service.ControlUtil;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.sys.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams") 
public class ExpandAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<RemoteControlData> items = new ArrayList<RemoteControlData>();
	private ControlData controlData;
	private RemoteControl remoteControl;
	/**
	 * Key-to-label map for the device type, filled in buildExpandList and read by getView as the
	 * second label choice.
	 */
	public HashMap<String,String> keyNames;
	private int deviceType;
	public ExpandAdapter(Context context,ControlUtil util){
		this.context = context;
		this.controlData = util.getControlData();
		this.remoteControl = util.getControl();
		this.inflater = LayoutInflater.from(context);
		// Requires getRcSBType to hold a decimal integer; otherwise parseInt throws and
		// construction fails.
		deviceType = Integer.parseInt(remoteControl.getRcSBType());
		buildExpandList(deviceType);
	}

	@SuppressWarnings("incomplete-switch")
	private void buildExpandList(int deviceType){
		RemoteKeyMapper rkm = new RemoteKeyMapper(deviceType);
		RemoteKeyLists rkl = new RemoteKeyLists(deviceType);
		List<String> lists = new ArrayList<String>();
		keyNames = new HashMap<String,String>();
		// Device types 1, 4 and 11 share the set-top-box key lists; types not listed here leave
		// lists and keyNames empty.
		switch (deviceType) {
			case 2: 
				lists =rkl. getTvKeys();
				keyNames = rkm.getTvKeys();
				break;
			case 1:
			case 4:
			case 11:
				lists =rkl. getStbKeys();
				keyNames = rkm.getStbKeys();
				break;
			case 5: 
				  lists= rkl.getProjectorKeys();
				  keyNames = rkm.getProjectorKeys();
				break;
			case 3:
				  lists =rkl. getDvdKeys();
				  keyNames = rkm.getDvdKeys();
				break;
			case 15: 
				  lists = rkl.getAirPurifierKeys();
				  keyNames = rkm.getAirPurifierKeys();
				break;
		    case 6:
				lists= rkl.getFannerKeys();
				keyNames = rkm.getFannerKeys();
				break;	
			case 12:
				lists= rkl.getSweeperKeys();
				keyNames = rkm.getSweeperKeys();
				break;
		}
		// Whether the connection type supports learning. When true, every candidate key is kept
		// whatever its stored value.
		boolean isStudy=DeviceDriverManager.instanceDriverManager().isStudyByDevice(remoteControl.getConnType());	
		
		if(!isEmptyList(controlData.getRcDatas())){
				int count = controlData.getRcDatas().size();
				// keep keys that the standard key list of this device type does not contain
				for(int i=0; i<count; i++){			
					// Keys containing "_r" are skipped altogether.
					if( !controlData.getRcDatas().get(i).getRcdKey().contains("_r")){	
						// With an empty list, as for unlisted device types, every key passes this
						// check.
						if(!lists.contains(controlData.getRcDatas().get(i).getRcdKey())){
							// Without learning, a key is kept only if its entry in getData() has a
							// non-empty value, so getData() is expected to hold an entry for each
							// such key. E.g. for a TV (type 2), a key missing from getTvKeys that
							// has a stored value is added.
							if(isStudy||!isEmptyString(controlData.getData().get(controlData.getRcDatas().get(i).getRcdKey()).getRcdValue())){
							  items.add(controlData.getRcDatas().get(i));								
							}							
						}
					}
				}	
				
			LogUtils.logError("ExpandAdapter:", "expandKeyRDatas:"+items);
		}
	}


	/**
	 * Returns the live list, so changes made by callers show in this adapter.
	 */
	public List<RemoteControlData> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		if(convertView == null){
			convertView = inflater.inflate(getResourceId(context, layoutType, "jd_ctrl_adapter_expand"), null);
		}

		TextView textView = (TextView) convertView.findViewById(getResourceId(context, idType, "key_btn"));
		String keyName = items.get(position).getRcdKeyName();
		// E.g. a key with no own name but an entry in keyNames shows that entry; with neither it
		// shows the raw key string.
		if(!isEmptyString(keyName)){
			textView.setText(keyName);
		}else{
			if(!isEmptyString(keyNames.get(items.get(position).getRcdKey()))){
				textView.setText(keyNames.get(items.get(position).getRcdKey()));
			}else{
				textView.setText(items.get(position).getRcdKey());
			}
		}
		return convertView;
	}


}
