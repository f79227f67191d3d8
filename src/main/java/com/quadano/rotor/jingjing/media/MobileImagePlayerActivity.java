/*
 * Shows one image stored on the phone, taken from the "record" intent extra, and finishes at once
 * when the extra is missing. The image is decoded only from the record's local file; if that file
 * is gone, a toast appears and the view stays empty. Taps on the image go to PlayerToggleListener.
 * showControls queues handler message 2 for the delayed hide, and the delete dialog and each share
 * that goes ahead cancel it. Each share action checks that the file still exists, then starts
 * WXEntryActivity in one of two modes or WBShareActivity with the local path. Confirmed deletes
 * reach deleteFiles through PlayerControlCallback; it removes both files, passes the file name to
 * db.a and closes the page.
 */
package com.quadano.rotor.jingjing.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.util.BitmapUtils;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.wbapi.WBShareActivity;
import com.quadano.rotor.jingjing.wxapi.WXEntryActivity;
import com.b.a.c_2;

/**
 * 播放器页面(移动端图片)
 */
public class MobileImagePlayerActivity extends BaseActivity {

    // 控制部件
    private MatrixImageView imageView;
    private RelativeLayout topPanel;
    LinearLayout actionPanel;

    // 回调处理
    @SuppressLint("HandlerLeak")
    Handler handler = new PlayerMessageHandler(this);
    private AlertListener deleteListener;

    // UI状态
    private MediaRecord record;
    private String imagePath;


