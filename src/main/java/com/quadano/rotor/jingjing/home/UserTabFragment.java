/*
 * Shows the signed-in user's profile tab and routes each row tap to a dialog, another activity or
 * logout. Views are inflated once and cached in rootView; initViews wires every clickable row to
 * onClick and loads the portrait from its local file or, failing that, from the cloud through
 * PortraitCallback. updateUserInfo refreshes the name and binding labels on every onResume, and
 * also whenever UserInfoReceiver hears the update broadcast, which is registered only between
 * onStart and onStop. Portrait changes run through startActivityForResult: the camera (request 1)
 * or the gallery (request 2) feeds a square crop (request 3), whose bitmap is saved locally,
 * uploaded and shown.
 */
package com.quadano.rotor.jingjing.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.quadano.rotor.jingjing.core.util.BitmapUtils;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.core.widget.CircleImageView;
import com.quadano.rotor.jingjing.logon.LogonActivity;
import com.quadano.rotor.jingjing.protocol.AboutActivity;
import com.quadano.rotor.jingjing.protocol.IntroAcitivty;
import com.quadano.rotor.jingjing.user.BindMobileActivity;
import com.quadano.rotor.jingjing.user.NicknameDialogFragment;
import com.quadano.rotor.jingjing.user.SelectImageDialogFragment;
import com.quadano.rotor.jingjing.user.UnbindDialogFragment;
import com.quadano.rotor.jingjing.wbapi.WBAuthActivity;
import com.quadano.rotor.jingjing.wxapi.WXEntryActivity;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UserTabFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	
	/**
	 * Package-private rather than private, so PortraitCallback can set the downloaded bitmap on
	 * it.
	 */
	CircleImageView headView;
	private TextView usernameView;
	private TextView mobileStatusView;
	private TextView weixinStatusView;
	private TextView weiboStatusView;
	private RelativeLayout mobileLayout;
	
	/**
	 * These three are created in onActivityCreated, which the lifecycle runs before onStart
	 * registers the receiver.
	 */
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver userInfoReceiver;
	private IntentFilter filter;

	/**
	 * 更新用户信息
	 */
	final void updateUserInfo() {
		// Reads the current user on each call, so the labels reflect whatever the bind screens or
		// dialogs changed since the last refresh; a null or empty nickname shows the unset text.
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		// 昵称
		if(TextUtils.isEmpty(user.getNickName())) {
			usernameView.setText(R.string.unset);
		}else {
			usernameView.setText(user.getNickName());
		}
		// 手机
		if(user.isMobileAuthed()) {
			mobileStatusView.setText(user.getMobilePhoneNumber());
			// A disabled row no longer delivers clicks, so once the mobile number is verified the
			// bind-mobile screen can't be opened from here.
			mobileLayout.setEnabled(false);
		}else {
			mobileStatusView.setText(R.string.unbind);
			mobileLayout.setEnabled(true);
		}
		// 微信
		if(user.isWeixinAuthed()) {
			weixinStatusView.setText(R.string.bind);
		}else {
			weixinStatusView.setText(R.string.unbind);
		}
		// 微博
		if(user.isWeiboAuthed()) {
			weiboStatusView.setText(R.string.bind);
		}else {
			weiboStatusView.setText(R.string.unbind);
		}
	}

	/**
	 * 注册用户信息广播
	 */
	private void registerUserInfoReceiver() {
		localBroadcastManager.registerReceiver(userInfoReceiver, filter);
	}

	/**
	 * 注销用户信息广播
	 */
	private void unregisterUserInfoReceiver() {
		localBroadcastManager.unregisterReceiver(userInfoReceiver);
	}

	/**
	 * 显示昵称设置Dialog
	 */
	private void showNicknameDialog() {
		DialogFragment newFragment = NicknameDialogFragment.newInstance();
		newFragment.show(getChildFragmentManager(), "nickname");
	}

	/**
	 * 显示头像选择Dialog
	 */
	private void showPortraitDialog() {
		DialogFragment newFragment = SelectImageDialogFragment.newInstance();
		newFragment.show(getChildFragmentManager(), "SelectImageDialogFragment");
	}

	/**
	 * 查看使用说明
	 */
	private void openIntro() {
		Intent intent = new Intent(getActivity(), IntroAcitivty.class);
		startActivity(intent);
	}

	/**
	 * 绑定手机
	 */
	private void openBindMobile() {
		Intent intent = new Intent(getActivity(), BindMobileActivity.class);
		startActivity(intent);
	}

	/**
	 * 绑定微信
	 */
	private void bindWeixin() {
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		// Tapping an already bound account offers to unbind it (type 1 here, type 2 from
		// bindWeibo); otherwise authorization starts.
		if(user.isWeixinAuthed()) {
			showUnbindDialog(1);
		}else {
			// 跳转到WXEntryActivity，进行微信授权
			Intent intent = new Intent(getActivity(), WXEntryActivity.class);
			intent.putExtra(WXEntryActivity.WEIXIN_FUNC_KEY, WXEntryActivity.WEIXIN_AUTH);
			startActivity(intent);
		}
	}

	/**
	 * 绑定微博
	 */
	private void bindWeibo() {
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		if(user.isWeiboAuthed()) {
			showUnbindDialog(2);
		}else {
			// 进行新浪微博授权
			Intent intent = new Intent(getActivity(), WBAuthActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 查看关于信息
	 */
	private void openAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 注销
	 */
	private void logout() {
		// Clears the cloud session before going to logon, and finishing the host activity keeps
		// Back from returning to the signed-in tabs.
		AVUser.logOut();
		Intent intent = new Intent(getActivity(), LogonActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	public static UserTabFragment newInstance() {
		UserTabFragment fragment = new UserTabFragment();
		return fragment;
	}

	/**
	 * 显示解除绑定窗口
	 * @param unbindType
	 */
	private void showUnbindDialog(int unbindType) {
		// The type is handed unchanged to UnbindDialogFragment; the callers here pass 1 for weixin
		// and 2 for weibo.
		DialogFragment newFragment = UnbindDialogFragment.newInstance(unbindType);
		newFragment.show(getChildFragmentManager(), "unbind");
	}

	/**
	 * 保存用户头像文件
	 * 并上传头像文件到云端
	 * @param bitmap
	 */
	private void saveAndUploadPortrait(Bitmap bitmap) {
		if(bitmap != null) {
			JJUser user = JJUser.getCurrentUser(JJUser.class);
			
			// Each call makes a fresh file name, so earlier portraits stay on disk and the user
			// record points at the newest one.
			String filename = FileUtils.createImageFileName();
			String path = StoragePaths.externalDir + "/quadano/drone/portraits/" + filename;
			// 保存头像到本地
			BitmapUtils.saveBitmap(bitmap, 100, path);									// 100为质量
			// 上传头像服务器
			AVFile avfile = null;
			// If the upload file can't be created the error is only logged, and avfile stays null:
			// the portrait is still stored locally and shown, but no cloud copy is attached.
			try {
				avfile = AVFile.withAbsoluteLocalPath(filename, path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(avfile != null){
				avfile.saveInBackground();
				user.setPortraitAttached(avfile);
			}
			// 设置本地头像路径
			user.setPortraitLocal(path);
			
			// One save persists both the attached file, if any, and the local path, so initViews
			// will prefer this local file on the next start.
			user.saveInBackground();
			// The preview changes at once, without waiting for the background saves to finish.
			headView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 剪裁图片
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inline as a
		// bitmap in the "data" extra, which onActivityResult reads under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 初始化各个控件对象
	 */
	private void initViews(View rootView) {
		// title
		TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
		titleTv.setText(R.string.me);
		// mobile status tv
		mobileStatusView = (TextView) rootView.findViewById(R.id.mobileStatusTv);
		// weixin status tv
		weixinStatusView = (TextView) rootView.findViewById(R.id.weixinStatusTv);
		// weibo status tv
		weiboStatusView = (TextView) rootView.findViewById(R.id.weiboStatusTv);
		// username tv
		usernameView = (TextView) rootView.findViewById(R.id.usernameTv);
		RelativeLayout introLayout = (RelativeLayout) rootView.findViewById(R.id.introRl);
		mobileLayout = (RelativeLayout) rootView.findViewById(R.id.mobileRl);
		RelativeLayout weixinLayout = (RelativeLayout) rootView.findViewById(R.id.weixinRl);
		RelativeLayout weiboLayout = (RelativeLayout) rootView.findViewById(R.id.weiboRl);
		RelativeLayout aboutLayout = (RelativeLayout) rootView.findViewById(R.id.aboutRl);
		Button logoutBt = (Button) rootView.findViewById(R.id.
				logoutBt);
		headView = (CircleImageView) rootView.findViewById(R.id.headIv);
		// 头像初始化
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		String portraitPath = user.getPortraitLocal();
		// A local file from an earlier saveAndUploadPortrait takes priority; otherwise the cloud
		// copy is fetched asynchronously and applied by PortraitCallback, and if neither exists
		// the default image stays.
		if(FileUtils.isFileExists(portraitPath)) {
			// 加载本地头像
			Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
			if(bitmap != null) {
				headView.setImageBitmap(bitmap);
			}
		}else {
			// 获取远程头像
			AVFile avfile = user.getPortraitAttached();
			if(avfile != null) {
				avfile.getDataInBackground(new PortraitCallback(this));
			}
		}
		
		// Every row shares this fragment as its listener, and onClick dispatches on the view id.
		usernameView.setOnClickListener(this);
		headView.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		weiboLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutBt.setOnClickListener(this);
	}

	/**
	 * 相机拍照
	 */
	protected void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image into thumbnailFile instead of returning it, so request
		// 1 in onActivityResult crops that file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(thumbnailFile));
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 从本地图片中选择
	 */
	protected void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The chosen image comes back as a content Uri in the result intent's data, handled under
		// request code 2.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Named once when the fragment is constructed, so repeated photos in one fragment instance
	 * overwrite the same file.
	 */
	private File thumbnailFile = new File(
			StoragePaths.externalDir + "/quadano/drone/thumbnail/", FileUtils.createImageFileName());
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so initViews and the portrait load
		// run only once per fragment instance.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.hometab_user, container, false);
			initViews(rootView);
		}
		
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent; the cached view may still be attached to a container
		// from an earlier pass, and adding it again would throw.
		if(parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The request codes form a chain: 1 (camera) and 2 (gallery) both lead to cropImage, whose
		// result arrives as 3 and is saved; any other code reaches only the super call.
		switch(requestCode) {
		case 1:
			// A cancelled camera leaves no new picture in thumbnailFile.
			if(resultCode == Activity.RESULT_OK) {
				Uri uri = Uri.fromFile(thumbnailFile);
				cropImage(uri);
			}
			break;
		case 2:
			if(intent != null) {
				Uri data = intent.getData();
				cropImage(data);
			}
			break;
		case 3:
			// A null bitmap from the crop is ignored by saveAndUploadPortrait.
			if(intent != null) {
				Bitmap bitmap = intent.getParcelableExtra("data");
				saveAndUploadPortrait(bitmap);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取本地广播
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		
		filter = new IntentFilter();
		// Matches the update_userinfo action, which UserInfoReceiver answers by calling
		// updateUserInfo.
		filter.addAction("com.quadano.rotor.jingjing.update_userinfo");
		
		userInfoReceiver = new UserInfoReceiver(this);
	}
	
	@Override
	public void onStart() {
		// Registration pairs with onStop, so broadcasts update the labels only while the tab is
		// started; onResume covers anything sent in between.
		super.onStart();
		// 注册广播
		registerUserInfoReceiver();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 注销广播
		unregisterUserInfoReceiver();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.headIv:
			showPortraitDialog();
			break;
		case R.id.usernameTv:
			showNicknameDialog();
			break;
		case R.id.introRl:
			openIntro();
			break;
		case R.id.mobileRl:
			openBindMobile();
			break;
		case R.id.weixinRl:
			bindWeixin();
			break;
		case R.id.weiboRl:
			bindWeibo();
			break;
		case R.id.aboutRl:
			openAbout();
			break;
		case R.id.logoutBt:
			logout();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes after returning from the bind, unbind or nickname screens, which may have
		// changed the user while the receiver was unregistered.
		updateUserInfo();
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
