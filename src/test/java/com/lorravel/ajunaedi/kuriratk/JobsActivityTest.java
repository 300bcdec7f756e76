package com.lorravel.ajunaedi.kuriratk;

import static com.lorravel.ajunaedi.kuriratk.TestServer.order;
import static com.lorravel.ajunaedi.kuriratk.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravel.ajunaedi.kuriratk.activity.JobsActivity;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsActivityTest {

    @Rule
    public TestServer server = new TestServer();

    private JobsActivity open(String idKurir, String userType) {
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(idKurir, userType);
        JobsActivity activity = Robolectric.buildActivity(JobsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static RecyclerView list(JobsActivity activity) {
        return activity.findViewById(R.id.rvKurir);
    }

    private static View row(JobsActivity activity, int position) {
        return TestServer.row(list(activity), position);
    }

    @Test
    public void listsOpenOrdersAndShowsNoOrderTextWhenEmpty() throws Exception {
        server.answer("jobs", "[" + order("101", "Budi", "Waiting Approval", "", 0) + ","
                + order("102", "Sari", "Approved", "", 0) + "]");
        JobsActivity activity = open("1", "Kurir");

        waitFor(() -> list(activity).getAdapter() != null);
        assertEquals("1", server.calls("jobs").get(0).form.get("id"));
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // a courier sees the status label on a row that waits for approval, and Take on the others
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.tvStatusPesanan).getVisibility());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.btnYes).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.btnYes).getVisibility());

        server.answer("jobs", "");
        TestSwipe.refresh(activity.findViewById(R.id.swipe_refresh));
        waitFor(() -> activity.findViewById(R.id.swipe_refresh_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoOrderJobs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void failedRequestShowsErrorText() {
        server.fail("jobs");
        JobsActivity activity = open("1", "Kurir");

        waitFor(() -> activity.findViewById(R.id.swipe_refresh_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoOrderJobs).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void courierTakesAJobAndItLeavesTheList() {
        server.answer("jobs", "[" + order("102", "Sari", "Approved", "", 0) + ","
                + order("108", "Hana", "Approved", "", 0) + "]");
        server.answer("take_order", "{\"message\":\"Order 102 taken\"}");
        JobsActivity activity = open("1", "Kurir");
        waitFor(() -> list(activity).getAdapter() != null);

        // a second tap while the row is being removed is ignored
        Button take = row(activity, 0).findViewById(R.id.btnYes);
        take.performClick();
        take.performClick();

        waitFor(() -> !server.calls("take_order").isEmpty());
        assertEquals(1, server.calls("take_order").size());
        assertEquals("1", server.calls("take_order").get(0).form.get("id_kurir"));
        assertEquals("102", server.calls("take_order").get(0).form.get("id_pemesanan"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Hana", ((TextView) row(activity, 0).findViewById(R.id.namapemesanjobs)).getText().toString());
    }

    @Test
    public void adminTakesOutAnOrderThenApprovesAWaitingOneAndTheListReloads() {
        server.answer("jobs", "[" + order("101", "Budi", "Waiting Approval", "", 0) + ","
                + order("102", "Sari", "Approved", "", 0) + "]");
        server.answer("approval_order", "{\"message\":\"Order 101 approved\"}");
        server.answer("take_order", "{\"message\":\"Order 102 taken\"}");
        JobsActivity activity = open("2", "Admin Gudang");
        waitFor(() -> list(activity).getAdapter() != null);

        // the admin takes out an approved order; a second tap during its removal is ignored
        Button takeOut = row(activity, 1).findViewById(R.id.btnYes);
        assertEquals("Take out", takeOut.getText().toString());
        takeOut.performClick();
        takeOut.performClick();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        waitFor(() -> !server.calls("take_order").isEmpty());

        Button approve = row(activity, 0).findViewById(R.id.btnYes);
        assertEquals("Approve", approve.getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tvStatusPesanan).getVisibility());
        approve.performClick();

        waitFor(() -> "Order 101 approved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", server.calls("approval_order").get(0).form.get("id"));
        assertEquals("2", server.calls("approval_order").get(0).form.get("id_app"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.calls("jobs").size() == 2);
    }
}
