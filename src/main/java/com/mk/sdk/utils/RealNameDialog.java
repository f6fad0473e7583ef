/*
 * Shows a form for name and ID number that back and outside touches cannot dismiss. Submit sends
 * both values, trimmed, through MKUsersManager.realNameAuth. On success it stores the real-name
 * flag and calls onSuccess. On failure it shows the message as a toast and calls onCancel, the
 * same as the cancel button.
 */
package com.mk.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 实名认证窗口：把姓名和身份证号提交到服务器
 */
public class RealNameDialog {
    /**
     * Each button press leads to exactly one of these calls, on the main thread; after submit it
     * comes once the server answers.
     */
    public interface IRealNameDialogOnClickListener {
        void onSuccess();

        void onCancel();
    }

    private final AlertDialog dialog;

    public RealNameDialog(Context context, IRealNameDialogOnClickListener listener) {
        // The layout and both ids are looked up by name, so they must exist in the app's package.
        View view = LayoutInflater.from(context).inflate(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, "mk_realname_layout"), null);
        EditText realNameEt = view.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_realname_et"));
        EditText idCardEt = view.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_idcard_et"));
        dialog = new AlertDialog.Builder(context).setTitle("实名认证").setView(view).setCancelable(false)
                .setNegativeButton("取消", (d, which) -> listener.onCancel())
                .setPositiveButton("提交", (d, which) -> MKUsersManager.realNameAuth(realNameEt.getText().toString().trim(), idCardEt.getText().toString().trim(), new MKCallback.IMKRealNameCallback() {
                    @Override
                    public void realNameSuccess() {
                        // Stored before onSuccess runs, so the listener already sees the flag.
                        UsLocalSaveHelper.getInstance().setRealNameState(true);
                        listener.onSuccess();
                    }

                    @Override
                    public void managerFail(String errorString) {
                        MKUIUtils.showToast(context, errorString);
                        listener.onCancel();
                    }
                })).create();
    }

    public void show() {
        dialog.show();
    }
}
