/*
 * Runs the change-password screen, with fields for the old password, the new password and the
 * repeated new password. Submit is enabled only while all three hold at least 6 characters. On
 * submit, the trimmed new and repeated values must be equal; otherwise a toast is shown and
 * nothing is sent. A matching pair is passed with the old password to
 * MKUsersManager.updatePassword while the form is locked. Success saves the current user's
 * username with the new password and closes the screen, and failure re-enables the form and
 * forwards the error to the SDK login callback.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 修改密码
 */
public class MKUpdatePasswordActivity extends MKBaseActivity {
    /**
     * View references assigned in onCreate and read by the watchers, the click handlers and
     * setEnabled.
     */
    EditText _oldPasswordEt, _newPasswordEt, _copyPasswordEt;
    LinearLayout _backBtn;
    Button _loginBtn;
    MKLoadingView _loadingView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userupdate_layout"));
        _oldPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_oldpassword_et"));
        _newPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_newpassword_et"));
        _copyPasswordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_copypassword_et"));

        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _loadingView = new MKLoadingView(this);
        // Submit stays disabled until a watcher sees all three fields at the minimum length.
        _loginBtn.setEnabled(false);
        _loadingView.hide();


        _oldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                // Each of the three watchers tests its own new text together with the other two
                // fields, so the button follows whichever field changed last; for example, lengths
                // of 6, 6 and 5 leave it off until the repeated field gains one more character.
                if (s.toString().length() >= 6 && _newPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _copyPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _copyPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                if (s.toString().length() >= 6 && _oldPasswordEt.getText().length() >= 6 && _newPasswordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Back always returns to MKUserCenterActivity, finishing this screen first and then
        // applying the back animation.
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MKUpdatePasswordActivity.this, MKUserCenterActivity.class);
                MKUpdatePasswordActivity.this.finish();
                MKUpdatePasswordActivity.this.startActivity(intent);
                MKUIUtils.backViewAnim(MKUpdatePasswordActivity.this);
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPasswrod = _oldPasswordEt.getText().toString().trim();
                final String newPasswrod = _newPasswordEt.getText().toString().trim();
                final String copyPasswrod = _copyPasswordEt.getText().toString().trim();

                // Compares the trimmed strings exactly, so "abc123" against "abc124" shows the
                // mismatch toast and no request is made; the old password is not compared with
                // anything here.
                if (!newPasswrod.equals(copyPasswrod)) {
                    MKUIUtils.showToast(MKUpdatePasswordActivity.this, "两次密码不一致");
                } else {
                    _loadingView.setText("修改中");
                    _loadingView.show();
                    // Locks every control until one of the callbacks restores it, which prevents
                    // repeated submissions while the update is pending.
                    setEnabled(false);

                    MKUsersManager.updatePassword(oldPasswrod, newPasswrod, new MKCallback.IMKUpdatePasswordCallback() {
                        @Override
                        public void updatePasswordSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            // Stores the new password under the current SDK user's username, so a
                            // current user must be set before this screen is used.
                            MKUsersManager.saveLoginInfo(MKUpdatePasswordActivity.this, MKSDK.getInstance().getCurrentUser().getUsername(), newPasswrod);
                            MKUpdatePasswordActivity.this.finish();
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, "修改成功");
                        }

                        @Override
                        public void managerFail(String errorString) {
                            MKUIUtils.showToast(MKUpdatePasswordActivity.this, errorString);
                            _loadingView.hide();
                            setEnabled(true);
                            // Update failures are forwarded to loginFail of the SDK login callback
                            // when one is registered.
                            if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                                MKSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
                            }

                        }
                    });
                }
            }
        });

    }

    /**
     * Enables or disables all five controls together; enabling turns submit on without rechecking
     * field lengths.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _oldPasswordEt.setEnabled(enabled);
        _newPasswordEt.setEnabled(enabled);
        _copyPasswordEt.setEnabled(enabled);
    }
}
