/*
 * Robolectric tests that start MainActivity against the local TestServer with one user stored in
 * SQLite, then check the home list, its empty and error texts, and the change-password menu. JUnit
 * runs the server rule before the @Before method, so the server is up before the user is stored.
 * Each test sets the "home" reply before building the activity, because setup() alone leads to the
 * home call that the first test finds recorded.
 */
package com.lorravel.ajunaedi.kuriratk;

import static com.lorravel.ajunaedi.kuriratk.TestServer.order;
import static com.lorravel.ajunaedi.kuriratk.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorravel.ajunaedi.kuriratk.activity.ChangePassActivity;
import com.lorravel.ajunaedi.kuriratk.activity.MainActivity;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestServer server = new TestServer();

    @Before
    public void signedIn() {
        // The id "1" stored here is the value the home call's "id" form field is expected to carry
        // below.
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("1", "Kurir");
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rvHome);
    }

    @Test
    public void homeListsTheCouriersOrdersAndASwipeReloadsThem() throws Exception {
        // Two orders, so the adapter is expected to report two items once the reply is shown.
        server.answer("home", "[" + order("103", "Andi", "Courier Assigned", "", 0) + ","
                + order("106", "Fitri", "Done", "Cepat", 4) + "]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The reply arrives asynchronously, so waitFor keeps idling the main looper until the
        // adapter has been set.
        waitFor(() -> list(activity).getAdapter() != null);
        assertEquals("1", server.calls("home").get(0).form.get("id"));
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // An empty body on the reload is expected to hide the list and show the no_order text, as
        // the asserts below check.
        server.answer("home", "");
        TestSwipe.refresh(activity.findViewById(R.id.swipe_refresh_home));
        TextView text = activity.findViewById(R.id.tvEmptyHome);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_order), text.getText().toString());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void failedRequestShowsTheErrorText() {
        // Status 500 with an empty body, which the screen is expected to report with the
        // error_server text.
        server.fail("home");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView text = activity.findViewById(R.id.tvEmptyHome);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_server), text.getText().toString());
    }

    @Test
    public void changePasswordOpensItsScreen() {
        server.answer("home", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Fires the menu item by its id without opening the menu on screen.
        shadowOf(activity).clickMenuItem(R.id.action_change_pass);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePassActivity.class.getName(), next.getComponent().getClassName());
        // Starts ChangePassActivity from the captured intent and takes the first child of the
        // first child of the content view; the cast throws ClassCastException if that view is not
        // a TextView.
        TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) Robolectric
                .buildActivity(ChangePassActivity.class, next).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Change Password", title.getText().toString());
    }
}
