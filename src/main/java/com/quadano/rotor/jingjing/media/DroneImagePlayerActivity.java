/*
 * Displays one image record from the "record" intent extra and lets the user delete it or keep a
 * local copy. setupController wires the views and hands thumbUri to the thumbnail loader, then
 * calls loadImage. loadImage prefers the full local file, then the local thumbnail, and otherwise
 * downloads the source URI into the thumbnail path. Single taps go to DroneToggleListener, and
 * showControls queues handler message 2 for the delayed hide, which showDeleteDialog cancels. A
 * confirmed delete reaches deleteFiles through DroneDialogListener, and deleteFiles removes both
 * local files before sending a request to the device.
 */
package com.quadano.rotor.jingjing.media;

import android.annotation.SuppressLint;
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
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.util.BitmapUtils;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.core.image.ThumbnailLoader;
import com.b.a.c_2;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 图片浏览页面 <br>
 * 显示图片内容，支持删除，支持保存至本地
 */
public class DroneImagePlayerActivity extends BaseActivity {

    // 控制部件
    MatrixImageView imageView;
    private RelativeLayout topPanel;
    LinearLayout actionPanel;
    TextView tipsView;

    // 回调处理
    @SuppressLint("HandlerLeak")
    Handler handler = new DroneImageHandler(this);
    private AlertListener deleteListener;

    // UI状态
    private MediaRecord record;
    private String thumbUri;


