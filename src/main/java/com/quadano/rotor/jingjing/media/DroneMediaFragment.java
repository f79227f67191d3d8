/*
 * Shows the drone's media records in a grid and lets the user select them for download or
 * deletion. Records are fetched over HTTP on each resume and reload, and RecordsResponseHandler
 * parses them, merges in queued downloads and hands them to the adapter. Download and delete work
 * goes to the MediaDownloadManager, whose progress and completion come back as local broadcasts
 * that DownloadReceiver turns into MediaHandler messages. The receiver is active only between
 * onResume and onPause, and it relies on fields set up in onCreate and onActivityCreated.
 */
package com.quadano.rotor.jingjing.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.DownloadState;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.dialog.AlertSupportDialogFragment;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.service.JJCameraService;
import com.quadano.rotor.jingjing.core.service.MediaDownloadManager;
import com.quadano.rotor.jingjing.home.HomeTabActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class DroneMediaFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	HomeTabActivity homeActivity;
	
    private IntentFilter receiverFilter;
    private BroadcastReceiver updateReceiver;
    private MediaDownloadManager downloadManager;
    /**
     * Created once in onCreate and given to every delete confirmation dialog this fragment shows.
     */
    AlertListener confirmListener;
	
	private final int loadMessage = 1;
	private final int deleteDoneMessage = 2;
	private final int updateMessage = 3;
	private final int notifyMessage = 4;
    /**
     * Created with the fragment, so it delivers messages on the looper of the thread that
     * constructed it. DownloadReceiver posts codes 2 and 4 to it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MediaHandler(this);
    
    /** 下载广播管理器 */
	private LocalBroadcastManager broadcastManager;

	/**
	 * True while the grid shows checkboxes. It decides whether an item click toggles selection or
	 * acts on the record.
	 */
	private boolean selectionMode = false;
    
    //UI Resource
    private TextView downloadBtn;
    private TextView deleteBtn;
    private TextView selectBtn;
    private TextView allBtn;
    private TextView cancelBtn;
    TextView emptyView;
    private GridView gridView;
    DroneMediaGridAdapter adapter;
	
	public DroneMediaFragment() {
        super();
    }
	
    private void unregisterReceiver() {
    	broadcastManager.unregisterReceiver(updateReceiver);
	}
    
    /**
     * Starts an asynchronous fetch whose result goes to RecordsResponseHandler. When getFromDevice
     * reports that it could not send, the empty view shows the error text at once.
     */
    final void loadRecords(){
        boolean success = HttpWorker.getFromDevice("?custom=1&cmd=3015", null, new RecordsResponseHandler(this));
        if(!success){
        	emptyView.setText(R.string.media_drone_error);
        	emptyView.setVisibility(View.VISIBLE);
        }
    }
	
	private void enterSelectionMode() {
		// Selection is refused while a download is running.
		if(JJCameraService.getInstance(getActivity()).isDownloading()){
			Toast.makeText(getActivity(), R.string.toast_can_select, Toast.LENGTH_SHORT).show();
			return;
		}
		selectionMode = true;
		selectBtn.setVisibility(View.GONE);
		allBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		downloadBtn.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		adapter.setSelectable(true);
		adapter.notifyDataSetChanged();
	}

	private void selectAll() {
		adapter.selectAll();
		
	}

	/**
	 * Both branches end in a redraw that hides the checkboxes. deselectAll already notifies the
	 * adapter, so the explicit notify is needed only when nothing was selected.
	 */
	private void exitSelectionMode() {
		selectionMode = false;
		selectBtn.setVisibility(View.VISIBLE);
		allBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		downloadBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.GONE);
		adapter.setSelectable(false);
		if(adapter.getSelectedCount()>0){
			adapter.deselectAll();
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private boolean hasSelection() {
		if(adapter.getSelectedCount()!=0){
			return true;
		}else{
			Toast.makeText(getActivity(), R.string.toast_check_selection, Toast.LENGTH_SHORT).show();
			return false ;
		}
	}
	
	/**
	 * Reached through message 2 after the delete broadcast. It refreshes the list from the device
	 * and closes the progress dialog opened by deleteSelectedLocal.
	 */
	final void onDeleteFinished() {
		loadRecords();
    	homeActivity.dismissHttpDialog();
    	Toast.makeText(getActivity(), R.string.toast_delete_finish, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Queues each selected record whose download has not finished, so finished ones are not
	 * fetched again, then starts the queue.
	 */
	private void downloadSelected() {
		if(!hasSelection()){
			return;
		}
		boolean[] selectedFiles = adapter.getSelected();
		for(int i=0;i<selectedFiles.length;i++){
			if(selectedFiles[i]){
				MediaRecord record = (MediaRecord) adapter.getItem(i);
				if(record.getDownloadState()!=DownloadState.FINISHED){
					downloadManager.enqueueDownload(record);
				}
			}
		}
		// Must stay after the loop: selectedFiles is the adapter's own array, and leaving
		// selection mode clears it through deselectAll.
		exitSelectionMode();
		Toast.makeText(getActivity(), R.string.toast_downloading, Toast.LENGTH_SHORT).show();
		downloadManager.startDownload();
		
	}

	/**
	 * When deleteDroneFirst is set, the user confirms first in a dialog whose listener calls
	 * deleteSelectedLocal. Otherwise the delete runs directly.
	 */
	private void deleteSelected() {
		if(!hasSelection()){
			return;
		}
		if(!JJApp.deleteDroneFirst){
			deleteSelectedLocal();
		}else{
			AlertSupportDialogFragment dialog = AlertSupportDialogFragment 
					.newInstance(R.string.dlg_delete_drone_title, R.string.dlg_delete_drone_tips);
			dialog.setListener(confirmListener);
			dialog.show(getFragmentManager(), "checkDelete");
		}
	}
	
	/**
	 * Shows the progress dialog, then either queues each selected record or, when every record is
	 * selected, deletes all files at once. For example, 5 records with 3 selected gives three
	 * enqueueDelete calls and then startDelete, while 5 of 5 selected gives deleteAllFiles.
	 */
	final void deleteSelectedLocal(){
		homeActivity.showHttpDialog(R.string.toast_delete_start, false);
		boolean[] selectedFiles = adapter.getSelected();
		if(adapter.getSelectedCount()!=adapter.getCount()){
			for(int i=0;i<selectedFiles.length;i++){
				if(selectedFiles[i]){
					MediaRecord record = (MediaRecord) adapter.getItem(i);
					downloadManager.enqueueDelete(record);
				}
			}
			// Called only after the queue is filled, because it clears the flags read above.
			exitSelectionMode();
			downloadManager.startDelete();
		}else{
			exitSelectionMode();
			downloadManager.deleteAllFiles();
		}
	}

	public static DroneMediaFragment newInstance() {
        return new DroneMediaFragment();
    }
	
	/**
	 * Replaces each remote record with the queued download that has the same file name, so the
	 * grid shows live download state and progress. Remote order is kept, and queued records that
	 * are absent from the remote list are left out. For example, remotes [a, b, c] with queue [b']
	 * gives [a, b', c]. With an empty queue the remote list itself is returned.
	 */
	ArrayList<MediaRecord> mergeWithDownloading(ArrayList<MediaRecord> remotes) {
		ArrayList<MediaRecord> list = new ArrayList<MediaRecord>();
		LinkedList<MediaRecord> downloads = downloadManager.getDownloadQueue();
		if(downloads.size()==0){
			return remotes;
		}
		for(MediaRecord remote : remotes){
			boolean updated = false;
			for(MediaRecord local : downloads){
				if(local.getFileName().equals(remote.getFileName())){
					list.add(local);
					updated = true;
					break;
				}
			}
			if(!updated){
				list.add(remote);
			}
		}
		return list;
	}

	private void bindViews(View view) {
        downloadBtn= (TextView) view.findViewById(R.id.downloadBt);
        deleteBtn= (TextView) view.findViewById(R.id.deleteBt);
        selectBtn= (TextView) view.findViewById(R.id.selectBt);
        allBtn= (TextView) view.findViewById(R.id.allBt);
        cancelBtn= (TextView) view.findViewById(R.id.cancelBt);
        gridView= (GridView) view.findViewById(R.id.gridView);
        emptyView= (TextView) view.findViewById(R.id.noneTv);
        
        downloadBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
        allBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        adapter = new DroneMediaGridAdapter(getActivity(), new ArrayList<MediaRecord>());
        gridView.setAdapter(adapter);
    	gridView.setOnItemClickListener(this);
    	// The adapter needs the grid so that toggleSelection can update a single checkbox.
    	adapter.setGridView(gridView);
	}
	
	private void openRecord(MediaRecord record) {
		// type 1 is an image, type 2 a video
		if(record.getType() == MediaRecord.MEDIA_TYPE_IMAGE){
			Intent i = new Intent(getActivity(), DroneImagePlayerActivity.class);
			i.putExtra("record", record);
			getActivity().startActivity(i);
		}else if(record.getType() == MediaRecord.MEDIA_TYPE_MOVIE){
			Intent i = new Intent(getActivity(), DroneVedioPlayerActivity.class);
			i.putExtra("record", record);
			getActivity().startActivity(i);
		}
	}
	
	private void registerReceiver() {
		broadcastManager.registerReceiver(updateReceiver, receiverFilter);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.media_dronetab, container, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadManager = JJCameraService.getInstance(JJApp.appContext);
		confirmListener = new DeleteConfirmListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The host must be a HomeTabActivity, or this cast throws ClassCastException.
		homeActivity = (HomeTabActivity) getActivity();
		
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    	receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.quadano.rotor.jingjing.download_update");
        receiverFilter.addAction("com.quadano.rotor.jingjing.delete_finished");
    	updateReceiver = new DownloadReceiver(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downloadBt:
			downloadSelected();
			break;
		case R.id.deleteBt:
			deleteSelected();
			break;
		case R.id.selectBt:
			enterSelectionMode();
			break;
		case R.id.allBt:
			selectAll();
			break;
		case R.id.cancelBt:
			exitSelectionMode();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaRecord item = (MediaRecord) adapter.getItem(position);
		if(selectionMode){
			adapter.toggleSelection(position);
		}else{
			if(item.getDownloadState()==DownloadState.WAITING||item.getDownloadState()==DownloadState.LOADING){
				downloadManager.cancelDownload(item);
				return;
			}
			openRecord(item);
		}
	} 
	
	@Override
	public void onResume() {
		registerReceiver();
		loadRecords();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Paired with registerReceiver in onResume. Broadcasts sent while paused are not handled,
		// and the next onResume reloads the list.
		unregisterReceiver();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
