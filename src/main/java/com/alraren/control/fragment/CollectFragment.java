/*
 * Shows the saved items of one tab as two-line rows. The tab's tag id comes from mTagInfo, which
 * is restored from saved state when present. Tag 8 gets a ListView; any other tag gets a GridView,
 * with two columns for tag 16. loadCollection turns the tab's data into title/text maps, and a
 * SimpleAdapter binds them to the built-in two-line item layout. mActivity is set in onAttach and
 * is used by onCreate, for the spacing, and by loadCollection, for data access, so both depend on
 * the fragment being attached first.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alraren.control.R;
import com.alraren.control.dal.SQLiteDALProgramChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.entities.TagInfo;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectFragment extends Fragment{
	
	private static final String TAG = "CollectFragment";
	private Activity mActivity;
	private TagInfo mTagInfo;
	private static final String KEY_CONTENT = "CollectFragment:Content";
	private GridView mGridView;
	private ListView mListView;
	/**
	 * Pixel value of 8 dp, computed in onCreate and used as the grid's horizontal spacing,
	 * vertical spacing and side padding.
	 */
	int spacing;
	
	/**
	 * mTagInfo stays null with this constructor, so onCreateView can only work if the saved state
	 * supplies the tag under KEY_CONTENT.
	 */
	public CollectFragment(){
		
	}
	
	public CollectFragment(TagInfo info){
		mTagInfo = info;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Brings back the tag stored by onSaveInstanceState when the fragment is recreated; the
		// cast requires TagInfo to be Serializable.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mTagInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
		}
		super.onCreate(savedInstanceState);
		// Converts 8 dp to pixels for the current screen density, for example about 16 px at
		// density 2.
		spacing = ControlUtils.dpToPx(mActivity, 8.0F);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView;
		int id = mTagInfo.getTagId();
		if(id == 8){
			// With a null root the attach flag has no effect, so the inflated layout itself is
			// returned and becomes this fragment's view.
			mainView = inflater.inflate(R.layout.guess, null,true);
			mListView = (ListView)mainView.findViewById(R.id.guess_listView);
		}else{
			mainView = inflater.inflate(R.layout.boot_gridview, null,true);
			mGridView = (GridView)mainView.findViewById(R.id.program_gridview);
			
			// Only tag 16 overrides the column count; other tags keep whatever the layout
			// declares.
			if(id == 16){
				mGridView.setNumColumns(2);
			}
			
			mGridView.setHorizontalSpacing(spacing); // 设置gridview的水平间距
			mGridView.setVerticalSpacing(spacing); // 设置gridview的垂直间距
			mGridView.setPadding(spacing, 0, spacing, 0); // 设置gridview的边距
		}
		// The keys "title" and "text" must match the ones item() writes, or the two text views
		// stay blank.
		SimpleAdapter adapter = new SimpleAdapter(mActivity, loadCollection(id), android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		// Repeats the tag-8 test because only the matching one of mListView and mGridView was
		// assigned above.
		if (id == 8) {
			mListView.setAdapter(adapter);
		} else {
			mGridView.setAdapter(adapter);
		}
		return mainView;
	}

	/**
	 * What the app keeps for a tab: 2 the programme reminders, 4 the favourite channels, 8 the
	 * channels switched to lately; nothing is kept for 16 (goods).
	 */
	private List<Map<String, String>> loadCollection(int id) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		if (id == 2) {
			// The string is a where clause: only rows with status above 0, oldest time first, each
			// shown as channel name plus time with weekday.
			for (ProgramChannel reminder : new SQLiteDALProgramChannel(mActivity).getListChannel("status>0 order by time")) {
				items.add(item(reminder.getCname(), DateUtils2.formatWithWeekday(reminder.getTime(), mActivity)));
			}
		} else if (id == 4 || id == 8) {
			// tag -1 is the favourites' label, 0 the recent channels'
			for (ChannelInfo channel : new ChannelDataManager(mActivity).getChannelsByLabel(1, id == 4 ? -1 : 0)) {
				// Each channel row shows its name over the name of its current column.
				items.add(item(channel.getChannelName(), channel.getCurrColumnName()));
			}
		}
		// Any other tag, for example 16, falls through to an empty list, so the view shows no
		// rows.
		return items;
	}

	/**
	 * Builds one row map under the two keys the adapter reads.
	 */
	private static Map<String, String> item(String title, String text) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("text", text);
		return item;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_CONTENT, mTagInfo);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
