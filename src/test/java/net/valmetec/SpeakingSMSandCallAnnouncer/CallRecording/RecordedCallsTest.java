/*
 * Robolectric tests for the recorded-calls screen. setUp resets app state and writes three
 * call-recording rows through RecordingLogDAL. Each test then builds CallRecorderListActivity and
 * checks one behaviour: the rows the list shows, how the search box narrows them, what a tap does
 * with ShadowMediaPlayer, selection after a long click, and how a key or the home item leaves the
 * screen. The helpers read rows through the adapter's getView, reach the search item on the
 * platform Toolbar, and click items by position.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.TestSupport;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.RecordingLogDAL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J12: the recorded-calls list, its search, playing a recording and leaving the screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordedCallsTest {

    @Before
    public void setUp() throws Exception {
        // The reset must come before the inserts, so the list holds exactly these three rows and
        // no rows from earlier tests.
        TestSupport.resetAppState();
        RecordingLogDAL dal = new RecordingLogDAL(TestSupport.app());
        dal.open();
        // The three rows cover a named call, a null name and the name "Unknown". The list test
        // expects the last two to show their number instead of a name. Only the second row is
        // outgoing.
        dal.AddRecordedCallLog(call("Ann Lee", "5551000", "Incoming", "/rec/ann.3gp", "2024-01-02 10:00"));
        dal.AddRecordedCallLog(call(null, "5552000", "Outgoing", "/rec/b.3gp", "2024-01-03 11:00"));
        dal.AddRecordedCallLog(call("Unknown", "5553000", "Incoming", "/rec/c.3gp", "2024-01-04 12:00"));
        dal.close();
    }

    /**
     * Fills the five fields the list and playback read. The path is the data source that the
     * media-player tests register with ShadowMediaPlayer.
     */
    private static CallRecordingEnt call(String name, String number, String type, String path, String date) {
        CallRecordingEnt call = new CallRecordingEnt();
        call.setName(name);
        call.setNumber(number);
        call.setCallType(type);
        call.setRecorded_Calls(path);
        call.setCreateDateTime(date);
        return call;
    }

    /** Each shown row as "name|date|icon resource". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Iterates over the adapter's count, so only the rows the current filter shows are read,
        // not every stored row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The icon comes from the row's tag keyed by R.id.ivCallType, not from findViewById.
            // If the adapter sets no such tag, icon is null and getDrawable throws.
            ImageView icon = (ImageView) row.getTag(R.id.ivCallType);
            // getCreatedFromResId returns the drawable's resource id, so the third field can be
            // compared with R.drawable.incoming or R.drawable.outgoing.
            rows.add(((TextView) row.findViewById(R.id.lblname)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.lblCreateDate)).getText() + "|"
                    + shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    /** Expands the search item of the menu the activity built on its action bar (a Toolbar). */
    private static SearchView openSearch(CallRecorderListActivity activity) {
        // The action bar view is found by its framework id in the "android" package. It is cast to
        // android.widget.Toolbar, the platform class.
        int barId = activity.getResources().getIdentifier("action_bar", "id", "android");
        Toolbar bar = activity.getWindow().getDecorView().findViewById(barId);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        // The item is expanded first, as a user's tap on the search icon would do, before the
        // tests set a query on its SearchView.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    private static void tap(ListView list, int position) {
        // The view passed in is freshly built and never attached to the list, so the activity's
        // click handling has to work from the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    @Test
    public void listsRowsWithNameOrNumberDateAndCallType() {
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.callrecordedListView);
        List<String> expected = new ArrayList<>();
        // Rows appear in insertion order. For the null and "Unknown" names, the number is shown in
        // place of the name.
        expected.add("Ann Lee|2024-01-02 10:00|" + R.drawable.incoming);
        expected.add("5552000|2024-01-03 11:00|" + R.drawable.outgoing);
        expected.add("5553000|2024-01-04 12:00|" + R.drawable.incoming);
        assertEquals(expected, rows(list));
    }

    @Test
    public void searchFiltersByNameOrNumber() {
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        SearchView search = openSearch(activity);
        ListView list = activity.findViewById(R.id.callrecordedListView);

        // setQuery with submit false only changes the text, so filtering follows text changes.
        // "ann" matches Ann Lee whatever the case; "5553" matches one number; "555" matches all
        // three numbers.
        search.setQuery("ann", false);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).startsWith("Ann Lee|"));
        search.setQuery("5553", false);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).startsWith("5553000|"));
        search.setQuery("555", false);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tappingARowPlaysItsRecording() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer the activity creates, in order, so players.get(0) and
        // players.get(1) belong to the first and second taps.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Both playable paths get media info with a duration of 1000 ms. c.3gp instead throws an
        // IOException when it is set as a data source, so the third tap takes the failure path and
        // its toast.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/ann.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/b.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("/rec/c.3gp"), new IOException("missing file"));
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.callrecordedListView);

        tap(list, 0);
        assertEquals("Playing call with Ann Lee", ShadowToast.getTextOfLatestToast());
        assertTrue(players.get(0).isPlaying());
        tap(list, 1);
        assertEquals("Playing call with 5552000", ShadowToast.getTextOfLatestToast());
        assertTrue(players.get(1).isPlaying());
        tap(list, 2);
        assertEquals("This recording can't be played", ShadowToast.getTextOfLatestToast());
    }

    /** After a search, tapping the one row shown plays that row's recording. */
    @Test
    public void tappingASearchResultPlaysThatRecording() {
        // Only the played row's path is needed here, but registering both keeps a stray play of
        // Ann's path from failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/ann.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/rec/b.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        SearchView search = openSearch(activity);
        ListView list = activity.findViewById(R.id.callrecordedListView);

        // "5552" narrows the list to the outgoing row. Position 0 must then map to that filtered
        // row, not to the first stored row, Ann's.
        search.setQuery("5552", false);
        tap(list, 0);
        assertEquals("Playing call with 5552000", ShadowToast.getTextOfLatestToast());
    }

    /** A long click on the list starts selection; after a search a tap ticks the row shown. */
    @Test
    public void longClickThenATapAfterASearchTicksThatRow() {
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.callrecordedListView);
        // The long click is on the ListView itself, not on a row, and it comes before the search.
        list.performLongClick();
        openSearch(activity).setQuery("5552", false);
        tap(list, 0);
        assertEquals("1 Selected", activity.getActionBar().getTitle());
        // A freshly built view takes its check box state from the adapter, so this checks
        // selection kept by the adapter, not by the view that was tapped.
        View bob = list.getAdapter().getView(1, null, list);
        assertTrue(((CheckBox) bob.findViewById(R.id.cbRecordItem)).isChecked());
    }

    @Test
    public void anyKeyOrHomeReturnsToTheMainScreen() {
        CallRecorderListActivity activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        // Volume-up stands in for any key. onKeyDown is called directly, with no dispatch through
        // the window.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFeatureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A fresh activity is built because the first one is already finishing.
        activity = Robolectric.buildActivity(CallRecorderListActivity.class).setup().get();
        // android.R.id.home is the action bar's home item; clickMenuItem routes it through the
        // activity's menu handling.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFeatureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
