package com.lorravel.ajunaedi.kuriratk;

import static com.lorravel.ajunaedi.kuriratk.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorravel.ajunaedi.kuriratk.activity.ForgotPassActivity;
import com.lorravel.ajunaedi.kuriratk.activity.LoginActivity;
import com.lorravel.ajunaedi.kuriratk.activity.MainActivity;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TestServer server = new TestServer();

    /** The activity that the launcher starts. */
    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void signIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInStoresTheUserInPlaceOfTheOldOneAndOpensHome() {
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("2", "Admin Gudang");
        server.answer("login", "{\"error\":false,\"user\":{\"id_kurir\":\"1\",\"user_type\":\"Kurir\"}}");
        LoginActivity activity = launch();

        signIn(activity, "kurir@atk.test", "kurir123");

        waitFor(activity::isFinishing);
        assertEquals("kurir@atk.test", server.calls("login").get(0).form.get("email"));
        assertEquals("kurir123", server.calls("login").get(0).form.get("password"));
        HashMap<String, String> user = new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails();
        assertEquals("1", user.get("id_kurir"));
        assertEquals("Kurir", user.get("user_type"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCredentialsShowTheServersMessage() {
        server.answer("login", "{\"error\":true,\"error_msg\":\"Wrong email or password!\"}");
        LoginActivity activity = launch();

        signIn(activity, "kurir@atk.test", "salah");

        waitFor(() -> "Wrong email or password!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        LoginActivity activity = launch();

        signIn(activity, "kurir@atk.test", "");

        assertEquals("Please enter your email and password!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity activity = launch();

        activity.findViewById(R.id.tvForgotPass).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPassActivity.class.getName(), next.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(ForgotPassActivity.class, next).setup().get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
