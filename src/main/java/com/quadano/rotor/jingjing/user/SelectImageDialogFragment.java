package com.quadano.rotor.jingjing.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

/**
 * 编辑用户图标的选择框
 */
public class SelectImageDialogFragment extends k implements
        View.OnClickListener {
    /**
     * The host activity, set in a(Activity). The host must implement SelectImageListener.
     */
    private SelectImageListener listener;

    public static SelectImageDialogFragment newInstance() {
        return new SelectImageDialogFragment();
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        // A host that does not implement SelectImageListener fails here with a ClassCastException
        // naming the activity.
        try {
            listener = (SelectImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(1, R.style.HttpDialogStyle);
        b(true);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_select_image, container,
                false);

        TextView album = (TextView) root.findViewById(R.id.albumBt);
        TextView camera = (TextView) root.findViewById(R.id.cameraBt);
        TextView cancel = (TextView) root.findViewById(R.id.cancelBt);

        album.setOnClickListener(this);
        camera.setOnClickListener(this);
        cancel.setOnClickListener(this);

        return root;
    }

    /**
     * The listener is called before a(), and a() still runs when no listener is set.
     */
    private void chooseAlbum() {
        if (null != listener) {
            listener.onAlbumSelected();
        }
        a();
    }

    private void chooseCamera() {
        if (null != listener) {
            listener.onCameraSelected();
        }
        a();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.albumBt:
                chooseAlbum();
                break;

            case R.id.cameraBt:
                chooseCamera();
                break;

            // Cancel only calls a(), and neither listener method runs.
            case R.id.cancelBt:
                a();
                break;

            default:
                break;
        }
    }
}
