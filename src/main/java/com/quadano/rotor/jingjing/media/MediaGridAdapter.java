/*
 * Provides grid cells for a list of MediaRecord, each with a date, an icon shown only for movies,
 * a thumbnail and an optional checkbox. Selection lives in checkedStates, indexed by the same
 * positions as records, with selectedCount kept alongside; setRecords resets both. toggleSelection
 * refreshes only the visible cell through gridView, so setGridView must be called first. selectAll
 * and clearSelection refresh the whole grid.
 */
package com.quadano.rotor.jingjing.media;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.image.ThumbnailLoader;
import com.b.a.a.c_2;
import com.b.a.a_2;

import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
	private List<MediaRecord> records;
	private LayoutInflater inflater;
	private GridView gridView;
	private a_2 imageLoader;
	private c_2  placeholder;
	
	private boolean selectable = false;
	/**
	 * One flag per record position, sized from the list given to the constructor or setRecords.
	 * getCheckedStates returns this array itself, so callers see live values.
	 */
	private boolean checkedStates[];
	/**
	 * Kept in step by toggleSelection, selectAll, clearSelection and setRecords.
	 */
	private int selectedCount;
	
	public MediaGridAdapter(Context context, List<MediaRecord> records) {
		this.records = records;
		if(records != null) {
			this.checkedStates = new boolean[records.size()];//标记原文是否选中
		}
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ThumbnailLoader.getLoader();//缩略图加载器
		placeholder = new c_2();
		placeholder.a(context.getResources().getDrawable(R.drawable.media_default_bg));
	}
	
	/**
	 * Maps the adapter position to a child of the grid, e.g. first visible 12 and position 15 give
	 * child 3. Expects the position to be on screen.
	 */
	private void refreshCheckBox(int position){
		int firstPos = gridView.getFirstVisiblePosition();//程序的第一个可见条目
		
		View itemView = gridView.getChildAt(position - firstPos);//展示的第position条数据
		MediaGridViewHolder holder = (MediaGridViewHolder) itemView.getTag();//getTag():获取设置的数据
		if(holder != null){
			holder.checkBox.setChecked(checkedStates[position]);
		}
	}

	public void selectAll() {
		for(int i=0;i<checkedStates.length;i++){
			checkedStates[i] = true;
		}
		selectedCount = checkedStates.length;
		notifyDataSetChanged();
	}
	
	public void toggleSelection(int position) {
		Log.v("DroneMediaGridAdapter", "setSelection " + position);
		// The count is adjusted from the old state before the flag is flipped.
		if(checkedStates[position]){
			selectedCount--;
		}else{
			selectedCount++;
		}
		checkedStates[position] = !checkedStates[position];
		refreshCheckBox(position);
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setRecords(List<MediaRecord> list) {
		// The previously held list object, unless it is the one given again, is emptied in place
		// before being replaced.
		if(records != null && records != list) {
			records.clear();
		}
		records = list;
		// The fresh array starts all false, so the count matches it at 0.
		selectedCount = 0;
		if(list != null) {
			this.checkedStates = new boolean[list.size()];
		}
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void clearSelection() {
		for(int i=0;i<checkedStates.length;i++){
			checkedStates[i] = false;
		}
		selectedCount = 0;
		notifyDataSetChanged();
	}
	
	public boolean[] getCheckedStates(){
		return checkedStates;
	}
	
	public int getSelectedCount(){
		return selectedCount;
	}
	
	@Override
	public int getCount() {
		return records.size();
	}
	
	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaRecord record = records.get(position);
		MediaGridViewHolder holder = null;
		// Cells are recycled: a new cell stores its holder as a tag, and a reused one reads it
		// back.
		if (convertView == null) {
			holder = new MediaGridViewHolder();
			convertView = inflater.inflate(R.layout.media_mobile_griditem,
					parent, false);
			holder.container = (SquareLayout) convertView.findViewById(R.id.container);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageIv);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateTv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iconIv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);//setTag(Object tag)：通过给视图设置标志来帮助跟踪数据
		} else {
			holder = (MediaGridViewHolder) convertView.getTag();
		}
		holder.dateView.setText(record.getDate());

		if (record.getType() == MediaRecord.MEDIA_TYPE_MOVIE) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		if (selectable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// Set even when the checkbox is hidden, so a recycled cell never shows another position's
		// state.
		holder.checkBox.setChecked(checkedStates[position]);
		
		imageLoader.a(holder.imageView, record.getThumbSrcUri(), placeholder);
		
		return convertView;
	}
	
}