    /**
     * 隐藏ActionBar及状态栏
     */
    private void setFullscreen(boolean setFull) {
        // Only the FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS bits change, so every other window
        // flag is kept, exactly as in DroneImagePlayerActivity.
        if (setFull) {
            // 隐藏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // 清除
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    // 弹出确认删除框
    private void showDeleteDialog() {
        // 显示对话框时禁止自动隐藏工具条
        handler.removeMessages(2);

        AlertDialogFragment dlg = AlertDialogFragment.newInstance(
                R.string.dlg_delete_player_title,
                R.string.dlg_delete_player_tips, true, R.string.confirm);
        // The listener is set before show so that confirming reaches PlayerControlCallback, which
        // holds this activity.
        dlg.setListener(deleteListener);
        dlg.show(getFragmentManager(), "delete");
    }


    // 执行删除操作
    final void deleteFiles() {
        // 删除本地文件
        FileUtils.deleteFile(record.getFileLocalPath());
        // Neither delete result is checked, so db.a still receives the file name when a file was
        // already gone.
        FileUtils.deleteFile(record.getThumbLocalPath());

        // 删除数据库记录
        c_2 db = c_2.a(JJApp.appContext, "quadano_jingjing");
        try {
            // A com.b.a.d.b is only printed, and the toast and finish still follow.
            db.a(MediaRecord.class, record.getFileName());
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }

        Toast.makeText(this, R.string.toast_delete_finish, Toast.LENGTH_LONG).show();

        // The page closes because the record it displays no longer has local files.
        finish();
    }

    // 分享-微信好友
    private void shareToWeixin() {
        // 判断图片文件是否存在
        if (!FileUtils.isFileExists(record.getFileLocalPath())) {
            Toast.makeText(this, R.string.toast_image_deleted, Toast.LENGTH_LONG).show();
        } else {
            // Cancels the message 2 queued by showControls before the share page opens.
            handler.removeMessages(2);
            // 微信分享
            Intent intent = new Intent(MobileImagePlayerActivity.this, WXEntryActivity.class);
            // Both WeChat targets open WXEntryActivity, and this value (WEIXIN_SHARE_IMAGE_TIMELINE
            // in shareToMoments) is all that tells them apart.
            intent.putExtra(WXEntryActivity.WEIXIN_FUNC_KEY, WXEntryActivity.WEIXIN_SHARE_IMAGE_SESSION);
            // The receiver gets the local file path, which is why its existence is checked first.
            intent.putExtra(WXEntryActivity.WEIXIN_URI_KEY, record.getFileLocalPath());
            startActivity(intent);
        }
    }

    // 分享-朋友圈
    private void shareToMoments() {
        // 判断图片文件是否存在
        if (!FileUtils.isFileExists(record.getFileLocalPath())) {
            Toast.makeText(this, R.string.toast_image_deleted, Toast.LENGTH_LONG).show();
        } else {
            // Same existence check and cancel as shareToWeixin; only the function value differs.
            handler.removeMessages(2);
            // 微信分享
            Intent intent = new Intent(MobileImagePlayerActivity.this, WXEntryActivity.class);
            intent.putExtra(WXEntryActivity.WEIXIN_FUNC_KEY, WXEntryActivity.WEIXIN_SHARE_IMAGE_TIMELINE);
            intent.putExtra(WXEntryActivity.WEIXIN_URI_KEY, record.getFileLocalPath());
            startActivity(intent);
        }
    }

    // 分享-微博
    private void shareToWeibo() {
        // 判断图片文件是否存在
        if (!FileUtils.isFileExists(record.getFileLocalPath())) {
            Toast.makeText(this, R.string.toast_image_deleted, Toast.LENGTH_LONG).show();
        } else {
            handler.removeMessages(2);
            // 微博分享
            Intent intent = new Intent(MobileImagePlayerActivity.this, WBShareActivity.class);
            // The Weibo page receives WEIBO_SHARE_IMAGE and the same local path.
            intent.putExtra(WBShareActivity.WEIBO_FUNC_KEY, WBShareActivity.WEIBO_SHARE_IMAGE);
            // Same local path as the two WeChat shares.
            intent.putExtra(WBShareActivity.WEIBO_URI_KEY, record.getFileLocalPath());
            startActivity(intent);
        }
    }

    /**
     * 显示控制界面及状态栏
     * 5秒后自动隐藏
     */
    final void showControls() {
        topPanel.setVisibility(View.VISIBLE);
        actionPanel.setVisibility(View.VISIBLE);
        setFullscreen(false);

        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * 隐藏控制界面及状态栏
     */
    final void hideControls() {
        topPanel.setVisibility(View.GONE);
        actionPanel.setVisibility(View.GONE);
        setFullscreen(true);
    }

    @Override
    public void onClickAction(View view) {
        // Handles the ids registered with setOnClickListener(this) in onCreate. Any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.backBt:
                finish();
                break;
            case R.id.weixinBt:
                shareToWeixin();
                break;
            case R.id.pengyouquanBt:
                shareToMoments();
                break;
            case R.id.weiboBt:
                shareToWeibo();
                break;
            case R.id.deleteBt:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_mobile_imageplayer);

        // 初始化控件
        // 初始化数据
        record = (MediaRecord) getIntent().getSerializableExtra("record");
        // finish does not end onCreate, so this return is what stops the lines below from running
        // without a record.
        if (record == null) {
            finish();
            return;
        }

        // Activity标题
        TextView titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText(record.getFileName());

        // 返回按钮
        ImageView backBt = (ImageView) this.findViewById(R.id.backBt);
        backBt.setVisibility(View.VISIBLE);
        backBt.setOnClickListener(this);

        deleteListener = new PlayerControlCallback(this);


        // 顶部面板
        topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        // 底部面板
        actionPanel = (LinearLayout) findViewById(R.id.actionPanel);

        // 显示图像视图
        imageView = (MatrixImageView) findViewById(R.id.imageIv);
        imageView.setOnSingleTapListener(new PlayerToggleListener(this));

        // 底部操作部件
        ImageView deleteBt = (ImageView) findViewById(R.id.deleteBt);
        deleteBt.setOnClickListener(this);

        ImageView weixinBt = (ImageView) findViewById(R.id.weixinBt);
        weixinBt.setOnClickListener(this);
        ImageView pengyouquanBt = (ImageView) findViewById(R.id.pengyouquanBt);
        pengyouquanBt.setOnClickListener(this);
        ImageView weiboBt = (ImageView) findViewById(R.id.weiboBt);
        weiboBt.setOnClickListener(this);

        // 本地图片
        if (FileUtils.isFileExists(record.getFileLocalPath())) {
            imagePath = record.getFileLocalPath();
            // imagePath is set only on this branch. Decoding uses the same 1080 argument as
            // DroneImagePlayerActivity, and MatrixImageView then records its base matrix or waits
            // for layout.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this, imagePath, 1080);
            imageView.setImageBitmap(bitmap);
        } else {
            // Without a local file the page stays open with usable panels, and each share action
            // later shows this same toast.
            Toast.makeText(this, R.string.toast_image_deleted, Toast.LENGTH_LONG).show();
        }
    }
}
