/*
 * Lists every device contact with a check box showing whether it is already in the app's own
 * contact table, and saves the user's ticks back to that table. On each resume an AsyncTask reads
 * contacts from the Android contacts provider into phonecontactlist in the background. Back on the
 * main thread, checkedStates compares them with the rows from ContactInfoDAL and builds
 * FinalContactList for the adapter. A search box filters the adapter by name, and the Save action
 * adds or deletes rows one contact at a time. onPause clears both lists so the next resume starts
 * empty instead of appending to old data; while a load runs, it leaves them to that load, and a
 * resume starts no second one.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.adapter.AddConctactsAdapter;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class AddContactsActivity extends AppCompatActivity {
    Context context = this;
    LinearLayout ContactLayout;
    ListView contactlist;
    AddConctactsAdapter adapter;
    /**
     * Rows shown in the list: one per phonecontactlist entry, in the same order, with the checked
     * flag taken from the database.
     */
    ArrayList<AddContactEnt> FinalContactList = new ArrayList<AddContactEnt>();
    /**
     * Raw contacts from the provider; only fetchContacts appends to it, on a background thread.
     */
    ArrayList<AddContactEnt> phonecontactlist = new ArrayList<AddContactEnt>();
    /**
     * Reused buffer for search results, cleared on each non-empty query.
     */
    ArrayList<AddContactEnt> searchedEntriesList = new ArrayList<AddContactEnt>();
    ContactInfoDAL DAL = new ContactInfoDAL(this);
    ProgressDialog progress;
    /**
     * Rows already stored in the app table; reloaded by checkedStates and scanned by containsName.
     */
    ArrayList<AddContactEnt> templist;
    /**
     * True from the start of a load until its list is built; the worker appends meanwhile.
     */
    boolean loading = false;

    @Override
    public void onBackPressed() {
        // The loading dialog may still be showing if the background load has not finished.
        if (progress != null) {
            progress.dismiss();
        }

        // Opens ViewContactsActivity before the default back handling closes this screen.
        Intent intent = new Intent(getApplicationContext(), ViewContactsActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Needed because fetchContacts only appends; without this, every resume would add each
        // contact again. A running load's worker is still appending, so the lists are left to it.
        if (!loading) {
            FinalContactList.clear();
            phonecontactlist.clear();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume, so rows added or removed elsewhere appear when the
        // screen returns.
        if (FinalContactList.size() > 0) {
            FinalContactList.clear();
        }
        if (!loading) {
            AsynTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addcontacts);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("All Contacts");
        ContactLayout = (LinearLayout) findViewById(R.id.contactListid);
        contactlist = (ListView) findViewById(R.id.lv_add_contacts);

        //Apply the transparent status bar
        Common.applyKitKatTranslucency(AddContactsActivity.this);
    }


    /**
     * Loads contacts off the main thread, then builds the list on it. The try covers only creating
     * and starting the task, not errors thrown later inside doInBackground.
     */
    public void AsynTask() {
        try {
            new AsyncTask<String, String, Integer>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = true;
                    phonecontactlist.clear();
                    progress = ProgressDialog.show(AddContactsActivity.this, "Loading",
                            "Please wait while your contacts are loading...", true);
                }

                @Override
                protected Integer doInBackground(String... params) {
                    // Returns the number of top-level contacts; a result of 0 leads to the toast
                    // below.
                    int res = fetchContacts();
                    return res;
                }

                @Override
                protected void onPostExecute(Integer s) {
                    super.onPostExecute(s);
                    if (s == 0) {
                        Toast.makeText(AddContactsActivity.this, "No Contact Found!!", Toast.LENGTH_LONG).show();
                    }
                    // Runs on the main thread after doInBackground has filled phonecontactlist.
                    checkedStates();
                    loading = false;
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            }.execute();

        } catch (Exception e) {
            progress.dismiss();
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            progress.dismiss();
            e.printStackTrace();
        } catch (Error e) {
            progress.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * True when templist holds an entry with an exactly equal name and number; the loop always
     * scans every entry. Example: a stored ("Ann", "555") matches a phone contact "Ann" with
     * number "555", but not "ann". checkedStates must load templist before this is called.
     */
    public boolean containsName(String nam, String num) {
        boolean containsNameval = false;
        for (AddContactEnt o : templist) {
            String name = o.get_Name();
            String number = o.get_Number();
            if (name.equals(nam) && number.equals(num)) {
                containsNameval = true;
            }
        }
        return containsNameval;
    }

    public void checkedStates() {
        // The empty list is replaced straight away by the DAO result.
        templist = new ArrayList<AddContactEnt>();
        DAL.open();
        templist = DAL.getAllInfo();
        // Cleared so that repeated calls do not stack rows.
        FinalContactList.clear();

        for (AddContactEnt o : phonecontactlist) {
            String name = o.get_Name();
            String number = o.get_Number();

            boolean contains = containsName(name, number);
            // The constructor is given only the name, the number and the stored flag.
            FinalContactList.add(new AddContactEnt(o.get_Name(), o.get_Number(), contains));

        }
        // With no contacts, the placeholder layout is shown; the adapter is set either way.
        if (FinalContactList.size() == 0) {
            ContactLayout.setVisibility(View.VISIBLE);
        } else {
            ContactLayout.setVisibility(View.GONE);
        }
        adapter = new AddConctactsAdapter(AddContactsActivity.this, FinalContactList);
        adapter.notifyDataSetChanged();
        contactlist.setAdapter(adapter);
    }

    /**
     * Writes the user's ticks back: a ticked row is added if it is not stored yet, and an unticked
     * row is deleted if it is stored. The tick is read by asking the adapter to build the view for
     * position i, and the contact is taken from phonecontactlist at that same index, so both lists
     * must keep the same order.
     */
    private void SavingContact() {
        for (int i = 0; i < contactlist.getCount(); i++) {
            CheckBox cb = (CheckBox) contactlist.getAdapter().getView(i, null, null).findViewById(R.id.cb_contact);
            // Nothing is written once the lists have been cleared.
            if (phonecontactlist.size() > 0) {
                if (cb.isChecked() && cb != null) {
                    DAL.open();
                    if (!DAL.IsContactAlreadyExist(phonecontactlist.get(i).get_Name(), phonecontactlist.get(i).get_Number())) {
                        DAL.open();
                        DAL.AddContact(phonecontactlist.get(i));
                        DAL.close();
                    }
                } else if (!cb.isChecked()) {
                    DAL.open();
                    if (DAL.IsContactAlreadyExist(phonecontactlist.get(i).get_Name(), phonecontactlist.get(i).get_Number())) {
                        DAL.open();
                        DAL.deleteItem(phonecontactlist.get(i).get_Name(), phonecontactlist.get(i).get_Number());
                        DAL.close();
                    }
                }
            }
        }
    }

    /**
     * Reads every contact sorted by display name and appends one AddContactEnt per contact to
     * phonecontactlist, returning the top-level cursor count. For each contact id it runs separate
     * queries for the display name, phone numbers, structured name and nickname, so each contact
     * costs four extra queries.
     */
    public int fetchContacts() {
        String name = null;
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

        Uri PHONE_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String PHONE_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String PHONE = ContactsContract.CommonDataKinds.Phone.NUMBER;

        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, DISPLAY_NAME + " ASC ");

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                AddContactEnt output = new AddContactEnt();

                Long contact_id = cursor.getLong(cursor.getColumnIndex(_ID));
                String id = String.valueOf(contact_id);

                Cursor nameCursor = contentResolver.query(CONTENT_URI, null, _ID + " = ?", new String[]{contact_id.toString()}, null);
                Cursor phoneCursor = contentResolver.query(PHONE_CONTENT_URI, null, PHONE_CONTACT_ID + " = ?", new String[]{contact_id.toString()}, null);


                // A null display name is stored as an empty string.
                if (nameCursor != null && nameCursor.getCount() > 0) {
                    nameCursor.moveToFirst();
                    name = nameCursor.getString(nameCursor.getColumnIndex(DISPLAY_NAME));
                    if (name == null) {
                        output.set_Name("");
                    } else {
                        output.set_Name(name);
                    }
                }
                // Only the first phone row is kept, so a contact with several numbers appears
                // once.
                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    // Get Phone Number
                    phoneCursor.moveToFirst();
                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(PHONE));

                    if (phoneNumber == null) {
                        output.set_Number("");
                    } else {
                        output.set_Number(phoneNumber);
                    }
                } else {
                    // With no phone row, the current value of name is stored as the number.
                    output.set_Number(name);
                }
                nameCursor.close();
                phoneCursor.close();

                output.setChecked(false);

                //Searching nicke name
                String nicknameName = null;
                // The contact id is joined into the selection text, while the MIME type is passed
                // as a bound argument.
                String whereName = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = " + contact_id;
                String[] whereNameParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
                Cursor nameCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, whereName, whereNameParams, ContactsContract.Contacts.Data.DATA2);

                String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String[] params = new String[]{String.valueOf(contact_id), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};
                Cursor nicknameCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, params, null);
                // If there are several nickname rows, each one overwrites the last, so the final
                // row wins; with none, the nickname is set to null.
                if (nicknameCur.getCount() > 0) {
                    while (nicknameCur.moveToNext()) {
                        nicknameName = nicknameCur.getString(nicknameCur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                        output.set_NickName(nicknameName);
                    }
                } else {
                    //Nickname not found
                    output.set_NickName(nicknameName);
                }
                nicknameCur.close();
                // Builds two name orders from the given and family names. Example: given "Ann"
                // with no family name gives "Ann" and "Ann "; no given name with family "Lee"
                // gives "Lee " and " Lee". Rows are ordered by DATA2, and a later row overwrites
                // an earlier one.
                while (nameCur.moveToNext()) {
                    String firstname = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    String phoneticname = nameCur.getString(nameCur.getColumnIndex("phonetic_name"));
                    String lastname = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

                    String lastName_firstName;
                    String firstName_LastName;
                    if (lastname == null) {
                        lastName_firstName = firstname;
                    } else {
                        if (firstname == null) {
                            firstname = "";
                        }
                        lastName_firstName = "" + lastname + " " + firstname;
                    }

                    if (firstname != null && lastname == null) {
                        lastname = "";
                    }

                    firstName_LastName = "" + firstname + " " + lastname;
                    output.set_ContactId(id);
                    output.set_FirstName(firstname);
                    output.set_FirstName_LastName(firstName_LastName);
                    output.set_PhoneticName(phoneticname);
                    output.set_LastName_FirstName(lastName_firstName);

                }
                nameCur.close();
                // Added even when the contact had no phone row or structured-name row.
                phonecontactlist.add(output);
            }
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu

        getMenuInflater().inflate(R.menu.menuaddcontacts, menu);

        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchViewMenuItem);
        MenuItemCompat.setOnActionExpandListener(searchViewMenuItem,
                new MenuItemCompat.OnActionExpandListener() {
                    // The Save item is looked up once; it is hidden while search is expanded and
                    // shown again on collapse.
                    MenuItem item = menu.findItem(R.id.Save_Contact_icon);

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        item.setVisible(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        item.setVisible(true);
                        return true;
                    }
                });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchString) {
                // Case-insensitive substring match on the name only; an empty query restores the
                // full list. Only the adapter's items change, never FinalContactList.
                if (searchString.length() > 0) {
                    searchedEntriesList.clear();
                    for (int i = 0; i < FinalContactList.size(); i++) {
                        if (FinalContactList.get(i).get_Name().toLowerCase().contains(searchString.toLowerCase())) {
                            searchedEntriesList.add(FinalContactList.get(i));
                        }
                    }
                    adapter.setItems(searchedEntriesList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setItems(FinalContactList);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // ViewContactsActivity is started first, then the save runs synchronously on the main
            // thread, and then this screen finishes.
            case R.id.Save_Contact_icon:
                Intent intent = new Intent(getApplicationContext(), ViewContactsActivity.class);
                startActivity(intent);
                SavingContact();
                Toast.makeText(this, "Saved", Toast.LENGTH_LONG).show();
                this.finish();
                return super.onOptionsItemSelected(item);
            // Any other item is reported as handled without passing it to the superclass.
            default:
                return true;
        }
    }
}
