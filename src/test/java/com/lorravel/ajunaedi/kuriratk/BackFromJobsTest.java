package com.lorravel.ajunaedi.kuriratk;

import static com.lorravel.ajunaedi.kuriratk.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorravel.ajunaedi.kuriratk.activity.JobsActivity;
import com.lorravel.ajunaedi.kuriratk.activity.MainActivity;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BackFromJobsTest {

    @Rule
    public TestServer server = new TestServer();

    /** Keeps the result code that an activity holds when it first finishes, which is what it sends (set in robolectric.properties). */
    @Implements(Activity.class)
    public static class ShadowResultAtFinish extends ShadowActivity {
        static Integer sent;

        @Implementation
        protected void finish() {
            if (sent == null) sent = getResultCode();
            super.finish();
        }
    }

    @Test
    public void backFromNewJobsReloadsHome() {
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("1", "Kurir");
        server.answer("home", "");
        server.answer("jobs", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> server.calls("home").size() == 1);

        shadowOf(activity).clickMenuItem(R.id.action_jobs);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(JobsActivity.class.getName(), started.intent.getComponent().getClassName());

        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class, started.intent).setup().get();
        ShadowResultAtFinish.sent = null;
        jobs.onBackPressed();
        assertEquals(Integer.valueOf(Activity.RESULT_OK), ShadowResultAtFinish.sent);

        shadowOf(activity).receiveResult(started.intent, ShadowResultAtFinish.sent, shadowOf(jobs).getResultIntent());
        waitFor(() -> server.calls("home").size() == 2);
    }
}
