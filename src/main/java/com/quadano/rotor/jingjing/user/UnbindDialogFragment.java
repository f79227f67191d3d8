/*
 * Confirmation dialog that removes the current user's Weixin or Weibo login link, chosen by an
 * integer type kept in the fragment arguments. Confirm starts a chain of callbacks.
 * dissociateAuthData drops the auth data, then SaveWeixinAuthCallback or SaveWeiboAuthCallback
 * clears the matching authed flag and saves, and UnbindWeixinCallback or UnbindWeiboCallback
 * reports the result. For any other type, no tip text is set and confirm does nothing.
 */
package com.quadano.rotor.jingjing.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.avos.avoscloud.SaveCallback;

/**
 * 解除绑定对话框
 */
public class UnbindDialogFragment extends DialogFragment implements
        View.OnClickListener {
    // 1: weixin, 2: weibo
    private int unbindType = 0;

    private void confirmUnbind() {
        // Type 0, the field default, or any value other than 1 or 2 starts no request, and the
        // dialog stays open.
        switch (unbindType) {
            case 1:
                unbindWeixin();
                break;

            case 2:
                unbindWeibo();
                break;

            default:
                break;
        }
    }

    private void unbindWeibo() {
        JJUser current = JJUser.getCurrentUser(JJUser.class);
        SaveCallback callback = new UnbindWeiboCallback(this);
        // The chain is built inside out: the final callback is created first and wrapped by the
        // auth callback, which "weibo" selects in dissociateAuthData.
        JJUser.dissociateAuthData(current, "weibo", new SaveWeiboAuthCallback(this, current, callback));
    }

    private void unbindWeixin() {
        JJUser current = JJUser.getCurrentUser(JJUser.class);
        SaveCallback callback = new UnbindWeixinCallback(this);
        // Same chain as unbindWeibo, with "weixin" as the platform key and the Weixin callbacks.
        JJUser.dissociateAuthData(current, "weixin", new SaveWeixinAuthCallback(this, current, callback));
    }

    /**
     * Create the dialog through this method. onCreate reads the type from the arguments, and a
     * fragment built without them would fail there with a NullPointerException.
     */
    public static UnbindDialogFragment newInstance(int unbindType) {
        UnbindDialogFragment newInstance = new UnbindDialogFragment();
        newInstance.setUnbindType(unbindType);
        return newInstance;
    }

    private void setUnbindType(int unbindType) {
        this.unbindType = unbindType;
        // Kept in the arguments too, so a dialog the system re-creates keeps its type.
        Bundle args = new Bundle();
        args.putInt("unbindType", unbindType);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the stored value. getInt returns 0 when the key is absent.
        unbindType = getArguments().getInt("unbindType");
        setStyle(STYLE_NO_TITLE, R.style.HttpDialogStyle);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_alert, container, false);

        ((TextView) root.findViewById(R.id.titleTv)).setText(R.string.unbind_title);
        TextView tips = (TextView) root.findViewById(R.id.tipsTv);

        // For types 1 and 2 the tip comes from a string resource. For any other type the tip keeps
        // whatever dlg_alert sets.
        switch (unbindType) {
            case 1:
                tips.setText(R.string.unbind_weixin);
                break;

            case 2:
                tips.setText(R.string.unbind_weibo);
                break;

            default:
                break;
        }

        Button cancelBt = (Button) root.findViewById(R.id.cancelBt);
        Button confirmBt = (Button) root.findViewById(R.id.confirmBt);
        cancelBt.setOnClickListener(this);
        confirmBt.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBt:
                dismiss();
                break;

            // Confirm does not call dismiss() here. The unbind callbacks call dismiss() only when the final
            // save succeeds.
            case R.id.confirmBt:
                confirmUnbind();
                break;

            default:
                break;
        }
    }
}