    /**
     * 隐藏ActionBar及状态栏
     */
    private void setFullscreen(boolean setFull) {
        // The |= and &= ~ operations change only the FLAG_FULLSCREEN bit, and addFlags/clearFlags
        // change only FLAG_LAYOUT_NO_LIMITS, so toggling back and forth leaves every other window
        // flag as it was.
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

    // 加载图片到视图
    void loadBitmap(String path) {
        // The same 1080 argument is used by MobileImagePlayerActivity.
        // MatrixImageView.setImageBitmap then records its base matrix, or waits for layout if the
        // view has no width yet.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this, path, 1080);
        imageView.setImageBitmap(bitmap);
    }


    // 保存到本地
    private void saveToGallery() {

        // loadImage downloads a missing image into the thumbnail path, so the rename below moves
        // that download to the file path, which loadImage and setupController check first. All
        // steps run synchronously on this thread, so the loading dialog is gone before the toast
        // appears.
        showLoadingDialog();

        // 1、重命名本地文件
        FileUtils.renameFile(record.getThumbLocalPath(), record.getFileLocalPath());

        // 2、更新数据库记录
        c_2 db = c_2.a(JJApp.appContext, "quadano_jingjing");
        // A com.b.a.d.b thrown here is only printed. The dialog is still dismissed and the success
        // toast is still shown.
        try {
            db.a(record);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }

        dismissLoadingDialog();

        Toast.makeText(this, R.string.toast_save_success, Toast.LENGTH_LONG).show();
    }


    // 弹出确认删除框
    private void showDeleteDialog() {
        // 显示对话框时禁止自动隐藏工具条
        handler.removeMessages(2);

        AlertDialogFragment dlg = AlertDialogFragment.newInstance(
                R.string.dlg_delete_player_title,
                R.string.dlg_delete_player_tips, true, R.string.confirm);
        dlg.setListener(deleteListener);

        // The listener is attached before show so that the confirm button reaches
        // DroneDialogListener. "deleteRemoteOneFile" is only the fragment tag.
        dlg.show(getFragmentManager(), "deleteRemoteOneFile");
    }


    // 执行删除操作
    final void deleteFiles() {
        // The local copies go first, and the device request is sent whether or not either delete
        // succeeded.
        FileUtils.deleteFile(record.getFileLocalPath());// 已下载文件
        FileUtils.deleteFile(record.getThumbLocalPath());// 已下载文件
        // This sends the 4003 request with the remote path. DeleteRemoteFileHandler handles the
        // reply.
        deleteRemoteFile(record);
    }

    // 加载图片
    private void loadImage() {
        // 优先加载本地文件
        if (FileUtils.isFileExists(record.getFileLocalPath())) {
            // The full file wins over the thumbnail, so once saveToGallery has renamed a download,
            // later opens show it from the file path.
            loadBitmap(record.getFileLocalPath());
            return;
        }

        // 本地文件不存在则判断缩略图文件
        if (FileUtils.isFileExists(record.getThumbLocalPath())) {
            loadBitmap(record.getThumbLocalPath());
            return;
        }

        // 缩略图和源文件都不存在，则下载源文件到缩略图路径
        imageView.setEnabled(false);
        // The image view is disabled and the tip is shown before the request starts, so taps are
        // ignored while the download is pending.
        tipsView.setVisibility(View.VISIBLE);
        File outFile = new File(record.getThumbLocalPath());
        // The download target is outFile, which is the thumbnail path and not the file path.
        DownloadFileHandler downloadHandler = new DownloadFileHandler(this, outFile);

        // A false result means the request never started. When it is true, this method leaves the
        // view disabled and the tip visible.
        boolean result = HttpWorker.getOnline(record.getFileSrcUri(), null, downloadHandler);
        if (!result) {
            // 请求未能发起，立即恢复页面
            tipsView.setVisibility(View.GONE);
            imageView.setEnabled(true);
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

        // Example: calls at 0 s and at 3 s leave a single message 2, due at 8 s, because
        // removeMessages drops the first one before the new one is queued.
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
        // Handles the ids registered with setOnClickListener(this) in setupController. Any other
        // id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.deleteBt:
                showDeleteDialog();
                break;
            case R.id.downloadBt:
                saveToGallery();
                break;
            case R.id.backBt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupController, because its findViewById lookups search
        // this content view.
        setContentView(R.layout.media_drone_imageplayer);

        // 初始化控件
        setupController();
    }

    private void setupController() {
        // 初始化数据
        record = (MediaRecord) getIntent().getSerializableExtra("record");
        // With no extra, thumbUri becomes the empty string.
        if (record != null) {
            thumbUri = record.getThumbSrcUri();
        } else {
            thumbUri = "";
        }

        // Activity标题
        TextView titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setText(record.getFileName());

        // 返回按钮
        ImageView backBt = (ImageView) this.findViewById(R.id.backBt);
        backBt.setVisibility(View.VISIBLE);
        backBt.setOnClickListener(this);

        deleteListener = new DroneDialogListener(this);


        // 顶部面板
        topPanel = (RelativeLayout) findViewById(R.id.topPanel);
        // 底部面板
        actionPanel = (LinearLayout) findViewById(R.id.actionPanel);

        // 显示图像视图
        imageView = (MatrixImageView) findViewById(R.id.imageIv);
        imageView.setOnSingleTapListener(new DroneToggleListener(this));

        // 提示视图
        tipsView = (TextView) findViewById(R.id.tipsTv);

        // 底部操作部件
        ImageView downloadBt = (ImageView) findViewById(R.id.downloadBt);
        downloadBt.setOnClickListener(this);
        // The save button is offered only while the full local file is missing.
        if (FileUtils.isFileExists(record.getFileLocalPath())) {
            downloadBt.setVisibility(View.GONE);
        }
        ImageView deleteBt = (ImageView) findViewById(R.id.deleteBt);
        deleteBt.setOnClickListener(this);

        // 初始显示缩略图
        com.b.a.a_2 loader = ThumbnailLoader.getLoader();
        loader.a(imageView, thumbUri, null);

        // 加载图片
        loadImage();
    }

    // 删除设备上的文件
    private void deleteRemoteFile(MediaRecord record) {
        // 准备查询参数
        RequestParams params = new RequestParams();
        // The device path is sent as the "str" request parameter, alongside the fixed custom and
        // cmd values in the query string.
        params.put("str", record.getFileRemotePath());

        HttpWorker.getFromDevice("?custom=1&cmd=4003", params, new DeleteRemoteFileHandler(this));
    }

}
