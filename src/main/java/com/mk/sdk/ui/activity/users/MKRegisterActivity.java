/*
 * Runs the account registration screen. It reads an integer "RegisterType " extra: 2 pre-fills a
 * random 9-character username and a 6-character password shown in plain text, and 1 masks the
 * password. The submit button stays enabled only while both fields hold at least 6 characters.
 * Submitting calls MKUsersManager.registerUser; on success the user, order auth type and real-name
 * state are stored, and then either the real-name dialog or onRegisterSuccess follows.
 * onRegisterSuccess notifies the SDK login callback, saves the credentials and schedules a
 * screenshot once storage permission is held, then finishes; failures re-enable the form and are
 * forwarded to loginFail.
 */
package com.mk.sdk.ui.activity.users;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mike.permission.MkPermissionHandler;
import com.mike.permission.inf.IMkPermissionCallback;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册账号
 */
public class MKRegisterActivity extends MKBaseActivity {
    /**
     * View references bound in onCreate; every listener and helper below reads them, so they must
     * be assigned before any callback can fire.
     */
    RelativeLayout contentRelativeLayout;
    EditText _usernameEt, _passwordEt;
    LinearLayout _backBtn;
    Button _loginBtn;
    MKLoadingView _loadingView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT, "mk_userregister_layout"));

        contentRelativeLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_user_register_ly"));
        _usernameEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_username_et"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_password_et"));
        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_title_back_ly"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.ID, "mk_green_btn"));
        _loadingView = new MKLoadingView(this);
        // Submit starts disabled; only the text watchers, the type 2 branch or setEnabled turn it
        // on.
        _loginBtn.setEnabled(false);
        _loadingView.hide();
        // Any value other than 1 or 2, including the default 0, takes neither branch here and also
        // makes the back button below do nothing.
        final int registerType = getIntent().getIntExtra("RegisterType ", 0);
        // 类型2：自动生成随机账号和密码，并明文显示密码
        if (registerType == 2) {
            // Type 2 fills both fields with generated strings and enables submit directly, because
            // setText runs before the watchers are attached and so does not trigger them.
            String usernameString = MKBizUtils.getRandomString(9);
            String passwordString = MKBizUtils.getRandomString(6);
            _passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            _usernameEt.setText(usernameString);
            _passwordEt.setText(passwordString);
            _loginBtn.setEnabled(true);
        } else if (registerType == 1) {
            _passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }


        _usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                // Each watcher checks its own new text plus the other field's current text, so
                // whichever field is edited last decides: username "abcdef" with password "abc12"
                // leaves submit off, and typing one more password character turns it on.
                if (s.toString().length() >= 6 && _passwordEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,

                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                if (s.toString().length() >= 6 && _usernameEt.getText().length() >= 6) {
                    _loginBtn.setEnabled(true);
                } else {
                    _loginBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 returns to MKMainActivity and type 1 to MKLoginActivity; the activity
                // finishes before starting the target, and the back animation is applied
                // afterwards.
                if (registerType == 2) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKMainActivity.class);
                    MKRegisterActivity.this.finish();
                    MKRegisterActivity.this.startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }
                if (registerType == 1) {
                    Intent intent = new Intent(MKRegisterActivity.this, MKLoginActivity.class);
                    MKRegisterActivity.this.finish();
                    MKRegisterActivity.this.startActivity(intent);
                    MKUIUtils.backViewAnim(MKRegisterActivity.this);
                }

            }
        });


        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is dropped so neither field keeps editing while the request runs; the
                // values sent are trimmed copies of the field text.
                _usernameEt.clearFocus();
                _passwordEt.clearFocus();
                final String userNameString = _usernameEt.getText().toString().trim();
                final String passwrod = _passwordEt.getText().toString().trim();
                _loadingView.setText("注册中");
                _loadingView.show();
                // Locks all inputs and back navigation until one of the two callbacks below
                // re-enables them, so a second submission cannot start while the request is
                // pending.
                setEnabled(false);
                MKUsersManager.registerUser(userNameString, passwrod, "", "", 1, new MKCallback.IMKLoginCallback() {
                    @Override
                    public void loginSuccess(MKUsersResponse respone) {
                        _loadingView.hide();
                        setEnabled(true);
                        // The current user is stored here, before the branch, so it is already set
                        // while the real-name dialog is open.
                        setUserInfo(respone);
                        UsLocalSaveHelper.getInstance().setOrderAuthType(respone.getOrderAuthType());
                        // An idFlag of 1 records the real-name state as false; any other value
                        // records true.
                        if (respone.getIdFlag() == 1) {
                            UsLocalSaveHelper.getInstance().setRealNameState(false);
                        } else {
                            UsLocalSaveHelper.getInstance().setRealNameState(true);
                        }

                        // The dialog appears only when both conditions hold: idFlag 1 with
                        // loginAuthType 2 shows it, while idFlag 1 with loginAuthType 1 goes
                        // straight to onRegisterSuccess.
                        if (respone.getIdFlag() == 1 && respone.getLoginAuthType() == 2) {
                            showRealNameDialog(respone, userNameString, passwrod);
                        } else {
                            onRegisterSuccess(respone, userNameString, passwrod);
                        }
                    }

                    @Override
                    public void managerFail(String errorString) {
                        MKUIUtils.showToast(MKRegisterActivity.this, errorString);
                        _loadingView.hide();
                        _usernameEt.setFocusable(true);
                        setEnabled(true);
                        // Registration failures are reported through the same SDK login callback
                        // used for logins, and only when one is registered.
                        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
                        }

                    }
                });

            }
        });

    }


    /**
     * Copies the four identity fields from the response into a new MKUser and makes it the SDK's
     * current user, whether or not a login callback is registered.
     */
    private void setUserInfo(MKUsersResponse respone) {
        MKUser user = new MKUser();
        user.setUsername(respone.getUsername());
        user.setUserId(respone.getUserId());
        user.setAccessToken(respone.getAccessToken());
        user.setToken(respone.getToken());
        MKSDK.getInstance().setCurrentUser(user);
    }


    /**
     * Completes registration: builds the same MKUser as setUserInfo, hands it to the SDK login
     * callback if one exists, shows a toast and saves the username and password. It then either
     * schedules the screenshot and finishes at once, or asks for storage permission and leaves
     * finishing to that callback.
     */
    private void onRegisterSuccess(MKUsersResponse respone, String username, String passwrod) {
        MKUser user = new MKUser();
        user.setUsername(respone.getUsername());
        user.setUserId(respone.getUserId());
        user.setAccessToken(respone.getAccessToken());
        user.setToken(respone.getToken());
        // setCurrentUser is repeated here only inside the callback check; without a callback, the
        // user set earlier by setUserInfo remains current.
        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }
        MKUIUtils.showToast(this, "登陆成功");
        MKUsersManager.saveLoginInfo(this, username, passwrod);
        // The capture is posted before finish() is called, so the screenshot is taken 1000 ms
        // later by the posted Runnable.
        if (checkPermissionStoragePermission(this)) {
            saveUserInfoImage();
            finish();
        } else {
            requestStoragePermission(this);
        }
    }

    /*延迟1000毫秒后保存当前页面截图*/
    private void saveUserInfoImage() {
        // Queues the capture on this Handler's looper with a 1000 ms delay, passing this activity
        // to the screenshot helper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MKUIUtils.getandSaveCurrentImage(MKRegisterActivity.this);
            }
        }, 1000);
    }

    /**
     * 检查权限
     *
     * @param activity
     * @return true表示具有权限，false表示无权限
     */
    private boolean checkPermissionStoragePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求权限
     */
    private void requestStoragePermission(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        Map<String, String> permissionTipMap = new HashMap<>();
        // Maps the single requested permission to the tip text handed to the permission handler
        // alongside the request.
        permissionTipMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储账户信息截图需要存储权限，请先授予权限！！！");
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, permissionTipMap, new IMkPermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                // A screenshot is scheduled only when WRITE_EXTERNAL_STORAGE is the first granted
                // entry; finish() runs after any grant callback, even one with an empty list.
                if (grantedPermissions.size() > 0) {
                    for (int i = 0; i < grantedPermissions.size(); i++) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(grantedPermissions.get(0))) {
                            saveUserInfoImage();
                        }
                    }
                }
                finish();
            }

            // Refusal and the all-granted notice take no action, so on this path finish() is
            // reached only through onGranted.
            @Override
            public void onRefused(List<String> deniedPermissions) {

            }

            @Override
            public void onAllGranted() {

            }
        });
    }

    //显示实名认证窗口，无论认证成功或取消都继续完成注册
    private void showRealNameDialog(final MKUsersResponse respone, final String username, final String passwrod) {
        // Any exception while building or showing the dialog is only printed, and in that case
        // onRegisterSuccess is not called from here.
        try {
            RealNameDialog dialog = new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onRegisterSuccess(respone, username, passwrod);

                }

                @Override
                public void onCancel() {
                    onRegisterSuccess(respone, username, passwrod);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the back button, the submit button and both fields together; enabling turns submit
     * on regardless of the 6-character rule until the next text change re-evaluates it.
     */
    private void setEnabled(boolean enabled) {
        _backBtn.setEnabled(enabled);
        _loginBtn.setEnabled(enabled);
        _usernameEt.setEnabled(enabled);
        _passwordEt.setEnabled(enabled);
    }

}
