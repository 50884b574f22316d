/*
 * Exercises sign-in, the verification-code countdown, the mine tab's entries and sign-out against
 * the stubs/server backend. Codes are never guessed: each test asks the backend for an image or
 * SMS code and reads the printed value through Support.consoleCode. Every test starts signed out
 * with the SendSmsCodeTimer singleton cleared, and RxJava's computation scheduler is replaced by
 * clock, so countdowns move only when a test advances it. The screens of a flow are built one by
 * one from the intents Robolectric recorded, and results are handed back by hand.
 */
package com.welromex.repair.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.repair.R;
import com.welromex.repair.Support;
import com.welromex.repair.activity.MainActivity;
import com.welromex.repair.activity.about.AboutActivity;
import com.welromex.repair.activity.feedback.FeedbackActivity;
import com.welromex.repair.activity.sysconfig.SystemConfigActivity;
import com.welromex.repair.api.DataRepository;
import com.welromex.repair.util.SendSmsCodeTimer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Virtual time for every computation-scheduler timer; it stays at zero until triggerActions or
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        Support.startBackend();
        // Clears any user a previous test signed in, so the mine tab shows the sign-in entry.
        AuthCenter.getInstance().logout();
        // Installed before any screen starts, so timers the screens create already run on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Clearing the singleton keeps a countdown from an earlier test from carrying into this
        // one.
        Support.reset(SendSmsCodeTimer.class, "instance");
    }

    @After
    public void tearDown() {
        // Puts RxJava's real schedulers back for tests in other classes.
        RxJavaPlugins.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Switches main to the mine tab and returns that fragment's view.
     */
    private View mineTab(MainActivity main) {
        Support.click(main.getWindow().getDecorView(), R.id.tab_mine);
        return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    @Test
    public void signInInTwoStepsShowsThePhoneOnMine() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_register).getVisibility());
        Support.click(mine, R.id.login_register);
        Intent loginIntent = Support.nextStarted(main, LoginActivity.class);
        // Robolectric only records the start, so the login screen is built from the recorded
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        type(login, R.id.phone_num, "13800000001");
        // Tapping the image asks the backend for an image code, which the backend prints for this
        // phone.
        Support.click(login.getWindow().getDecorView(), R.id.valid_code_img);
        String imageCode = Support.consoleCode("image code for", "13800000001");
        // Waits for the image to load, so the request has finished before the code is typed.
        Support.await(() -> ((ImageView) login.findViewById(R.id.valid_code_img)).getDrawable() != null);
        type(login, R.id.valid_code, imageCode);
        ((CheckBox) login.findViewById(R.id.agree_protocol)).setChecked(true);
        Support.click(login.getWindow().getDecorView(), R.id.next);
        Intent verifyIntent = Support.nextStarted(login, VerifyCodeConfirmActivity.class);

        VerifyCodeConfirmActivity verify = Robolectric.buildActivity(VerifyCodeConfirmActivity.class, verifyIntent).setup().get();
        assertEquals("已发送验证码到13800000001", text(verify, R.id.phone_num));
        type(verify, R.id.validate_code, Support.consoleCode("SMS to", "13800000001"));
        Support.click(verify.getWindow().getDecorView(), R.id.ok);
        Support.await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The result is not delivered on its own; handing RESULT_OK to login makes it finish, and
        // the mine tab then shows the signed-in user.
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        Support.await(() -> mine.findViewById(R.id.user_phone).getVisibility() == View.VISIBLE);
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.user_phone)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.login_register).getVisibility());
    }

    @Test
    public void loginChecksPhoneImageCodeAndProtocolBeforeSending() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // Seven digits fail the length check both on next and on the image-code tap.
        type(login, R.id.phone_num, "1380000");
        Support.click(root, R.id.next);
        Support.awaitToast("请输入11位手机号");
        Support.click(root, R.id.valid_code_img);
        Support.awaitToast("请输入11位手机号");

        type(login, R.id.phone_num, "13800000002");
        // With a valid phone the checks run in order: image code, then protocol, then the
        // backend's verdict on the code.
        Support.click(root, R.id.next);
        Support.awaitToast("请输入图片验证码");
        type(login, R.id.valid_code, "0000");
        Support.click(root, R.id.next);
        Support.awaitToast("请先同意用户协议");

        ((CheckBox) login.findViewById(R.id.agree_protocol)).setChecked(true);
        Support.click(root, R.id.next);
        // Only once all three local checks pass is the code sent, and "0000" is refused.
        Support.awaitToast("图片验证码错误");

        Support.click(root, R.id.close);
        assertTrue(login.isFinishing());
    }

    @Test
    public void verifyCountsDownThenResendsWithAnImageCode() {
        // The extras carry the phone and the image code, as the login screen would pass them.
        Intent intent = new Intent().putExtra("phoneNum", "13800000003").putExtra("validateCode", "0000");
        VerifyCodeConfirmActivity verify = Robolectric.buildActivity(VerifyCodeConfirmActivity.class, intent).setup().get();
        View root = verify.getWindow().getDecorView();
        TextView timer = verify.findViewById(R.id.time_left);
        // Runs the tick due at time zero, which shows 30 s left.
        clock.triggerActions();
        Support.await(() -> "重新发送（30s)".equals(timer.getText().toString()));
        assertFalse(timer.isClickable());
        // Twenty-nine more seconds leave one: t = 0 shows 30 s and t = 29 shows 1 s.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        Support.await(() -> "重新发送（1s)".equals(timer.getText().toString()));
        // At t = 30 the countdown ends, the label drops its seconds and becomes tappable again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        Support.await(() -> "重新发送".equals(timer.getText().toString()));
        assertTrue(timer.isClickable());

        // The image-code row stays hidden until a resend is requested.
        assertEquals(View.GONE, verify.findViewById(R.id.valid_code_layout).getVisibility());
        Support.click(root, R.id.ok);
        Support.awaitToast("请输入短信验证码");
        type(verify, R.id.validate_code, "123456");
        Support.click(root, R.id.ok);
        // A code the backend never issued is refused with its own toast.
        Support.awaitToast("短信验证码错误");

        // Tapping the finished countdown reveals the image-code row and requests an image code,
        // read from the backend output next.
        timer.performClick();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.valid_code_layout).getVisibility());
        String imageCode = Support.consoleCode("image code for", "13800000003");
        // Confirming now stops at the empty image code, before the SMS code is checked.
        Support.click(root, R.id.ok);
        Support.awaitToast("请输入图片验证码");
        type(verify, R.id.valid_code, imageCode);
        // With the image code filled in, the same tap sends a new SMS.
        timer.performClick();
        assertNotNull(Support.consoleCode("SMS to", "13800000003"));
        Support.awaitToast("验证码已发送");
        // The restarted countdown's first tick is due at the current virtual time, so
        // triggerActions shows 30 s again.
        clock.triggerActions();
        Support.await(() -> "重新发送（30s)".equals(timer.getText().toString()));
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        View mine = mineTab(Robolectric.setupActivity(MainActivity.class));
        MainActivity main = (MainActivity) mine.getContext();
        // Each row pairs a view id with either the screen class or the web address it should open.
        Object[][] entries = {
                {R.id.config, SystemConfigActivity.class.getName()},
                {R.id.feedback, FeedbackActivity.class.getName()},
                {R.id.my_order, "http://web.example/Order/OrderList"},
                {R.id.service, "http://web.example/content/service"},
                {R.id.contact_us, "http://web.example/content/contactus"},
                {R.id.faq, "http://web.example/content/question"}};
        for (Object[] entry : entries) {
            Support.click(mine, (int) entry[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            String url = Support.url(next);
            // Web entries start a screen carrying a url extra; the others are compared by
            // component class name.
            assertEquals(entry[1], url != null ? url : next.getComponent().getClassName());
        }
    }

    @Test
    public void settingsShowVersionAboutAndLogOutAfterConfirming() {
        DataRepository repository = DataRepository.getInstance();
        // Signs in without any screen: request an image code, send the SMS with it, then log in
        // with the printed SMS code; blockingFirst waits for each reply.
        repository.getImageValidCode("13800000004").blockingFirst();
        repository.sendSmsCode("13800000004", Support.consoleCode("image code for", "13800000004")).blockingFirst();
        AuthCenter.getInstance().setUserDetail(
                repository.login("13800000004", Support.consoleCode("SMS to", "13800000004"), "").blockingFirst());
        SystemConfigActivity config = Robolectric.setupActivity(SystemConfigActivity.class);
        assertEquals("版本：2.0.2.2019031201", text(config, R.id.version));
        // Shown only because a user was set above.
        assertEquals(View.VISIBLE, config.findViewById(R.id.logout).getVisibility());

        Support.click(config.getWindow().getDecorView(), R.id.about);
        Intent about = Support.nextStarted(config, AboutActivity.class);
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("关于", aboutActivity.getSupportActionBar().getTitle().toString());
        assertEquals("手机维修", text(aboutActivity, R.id.text));

        // Sign-out asks for confirmation first; the positive button confirms it.
        Support.click(config.getWindow().getDecorView(), R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.await(() -> config.findViewById(R.id.logout).getVisibility() == View.GONE);
        // The wait sees the logout call logged; the assertion then wants a single log entry
        // holding both the path and a Code field of "0".
        Support.await(() -> ShadowLog.getLogsForTag("OkHttpLoggingInterceptor").stream()
                .anyMatch(log -> log.msg.contains("api/auth/logout")));
        assertTrue(ShadowLog.getLogsForTag("OkHttpLoggingInterceptor").stream()
                .anyMatch(log -> log.msg.contains("api/auth/logout") && log.msg.contains("\"Code\":\"0\"")));
        // A new MainActivity reads the signed-out state, so the sign-in entry is back.
        View mine = mineTab(Robolectric.setupActivity(MainActivity.class));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.login_register).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.user_phone).getVisibility());
    }
}
