package com.lorravel.ajunaedi.kuriratk;

import static com.lorravel.ajunaedi.kuriratk.TestServer.order;
import static com.lorravel.ajunaedi.kuriratk.TestServer.row;
import static com.lorravel.ajunaedi.kuriratk.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravel.ajunaedi.kuriratk.activity.DetailPesanan;
import com.lorravel.ajunaedi.kuriratk.activity.MainActivity;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The home rows' own jobs: the order detail and the status update. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowTest {

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void signedIn() {
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("1", "Kurir");
    }

    /** The home screen's list once the server's orders are shown. */
    private RecyclerView home(String orders) {
        server.answer("home", "[" + orders + "]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvHome);
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    @Test
    public void tappingARowOpensItsDetailWithTheItemLines() {
        RecyclerView rv = home(order("106", "Fitri", "Done", "", 4));
        row(rv, 0).findViewById(R.id.jobsparent).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailPesanan.class.getName(), intent.getComponent().getClassName());
        server.answer("detail/106", "[{\"item_name\":\"Pulpen\",\"qty\":\"10\",\"img_name\":\"pulpen.png\",\"note\":\"Tinta biru\"},"
                + "{\"item_name\":\"Stapler\",\"qty\":\"1\",\"img_name\":\"stapler.png\",\"note\":\"\"}]");
        DetailPesanan detail = Robolectric.buildActivity(DetailPesanan.class, intent).setup().get();

        assertEquals("Fitri", ((TextView) detail.findViewById(R.id.tvNamaPemesanDetail)).getText().toString());
        assertEquals("Done", ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("Lantai 2", ((TextView) detail.findViewById(R.id.namalantaiDetail)).getText().toString());
        assertEquals("-", ((TextView) detail.findViewById(R.id.tvComment)).getText().toString());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBarDetail)).getRating(), 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView lines = detail.findViewById(R.id.rvDetail);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        View first = row(lines, 0);
        assertEquals("Pulpen", ((TextView) first.findViewById(R.id.tvPesanan)).getText().toString());
        assertEquals("10", ((TextView) first.findViewById(R.id.totalItem)).getText().toString());
        assertEquals("Tinta biru", ((TextView) first.findViewById(R.id.tvNoteDetail)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.kolomNote).getVisibility());
        assertEquals(View.GONE, row(lines, 1).findViewById(R.id.kolomNote).getVisibility());
    }

    @Test
    public void theOverflowOffersTheNextStatusAndPostsIt() {
        server.answer("update_status", "[{\"message\":\"Status of order 103 is now Prepare Item\"}]");
        RecyclerView rv = home(order("103", "Andi", "Courier Assigned", "", 0));

        row(rv, 0).findViewById(R.id.overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertTrue(menu.findItem(R.id.action_prepare).isVisible());
        assertFalse(menu.findItem(R.id.action_otw).isVisible());
        assertFalse(menu.findItem(R.id.action_done).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(R.id.action_prepare));

        waitFor(() -> "Status of order 103 is now Prepare Item".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.Call call = server.calls("update_status").get(0);
        assertEquals("1", call.form.get("id_kurir"));
        assertEquals("103", call.form.get("id_pemesanan"));
        assertEquals("3", call.form.get("status"));
    }

    @Test
    public void aDoneOrderCannotBeUpdated() {
        RecyclerView rv = home(order("106", "Fitri", "Done", "Cepat", 4));

        row(rv, 0).findViewById(R.id.overflow).performClick();

        assertEquals("Can't be updated, Order has been COMPLETED!", ShadowToast.getTextOfLatestToast());
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertFalse(menu.findItem(R.id.action_prepare).isVisible());
        assertFalse(menu.findItem(R.id.action_otw).isVisible());
        assertFalse(menu.findItem(R.id.action_done).isVisible());
    }
}
