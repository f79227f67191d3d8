/*
 * Dialog for editing the current user's nickname. The input is filled from the current user when
 * the view is built. On confirm, a non-empty value is set on the current user and saved in the
 * background without a callback, and then a local broadcast with the update_userinfo action is
 * sent. Both buttons close the dialog.
 */
package com.quadano.rotor.jingjing.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;

/**
 * 编辑用户昵称的弹框
 */
public class NicknameDialogFragment extends DialogFragment implements
        View.OnClickListener {
    private String   nickname;
    private EditText nicknameInput;

    public static NicknameDialogFragment newInstance() {
        return new NicknameDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the HttpDialogStyle theme applied.
        setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_username, container, false);

        nicknameInput = (EditText) root.findViewById(R.id.usernameEt);
        nicknameInput.setText(JJUser.getCurrentUser(JJUser.class).getNickName());
        Button cancelBt = (Button) root.findViewById(R.id.cancelBt);
        Button confirmBt = (Button) root.findViewById(R.id.confirmBt);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBt:
                dismiss();
                break;
            case R.id.confirmBt:
                saveNickname();
                // dismiss() runs after saveNickname whether or not the nickname was empty.
                dismiss();
                break;
            default:
                break;
        }
    }

    private void saveNickname() {
        nickname = nicknameInput.getEditableText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so a name made only of spaces
        // passes and is saved.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            JJUser.getCurrentUser(JJUser.class).setNickName(nickname);
            // The save runs without a callback, so a failed save is not reported. The broadcast
            // below goes out as soon as the save starts, not when it ends.
            JJUser.getCurrentUser().saveInBackground();
            // The same action is sent by UnbindWeiboCallback and UnbindWeixinCallback, so one
            // receiver registered for it hears all three.
            Intent intent = new Intent("com.quadano.rotor.jingjing.update_userinfo");
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }
}
