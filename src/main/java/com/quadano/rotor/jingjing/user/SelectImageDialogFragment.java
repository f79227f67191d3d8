/*
 * Picker dialog offering album, camera or cancel. The host activity is taken as a
 * SelectImageListener when the fragment attaches. An album or camera click calls the matching
 * listener method and then closes the dialog. The fragment opens neither the album nor the camera
 * itself; what happens next is up to the host.
 */
package com.quadano.rotor.jingjing.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;

/**
 * 编辑用户图标的选择框
 */
public class SelectImageDialogFragment extends DialogFragment implements
        View.OnClickListener {
    /**
     * The host activity, set in onAttach. The host must implement SelectImageListener.
     */
    private SelectImageListener listener;

    public static SelectImageDialogFragment newInstance() {
        return new SelectImageDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement SelectImageListener makes attach throw
        // ClassCastException, with the host's toString at the start of the message. Showing this
        // dialog from such an activity therefore fails as soon as it attaches.
        try {
            listener = (SelectImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the HttpDialogStyle theme. Back or touching outside cancels it without
        // calling the listener.
        setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The three options are TextViews used as buttons, and each click goes to onClick below.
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
     * The listener is called before dismiss(), and dismiss() still runs when no listener is set.
     */
    private void chooseAlbum() {
        if (null != listener) {
            listener.onAlbumSelected();
        }
        dismiss();
    }

    /**
     * Same order as chooseAlbum: the listener runs first and the dialog closes after.
     */
    private void chooseCamera() {
        if (null != listener) {
            listener.onCameraSelected();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three option views are ignored.
        switch (v.getId()) {
            case R.id.albumBt:
                chooseAlbum();
                break;

            case R.id.cameraBt:
                chooseCamera();
                break;

            // Cancel only calls dismiss(), and neither listener method runs.
            case R.id.cancelBt:
                dismiss();
                break;

            default:
                break;
        }
    }
}
