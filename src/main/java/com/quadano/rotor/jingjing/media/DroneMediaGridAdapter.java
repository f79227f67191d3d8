/*
 * Backs the media grid. Each cell shows a record's date and thumbnail, a video icon for movies, a
 * checkbox while selection is on, and a progress wheel or a downloaded icon depending on download
 * state. The fragment reads the selection array directly to queue downloads or deletes.
 * toggleSelection repaints one visible checkbox in place, while the bulk operations repaint the
 * whole grid. setGridView must be called before toggleSelection.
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
import com.quadano.rotor.jingjing.core.widget.ProgressWheel;
import com.b.a.a.c_2;
import com.b.a.a_2;

import java.util.List;

/**
 * selected holds one flag per position, parallel to records, and selectedCount counts the true
 * flags. setRecords and clear reset both.
 */
public class DroneMediaGridAdapter extends BaseAdapter{
    private boolean selectable = false;
    private GridView gridView;
    private LayoutInflater inflater;
    private List<MediaRecord> records;
    private a_2 imageLoader;
    private c_2 defaultThumb;
    
    private int selectedCount;
    private boolean[] selected;
    
    /**
     * With a null list the flag array stays null, so a non-null list must be supplied through
     * setRecords before cells are drawn.
     */
    public DroneMediaGridAdapter(Context context,List<MediaRecord> records) {
    	this.records = records;
    	if(records!=null){
        	selected = new boolean[records.size()];
    	}
        this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ThumbnailLoader.getLoader();
        this.defaultThumb = new c_2();
        this.defaultThumb.a(context.getResources().getDrawable(R.drawable.media_default_bg));
	}
    
    /**
     * Updates only the checkbox of the cell on screen instead of redrawing the grid. The child
     * index is the position minus the first visible position: position 12 with position 9 at the
     * top gives child 3. The position has to be on screen.
     */
    private void refreshCheckBox(int selectPosition){
    	int firstVisiblePosition = gridView.getFirstVisiblePosition();
		GridViewHolder viewHolder = (GridViewHolder) gridView.getChildAt(selectPosition - firstVisiblePosition).getTag();
		if(viewHolder != null) {
			viewHolder.checkBox.setChecked(selected[selectPosition]);
		}
    }
    
    /**
     * Empties the current list in place, so any caller holding that list sees it empty too.
     */
    public void clear() {
    	records.clear();
    	selected = new boolean[0];
    	selectedCount = 0;
    	notifyDataSetChanged();
	}

	/**
	 * The count is adjusted from the old flag before the flag is flipped. The position must lie
	 * within the current flag array.
	 */
	public void toggleSelection(int position) {
		Log.v("DroneMediaGridAdapter", "setSelection "+position);
		if(selected[position]){
			selectedCount--;
		} else {
			selectedCount++;
		}
		selected[position] = !selected[position];
		refreshCheckBox(position);
	}
    
    public void setGridView(GridView view) {
		this.gridView = view;
	}

    public void setRecords(List<MediaRecord> records) {
		// The previous list, unless it is the one given again, is emptied in place before being
		// replaced. The new flag array is sized to the new list, with nothing selected.
		if(this.records != null && this.records != records){
			this.records.clear();
		}
		this.records = records;
		selectedCount = 0;
		if(records!=null){
			selected = new boolean[records.size()];
		}
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	/**
	 * The count is set to the array length, which equals the record count after setRecords.
	 */
	public void selectAll() {
		for(int i=0;i<selected.length;i++){
			selected[i] = true;
		}
		selectedCount = selected.length;
		notifyDataSetChanged();
	}
	
	public void deselectAll() {
		for(int i=0;i<selected.length;i++){
			selected[i] = false;
		}
		selectedCount = 0;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array, not a copy, so selectAll and deselectAll change what a caller
	 * holding it sees.
	 */
	public boolean[] getSelected() {
		return selected;
	}

	public int getSelectedCount() {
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

	/**
	 * Every item reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A recycled cell's holder is taken from its tag, so view lookups happen only when a cell is
	 * first inflated. Every record-dependent view is set on each call, because a recycled cell
	 * still shows its previous record.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		MediaRecord record = records.get(position);
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = inflater.inflate(R.layout.media_drone_griditem, parent, false);
			holder.container = (SquareLayout) convertView.findViewById(R.id.container);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageIv);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateTv);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iconIv);
			holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progressWheel);
			holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.downloadedIv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		holder.dateView.setText(record.getDate());
		// type 2 is a video
		if(record.getType() == MediaRecord.MEDIA_TYPE_MOVIE){
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
        if(selectable){
        	holder.checkBox.setVisibility(View.VISIBLE);
        }else{
        	holder.checkBox.setVisibility(View.GONE);
        }
        holder.checkBox.setChecked(selected[position]);
        
		imageLoader.a(holder.imageView, record.getThumbSrcUri(), defaultThumb);
		
        switch(record.getDownloadState()){
        case WAITING:
        	holder.progressWheel.setVisibility(View.VISIBLE);
			holder.progressWheel.setText("等待");
			holder.downloadedIcon.setVisibility(View.GONE);
        	break;
        case LOADING:
        	holder.progressWheel.setVisibility(View.VISIBLE);
			holder.progressWheel.setText(record.getDownloadProgress()+"%");
			// Scales the percentage onto a 0 to 360 range: 50 gives 180 and 100 gives 360.
			holder.progressWheel.setProgress((int) (record.getDownloadProgress()*3.6));
			holder.downloadedIcon.setVisibility(View.GONE);
        	break;
        case FINISHED:
			holder.progressWheel.setVisibility(View.GONE);
			holder.downloadedIcon.setVisibility(View.VISIBLE);
			break;
		default:
			holder.progressWheel.setVisibility(View.GONE);
			holder.downloadedIcon.setVisibility(View.GONE);
			break;
        }
		return convertView;
	}
	
}
