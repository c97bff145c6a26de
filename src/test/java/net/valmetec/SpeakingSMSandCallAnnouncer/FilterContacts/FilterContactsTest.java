/*
 * Robolectric tests for ViewContactsActivity, the list of stored contacts, and
 * AddContactsActivity, the device contacts with check boxes. setUp resets app state, makes
 * AsyncTask background work run inline, and adds three device contacts, keeping their ids. The
 * tests write rows into the store through ContactInfoDAL, open a screen, and idle the main looper
 * so load results arrive. They then compare list rows and store rows as "name number" strings.
 * reopenWhileLoading queues the background work instead and pauses and resumes the activity before
 * running the queue, so a second load starts before the first ends.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contacts.ContactsStandInProvider;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.TestSupport;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J10: the filter contacts list (help dialog, multi-select delete) and the add contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class FilterContactsTest {

    private ContactsStandInProvider contacts;
    /**
     * The ids returned by addContact. store() saves them as contact ids, so stored rows can be
     * matched to device contacts, as the renamed-contact test shows.
     */
    private String ann;
    private String bob;
    private String joanna;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAppState();
        // The screens load contacts in an AsyncTask: run its background part at once, its result
        // then waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contacts = TestSupport.contactsProvider();
        ann = TestSupport.addContact(contacts, "Ann Lee", "5551000", "Ann", "Lee", null);
        bob = TestSupport.addContact(contacts, "Bob Stone", "5552000", "Bob", "Stone", null);
        joanna = TestSupport.addContact(contacts, "Joanna", "5553000", "Joanna", null, null);
    }

    /**
     * Writes a row straight into the store, without going through either screen.
     */
    private static void store(String id, String name, String number) {
        AddContactEnt contact = new AddContactEnt();
        contact.set_ContactId(id);
        contact.set_Name(name);
        contact.set_Number(number);
        ContactInfoDAL dal = new ContactInfoDAL(TestSupport.app());
        dal.open();
        dal.AddContact(contact);
        dal.close();
    }

    /** The store's rows as "name number". */
    private static List<String> stored() {
        ContactInfoDAL dal = new ContactInfoDAL(TestSupport.app());
        dal.open();
        List<String> rows = new ArrayList<>();
        for (AddContactEnt contact : dal.getAllInfo()) {
            rows.add(contact.get_Name() + " " + contact.get_Number());
        }
        return rows;
    }

    /** The list's rows as "name number", with " [x]" or " [ ]" where a row has a check box. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list when the list has no adapter at all, as well as when the adapter
        // holds no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The check box tells which layout a row uses. Add-contacts rows have cb_contact and
            // their own name and number ids, and get a " [x]" or " [ ]" suffix; view-contacts rows
            // use lblname and lblphone and get no suffix.
            boolean add = row.findViewById(R.id.cb_contact) != null;
            String name = ((TextView) row.findViewById(add ? R.id.tv_name_of_contact : R.id.lblname)).getText().toString();
            String number = ((TextView) row.findViewById(add ? R.id.tv_number_of_contact : R.id.lblphone)).getText().toString();
            rows.add(name + " " + number + (add ? (((CheckBox) row.findViewById(R.id.cb_contact)).isChecked() ? " [x]" : " [ ]") : ""));
        }
        return rows;
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Background work has already run inline, but its result waits on the main looper until
        // this idle delivers it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the screen, then leaves and comes back to it while its contacts still load. */
    private static <T extends Activity> T reopenWhileLoading(Class<T> type) {
        List<Runnable> background = new ArrayList<>();
        // The background work is only queued here, so the loads started during setup and again on
        // resume are still pending after pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup().pause().resume();
        // An index loop re-reads size each pass, so work queued while earlier work runs is also
        // run; a for-each loop would throw ConcurrentModificationException.
        for (int i = 0; i < background.size(); i++) {
            background.get(i).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The help dialogs shown so far (the dialogs with the "don't show" box). */
    private static List<Dialog> helpDialogs() {
        List<Dialog> help = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Help dialogs are told apart from other dialogs by their cb_dontshow box.
            // getShownDialogs gives every dialog shown so far, not only the open ones.
            if (dialog.findViewById(R.id.cb_dontshow) != null) {
                help.add(dialog);
            }
        }
        return help;
    }

    @Test
    public void listsTheStoredContactsWithTheirCurrentNames() {
        // With nothing stored, the filtercontactListid view is visible.
        ViewContactsActivity empty = open(ViewContactsActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.filtercontactListid).getVisibility());

        // The stored name "Ann" differs from the device name "Ann Lee". Both the list and the
        // store then show "Ann Lee", so opening the screen rewrites the stored name.
        store(ann, "Ann", "5551000");          // renamed on the device since it was stored
        store(bob, "Bob Stone", "5552000");
        ViewContactsActivity activity = open(ViewContactsActivity.class);
        assertEquals(Arrays.asList("Ann Lee 5551000", "Bob Stone 5552000"), rows(activity.findViewById(R.id.lv_viewcontacts)));
        assertEquals(Arrays.asList("Ann Lee 5551000", "Bob Stone 5552000"), stored());
    }

    @Test
    public void helpDialogShowsOnFirstOpenUnlessDontShowWasTicked() throws Exception {
        open(ViewContactsActivity.class);
        // The first open shows one help dialog. A second open in the same app state shows none, so
        // the count stays at 1.
        assertEquals(1, helpDialogs().size());
        helpDialogs().get(0).findViewById(R.id.ll_Ok).performClick();
        assertFalse(helpDialogs().get(0).isShowing());
        open(ViewContactsActivity.class);
        assertEquals(1, helpDialogs().size());

        // The shown-dialog count carries over the reset, so a help dialog shown again after the
        // restart raises the count to 2.
        TestSupport.resetAppState();           // the app's process starts again
        open(ViewContactsActivity.class);
        assertEquals(2, helpDialogs().size());
        Dialog help = helpDialogs().get(1);
        ((CheckBox) help.findViewById(R.id.cb_dontshow)).setChecked(true);
        help.findViewById(R.id.ll_Ok).performClick();

        // After "don't show" is ticked, a restart adds no help dialog and the count stays at 2, so
        // the choice outlives the reset.
        TestSupport.resetAppState();
        open(ViewContactsActivity.class);
        assertEquals(2, helpDialogs().size());
    }

    @Test
    public void deletesTheCheckedContacts() {
        store(ann, "Ann Lee", "5551000");
        store(bob, "Bob Stone", "5552000");
        store(joanna, "Joanna", "5553000");
        ViewContactsActivity activity = open(ViewContactsActivity.class);
        ListView list = activity.findViewById(R.id.lv_viewcontacts);

        // Ticks Ann and Joanna at positions 0 and 2, leaving Bob.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        // The delete button is looked up in the window's decor view, not in the content view.
        activity.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        assertEquals("Selected items deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bob Stone 5552000"), stored());
        assertEquals(Arrays.asList("Bob Stone 5552000"), rows(list));

        // After the first delete, Bob is the only row, at position 0.
        list.setItemChecked(0, true);
        activity.getWindow().getDecorView().findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList(), stored());
        // Once the list is empty, the filtercontactListid view shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtercontactListid).getVisibility());
        assertEquals(Arrays.asList(), rows(list));
    }

    @Test
    public void reopenedWhileLoadingTheListShowsNoLoadingDialog() {
        reopenWhileLoading(ViewContactsActivity.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No loading dialog may still be showing after the second load has taken over from the
            // first.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void addContactsTicksStoredOnesSearchesByNameAndSavesTheTicks() {
        store(bob, "Bob Stone", "5552000");
        AddContactsActivity activity = open(AddContactsActivity.class);
        ListView list = activity.findViewById(R.id.lv_add_contacts);
        // Bob is ticked because he is already stored; Ann and Joanna, not stored, start unticked.
        assertEquals(Arrays.asList("Ann Lee 5551000 [ ]", "Bob Stone 5552000 [x]", "Joanna 5553000 [ ]"), rows(list));

        Toolbar bar = activity.findViewById(R.id.action_bar);
        MenuItem search = bar.getMenu().findItem(R.id.action_search);
        // "ANN" matches Ann Lee and Joanna whatever the case, but not Bob, so names are matched as
        // substrings.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ANN", false);
        assertEquals(Arrays.asList("Ann Lee 5551000 [ ]", "Joanna 5553000 [ ]"), rows(list));
        search.collapseActionView();
        // Collapsing the search brings back all three rows.
        assertEquals(3, list.getAdapter().getCount());

        // getChildAt reads the list's child views, unlike getView used elsewhere, so the main
        // looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_contact)).performClick();   // tick Ann
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_contact)).performClick();   // untick Bob
        // The Save item is fired by id, so the test never has to open the overflow menu.
        bar.getMenu().performIdentifierAction(R.id.Save_Contact_icon, 0);      // Save, from the overflow
        // Saving the ticks adds Ann and removes Bob, whose box was unticked.
        assertEquals(Arrays.asList("Ann Lee 5551000"), stored());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewContactsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedWhileLoadingAddContactsListsEachContactOnce() {
        AddContactsActivity activity = reopenWhileLoading(AddContactsActivity.class);
        // Two loads ran, yet each device contact appears only once and none is ticked, since
        // nothing was stored.
        assertEquals(Arrays.asList("Ann Lee 5551000 [ ]", "Bob Stone 5552000 [ ]", "Joanna 5553000 [ ]"),
                rows(activity.findViewById(R.id.lv_add_contacts)));
    }

    /** A device with no contacts: the search box filters an empty list; a contact added later shows. */
    @Test
    public void addContactsWithNoDeviceContacts() {
        // Replaces the provider filled in setUp with a new one, so the device starts with no
        // contacts.
        contacts = TestSupport.contactsProvider();
        ActivityController<AddContactsActivity> controller = Robolectric.buildActivity(AddContactsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AddContactsActivity activity = controller.get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ann", false);
        assertEquals(Arrays.asList(), rows(activity.findViewById(R.id.lv_add_contacts)));
        search.collapseActionView();

        // A contact is added only after the first load, so the screen shows it only if it loads
        // again on resume.
        TestSupport.addContact(contacts, "Ann Lee", "5551000", "Ann", "Lee", null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ann Lee 5551000 [ ]"), rows(activity.findViewById(R.id.lv_add_contacts)));
        // With a contact listed, the contactListid view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.contactListid).getVisibility());
    }
}
