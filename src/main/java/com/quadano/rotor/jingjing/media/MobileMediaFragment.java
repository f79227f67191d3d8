/*
 * Shows the stored MediaRecord entries in a grid and lets the user open one or select and delete
 * several. The database handle is made in onCreate, the views and adapter once in onCreateView,
 * and records are reloaded in every onResume through loadRecords. In selection mode, taps toggle
 * the adapter's checked flags, and the select, all, cancel and delete buttons swap visibility.
 * deleteSelected removes each checked record's files and row, then reloads. Outside selection mode
 * a tap opens an image or movie player activity with the record in the "record" extra.
 */
package com.quadano.rotor.jingjing.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.b.a.c_2;
import com.b.a.d.b;

import java.util.ArrayList;
import java.util.List;

public class MobileMediaFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private View rootView;
	
	private GridView gridView;
	private TextView noneTv;
	
	private TextView deleteButton;
	private TextView selectButton;
	private TextView allButton;
	private TextView cancelButton;
	
	/**
	 * Decides whether a tap toggles selection or opens the item.
	 */
	private boolean selectionMode = false;
	
	private c_2 database;
	private MediaGridAdapter adapter;
	
	public MobileMediaFragment() {
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static MobileMediaFragment newInstance() {
		return new MobileMediaFragment();
	}
	
	private void loadRecords(){
		List<MediaRecord> list = null;
		try {
			list = database.b(com.b.a.c.c.g.a(MediaRecord.class));//查询MediaRecord表中所有记录
		} catch (b e) {
			e.printStackTrace();
		}
		// If the query throws, an empty list is shown instead, which also brings up the empty
		// message.
		if(list == null){
			list = new ArrayList<MediaRecord>();
		}
		// setRecords also drops any selection state.
		adapter.setRecords(list);
		
		if(list.isEmpty()){
			noneTv.setText(R.string.media_mobile_empty);
			noneTv.setVisibility(View.VISIBLE);
		}else{
			noneTv.setVisibility(View.GONE);
		}
	}
	
	private void openItem(int position){
		MediaRecord record = (MediaRecord) adapter.getItem(position);
		// Records of any other type do nothing on tap.
		if (record.getType() == MediaRecord.MEDIA_TYPE_IMAGE) {
			Intent intent = new Intent(getActivity(),
					MobileImagePlayerActivity.class);
			intent.putExtra("record", record);
			getActivity().startActivity(intent);
		} else if(record.getType() == MediaRecord.MEDIA_TYPE_MOVIE){
			Intent intent = new Intent(getActivity(),MobileVedioPlayerActivity.class);
			intent.putExtra("record", record);
			getActivity().startActivity(intent);
		}
	}
	
	private void showSelectionMode(){
		selectionMode = true;
		
		selectButton.setVisibility(View.GONE);
		allButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		
		adapter.setSelectable(true);
		adapter.notifyDataSetChanged();//通知UI线程“适配器”的底层数据发生改变
	}
	
	private void selectAllItems(){
		adapter.selectAll();
	}
	
	private void exitSelectionMode(){
		selectionMode = false;
		
		selectButton.setVisibility(View.VISIBLE);
		allButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		
		adapter.setSelectable(false);
		// clearSelection already refreshes the grid, so exactly one refresh happens on either
		// branch.
		if(adapter.getSelectedCount() > 0){
			adapter.clearSelection();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private boolean hasSelection(){
		if(adapter.getSelectedCount() == 0){
			// Shown when nothing is checked; delete then does nothing.
			Toast.makeText(getActivity(), R.string.toast_check_selection, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	private void deleteSelected(){
		if(hasSelection()){
			boolean[] states = adapter.getCheckedStates();
			try {
				// Positions come from the adapter's old list, which stays in place until
				// loadRecords runs.
				for(int i=0;i<states.length;i++){
					if(states[i]){
						MediaRecord record = (MediaRecord) adapter.getItem(i);
						FileUtils.deleteFile(record.getFileLocalPath());//删除原文
						FileUtils.deleteFile(record.getThumbLocalPath());//删除缩略图
						database.a(MediaRecord.class,record.getFileName());//删除记录
					}
				}
			} catch (b e) {
				e.printStackTrace();
			}
			
			selectionMode = false;
			adapter.setSelectable(false);
			
			selectButton.setVisibility(View.VISIBLE);
			allButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			
			// Reloads from the database, which also replaces the checked-state array.
			loadRecords();
		}
	}
	
	private void initViews(View rootView) {
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		noneTv = (TextView) rootView.findViewById(R.id.noneTv);
		
		deleteButton = (TextView) rootView.findViewById(R.id.deleteBt);
		selectButton = (TextView) rootView.findViewById(R.id.selectBt);
		allButton = (TextView) rootView.findViewById(R.id.allBt);
		cancelButton = (TextView) rootView.findViewById(R.id.cancelBt);
		
		deleteButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Starts empty; records arrive from loadRecords in onResume.
		adapter = new MediaGridAdapter(getActivity(), new ArrayList<MediaRecord>());
		gridView.setAdapter(adapter);//支持网格显示数据的列表视图
		gridView.setOnItemClickListener(this);
		// Needed by toggleSelection to refresh a single cell.
		adapter.setGridView(gridView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree and its listeners are kept across view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.media_mobiletab,container, false);
			initViews(rootView);
		}
		//将rootView从原父容器中移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so it must be detached before the fragment attaches it
		// again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here so it exists before onResume calls loadRecords.
		database = c_2.a(JJApp.appContext, "quadano_jingjing");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectBt:
			showSelectionMode();
			break;
		case R.id.allBt:
			selectAllItems();
			break;
		case R.id.cancelBt:
			exitSelectionMode();
			break;
		case R.id.deleteBt:
			deleteSelected();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(selectionMode){
			adapter.toggleSelection(position);
		}else{
			openItem(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRecords();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
