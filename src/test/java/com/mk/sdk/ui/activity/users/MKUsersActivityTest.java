/*
 * Robolectric tests that drive the register and update-password screens against MKAccountServer on
 * a local port. Each test starts a server, points MKSDK at it and records the login callback's
 * calls in callerEvents. waitFor pumps the main looper so the replies posted by MKUsersManager
 * reach the screens. Results are checked through widgets, toasts, the "mk_sdk" preferences and
 * whether the activity is finishing.
 */
package com.mk.sdk.ui.activity.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.mk.server.MKAccountServer;
import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MKUsersActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same "mk_sdk" file the SDK saves to; 0 is private mode.
     */
    private final SharedPreferences saved = app.getSharedPreferences("mk_sdk", 0);
    /**
     * Login callback calls in order, as "success:<username>" or "fail:<message>".
     */
    private final List<String> callerEvents = new ArrayList<>();
    private MKAccountServer server;

    private void startServer(int loginAuthType) throws Exception {
        // orderAuthType is always 1 here. The tests expect a real-name dialog after registering
        // only when loginAuthType is 2.
        server = new MKAccountServer(1, loginAuthType);
        MKSDK.getInstance().init(app, server.getUrl(), new MKCallback.IMKSDKLoginCallback() {
            public void loginSuccess(MKUser user) {
                callerEvents.add("success:" + user.getUsername());
            }

            public void loginFail(String errorString) {
                callerEvents.add("fail:" + errorString);
            }
        });
    }

    @After
    public void stopServer() {
        // Every test calls startServer, so server is set by the time this runs.
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s in all. It
        // then asserts the condition, so a timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", "com.mk.sdk");
    }

    private MKRegisterActivity register(int registerType) {
        // The tests pass 1 for a typed account and 2 for a generated one.
        Intent intent = new Intent(app, MKRegisterActivity.class).putExtra("RegisterType ", registerType);
        return Robolectric.buildActivity(MKRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void generatedAccountRegistersAndSavesScreenshotOnceStorageIsGranted() throws Exception {
        startServer(1);
        MKRegisterActivity activity = register(2);
        // A generated account arrives pre-filled with a 9-character name and a 6-character
        // password, shown in plain text.
        String username = activity._usernameEt.getText().toString();
        String password = activity._passwordEt.getText().toString();
        assertEquals(9, username.length());
        assertEquals(6, password.length());
        assertTrue(activity._passwordEt.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        activity._loginBtn.performClick();
        // Registration succeeds and asks for storage permission, and the screen stays open until
        // that request is answered.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(List.of("success:" + username), callerEvents);
        assertEquals(password, saved.getString("password", null));
        assertFalse(activity.isFinishing());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 0 is PERMISSION_GRANTED. Answering finishes the screen, and after a second of looper
        // time exactly one picture is in the public Pictures folder.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
    }

    private MKRegisterActivity registerTyped(String username, String password) throws InterruptedException {
        // Granting storage permission up front keeps a permission request from stopping the flow.
        // The login button turning enabled again marks the end of the request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MKRegisterActivity activity = register(1);
        activity._usernameEt.setText(username);
        activity._passwordEt.setText(password);
        activity._loginBtn.performClick();
        waitFor(activity._loginBtn::isEnabled);
        return activity;
    }

    @Test
    public void typedAccountNeedsSixCharactersAndRefusesTakenName() throws Exception {
        startServer(1);
        MKRegisterActivity activity = register(1);
        assertTrue(activity._passwordEt.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity._usernameEt.setText("player01");
        activity._passwordEt.setText("12345");
        // Five password characters keep the button disabled; six enable it.
        assertFalse(activity._loginBtn.isEnabled());
        activity._passwordEt.setText("123456");
        assertTrue(activity._loginBtn.isEnabled());

        assertTrue(registerTyped("player01", "123456").isFinishing());
        // The second attempt reuses the name, so the server refuses it and the screen stays open.
        // Both the login callback and a toast get the server's message.
        assertFalse(registerTyped("player01", "654321").isFinishing());
        assertEquals(List.of("success:player01", "fail:用户名已存在"), callerEvents);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameStepSendsNameAndIdCardAndRegistrationGoesOnWhenRefused() throws Exception {
        startServer(2);
        for (String idCard : new String[]{"110101199003070000", ""}) {
            // The names player_18 and player_0 keep the two runs apart. The second run sends an
            // empty ID number, which the server refuses.
            MKRegisterActivity activity = registerTyped("player_" + idCard.length(), "123456");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(id("mk_realname_et"))).setText("张三");
            ((EditText) dialog.findViewById(id("mk_idcard_et"))).setText(idCard);
            ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            waitFor(activity::isFinishing);
            // The default is the opposite of the expected value, so this passes only if the flag
            // was written. It must be true after the accepted ID number and false after the
            // refused one.
            assertEquals(!idCard.isEmpty(), saved.getBoolean("realNameState", idCard.isEmpty()));
        }
        assertTrue(ShadowToast.showedToast("请填写真实姓名和身份证号"));
        assertEquals(List.of("success:player_18", "success:player_0"), callerEvents);
    }

    @Test
    public void backRowsOpenTheirScreens() throws Exception {
        startServer(1);
        // The register-type-1, register-type-2 and update-password screens; their back rows should
        // open MKLoginActivity, MKMainActivity and MKUserCenterActivity, in that order.
        Activity[] screens = {register(1), register(2), Robolectric.buildActivity(MKUpdatePasswordActivity.class).setup().get()};
        Class<?>[] targets = {MKLoginActivity.class, MKMainActivity.class, MKUserCenterActivity.class};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(id("mk_title_back_ly")).performClick();
            assertEquals(targets[i].getName(), shadowOf(screens[i]).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updatePasswordChecksConfirmationAndOldPassword() throws Exception {
        startServer(1);
        registerTyped("player02", "oldpass1");
        // Registers the same name again with no login callback set. The server refuses it as
        // taken, so player02 keeps "oldpass1".
        MKSDK.getInstance().init(app, server.getUrl(), null);
        registerTyped("player02", "oldpass1");
        MKUpdatePasswordActivity activity = Robolectric.buildActivity(MKUpdatePasswordActivity.class).setup().get();
        activity._oldPasswordEt.setText("wrongpw1");
        activity._newPasswordEt.setText("newpass1");
        assertFalse(activity._loginBtn.isEnabled());
        activity._copyPasswordEt.setText("newpass2");
        // The button needs all three fields filled. The mismatch between the new and confirm
        // passwords is caught only on click, shown by the toast below without waiting on the
        // server.
        assertTrue(activity._loginBtn.isEnabled());
        activity._loginBtn.performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(activity._loginBtn.isEnabled());

        activity._copyPasswordEt.setText("newpass1");
        activity._loginBtn.performClick();
        // The wrong old password reaches the server and comes back as its refusal message.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        activity._oldPasswordEt.setText("oldpass1");
        activity._loginBtn.performClick();
        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", saved.getString("password", null));
        activity._loginBtn.performClick();
        // After the change the old-password field still holds oldpass1, which the server now
        // refuses.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
