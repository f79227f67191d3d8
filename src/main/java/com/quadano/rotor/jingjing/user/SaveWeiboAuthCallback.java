/*
 * Second step of the Weibo unbind. When dissociateAuthData ends without error, it clears the
 * user's Weibo authed flag and saves the user with the final callback. On error it shows the
 * unbind-failed toast, the chain stops and the dialog stays open.
 */
package com.quadano.rotor.jingjing.user;

import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;

class SaveWeiboAuthCallback extends SaveCallback {
    final UnbindDialogFragment dialog;
    private final JJUser       user;
    private final SaveCallback callback;

    SaveWeiboAuthCallback(UnbindDialogFragment dialog, JJUser user, SaveCallback callback) {
        this.dialog = dialog;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void done(AVException e) {
        if (e == null) {
            user.setWeiboAuthed(false);
            user.saveInBackground(callback);
        } else {
            Toast.makeText(dialog.getActivity(), R.string.toast_unbind_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
