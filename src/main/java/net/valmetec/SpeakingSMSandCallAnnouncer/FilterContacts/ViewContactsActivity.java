/*
 * Shows the contacts saved in the local filter store as a list and lets the user delete several of
 * them through a multi-select action mode. Each time the screen resumes, a background task reads
 * every device contact, with its name and first phone number, into phonecontactlist. Then BindData
 * runs on the UI thread: it calls checkForUpdation to rewrite stored entries whose name or number
 * changed, reloads contactInfoList from the store and binds it to the list. onPause closes any
 * open selection and empties both lists, so each resume starts again from nothing; while a load
 * runs, it leaves phonecontactlist to that load, and a resume starts no second one.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.FilterContacts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.ToastAdListener;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.adapter.ViewContactsAdapter;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class ViewContactsActivity extends AppCompatActivity {

	ListView contactlist;
	ProgressDialog progress;
	LinearLayout filterLayout;
	/**
	 * Device contacts gathered by fetchContacts, compared against the store in checkForUpdation
	 * and emptied in onPause.
	 */
	ArrayList <AddContactEnt > phonecontactlist= new ArrayList<>();
	/**
	 * Rows from the store, in list order; selection positions in the listener index into this
	 * list, so it must be the same list the current adapter was built from.
	 */
	ArrayList <AddContactEnt> contactInfoList = new ArrayList<AddContactEnt>();
	/**
	 * Kept so onPause and BindData can reach the open selection mode; null when none is open.
	 */
	private ActionMode actionMode;
	Context context = ViewContactsActivity.this;
	ViewContactsAdapter contactInfoAdapter = new ViewContactsAdapter(ViewContactsActivity.this);
	ContactInfoDAL contactInfoDAL = new ContactInfoDAL(ViewContactsActivity.this);
	FilterContactsSharedPreference filtersharedpreferences;
	/**
	 * True from the start of a load until it is bound; the worker appends to phonecontactlist
	 * meanwhile.
	 */
	boolean loading = false;



	@Override
	protected void onPause()
	{
		// Finishing the mode runs onDestroyActionMode, which resets the selection count and the
		// selected ids.
		if (actionMode != null) {
			actionMode.finish();
		}
		// fetchContacts only appends, so without this clear each resume would add a second copy of
		// every contact. A running load's worker is still appending, so that list is left to it.
		if(phonecontactlist.size()>0 && !loading)
		{
			phonecontactlist.clear();
		}
		if(contactInfoList.size()>0)
		{
			contactInfoList.clear();
		}
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		// Reloading on every resume, not only on create, picks up contacts edited elsewhere while
		// this screen was hidden.
		if(!loading)
		{
			AsynTask();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Dismisses the loading dialog if it is still showing so it does not outlive the finished
		// activity.
		if(progress!=null)
		{
			progress.dismiss();
		}
		Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_viewcontacts);
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle("Filter Contacts");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		contactlist = (ListView) findViewById(R.id.lv_viewcontacts);
		filterLayout = (LinearLayout)findViewById(R.id.filtercontactListid);
		Common.applyKitKatTranslucency(ViewContactsActivity.this);

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootViewGroup);

		// The ad container is hidden when offline, since no ad can be loaded into it.
		if (Common.isNetworkOnline(ViewContactsActivity.this) == false) {

			rootLayout.setVisibility(View.GONE);

		} else {
			rootLayout.setVisibility(View.VISIBLE);
		}

		if(Common.isBannerAdShow) {
			AdView adView = new AdView(this);
			adView.setAdUnitId(Common.SCS_BannerId);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new ToastAdListener(this));

			if(Common.isNetworkOnline(ViewContactsActivity.this)) {
				rootLayout.addView(adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}


		//----------call dialog------------
		filtersharedpreferences = FilterContactsSharedPreference.getInstance(ViewContactsActivity.this);

		// Common.showDialog is a shared static flag, so the automatic help dialog appears at most
		// once while it stays false, and never once the user has ticked the do-not-show box.
		if (Common.showDialog){

			if(!filtersharedpreferences.GetIsDontShowDialog()){
				HelpDialog(true);
				Common.showDialog = false;
			}
		}

		contactlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		contactlist.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			// Contact ids of the checked rows; checking adds one entry and unchecking removes one
			// matching entry.
			ArrayList<String> idlist = new ArrayList<String>() ;
			private int LstCount =0;

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				switch (item.getItemId()) {

					case R.id.delete:

						// Each stored row is compared with each selected id, so the work is rows
						// times selections; matched rows are removed through deleteItem using
						// their name and number rather than their id.
						for(int index=0;index<contactInfoList.size();index++)
						{
							for(int j=0;j<idlist.size();j++)
							{
								if(contactInfoList.get(index).get_ContactId().equals(idlist.get(j)))
								{
									contactInfoDAL.open();
									contactInfoDAL.deleteItem(contactInfoList.get(index).get_Name(),contactInfoList.get(index).get_Number());
									contactInfoDAL.close();
								}
							}
						}

						// Reloading from the store makes the list drop the deleted rows before the
						// mode is finished and the selection cleared.
						BindData();
						Toast.makeText(context, "Selected items deleted",Toast.LENGTH_SHORT).show();
						mode.finish();
						return true;
					default:
						return false;

				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.menufiltercontacts, menu);
				// Stored so onPause and BindData can finish or refresh the mode from outside this
				// listener.
				actionMode = mode;
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				LstCount = 0;
				idlist.clear();
				actionMode = null;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				MenuItem addcontact = menu.findItem(R.id.Add_Contact_icon);
				MenuItem Alertmsg = menu.findItem(R.id.Alert_msg);
				// Either branch hides the add and help items, so while the selection mode is open
				// they never show.
				if(LstCount == 1) {
					addcontact.setVisible(false);
					Alertmsg.setVisible(false);
				}
				else {
					addcontact.setVisible(false);
					Alertmsg.setVisible(false);
				}
				return true;
			}


			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
												  long id, boolean checked) {

				// Example: checking rows 0 and 2 gives LstCount 2 and the title "2 Selected";
				// unchecking row 0 then gives 1.
				if (checked) {
					LstCount++;
					idlist.add(contactInfoList.get(position).get_ContactId());

				} else {
					LstCount--;
					idlist.remove(contactInfoList.get(position).get_ContactId());
				}

				mode.setTitle(LstCount + " Selected");
				// invalidate makes onPrepareActionMode run again with the new count.
				mode.invalidate();
			}

		});
	}

	/**
	 * With flag false, as from the help menu item, the do-not-show box is hidden, so opening help
	 * by hand cannot turn off the automatic dialog.
	 */
	public void HelpDialog(boolean flag){


		filtersharedpreferences= FilterContactsSharedPreference.getInstance(ViewContactsActivity.this);
		final Dialog dialog = new Dialog(ViewContactsActivity.this,R.style.FullHeightDialog);

		dialog.setContentView(R.layout.filtercontact_dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		final CheckBox cb_dontshow =(CheckBox)dialog.findViewById(R.id.cb_dontshow);
		final LinearLayout ll_Ok = (LinearLayout) dialog.findViewById(R.id.ll_Ok);

		if(flag==false)
			cb_dontshow.setVisibility(View.GONE);

		ll_Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ticking the box stores the preference that onCreate checks; in both branches the
				// dialog closes.
				if (cb_dontshow.isChecked()){
					filtersharedpreferences.SetIsDontShowDailog(true);
					dialog.dismiss();
				}
				else{
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}


	/**
	 * Must run on the UI thread because it touches views. When the store is empty the empty-state
	 * layout is made visible, and the list is bound to the empty list.
	 */
	public void BindData(){

		checkForUpdation();
		if(actionMode!=null)
		{
			actionMode.invalidate();
		}

		// checkForUpdation already loaded the store, but this second read picks up the updates it
		// just wrote.
		contactInfoList = new ArrayList<AddContactEnt>();
		contactInfoDAL.open();
		contactInfoList = contactInfoDAL.getAllInfo();
		contactInfoDAL.close();

		if(contactInfoList.size() == 0)
		{

			filterLayout.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on each bind, so its rows line up with the positions used by
		// the selection listener.
		contactInfoAdapter = new ViewContactsAdapter(this,contactInfoList);
		contactInfoAdapter.notifyDataSetChanged();

		contactlist.setAdapter(contactInfoAdapter);
	}

	/**
	 * The loading dialog shows before the fetch, and onPostExecute closes it and binds. The catch
	 * blocks only see failures thrown while creating or starting the task, not ones inside
	 * doInBackground.
	 */
	public void AsynTask()
	{
		try
		{
		new AsyncTask<String,String,String>()
		{
			@Override
			protected void onPreExecute() 
			{
				loading = true;
				phonecontactlist.clear();
				progress = ProgressDialog.show(ViewContactsActivity.this, "Loading",
						"Please wait while your contacts are loading...", true);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String...params) 
			{
				// Runs off the UI thread, so it only fills phonecontactlist and touches no views.
				fetchContacts();
				return null;
			}
			@Override
			protected void onPostExecute(String s)
			{
				super.onPostExecute(s);
				if(progress!=null)
				{
					progress.dismiss();
				}
				BindData();
				loading = false;
			}
		}.execute();
		}
		catch (Exception e) {
			progress.dismiss();
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			progress.dismiss();
			e.printStackTrace();
		}
		catch (Error e) {
			progress.dismiss();
			e.printStackTrace();
		}

	}
	/**
	 * For every contact row it runs two more queries: one reads the same contact again by _ID for
	 * its display name, the other reads its phone rows.
	 */
	public void fetchContacts() {

		String name = null;

		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

		Uri PHONE_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String PHONE_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

		ContentResolver contentResolver = getContentResolver();

		// Sorted ascending by display name, so phonecontactlist comes out in alphabetical order.
		Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, DISPLAY_NAME +" ASC ");

		// Loop for every contact in the phone
		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {

				AddContactEnt output = new AddContactEnt();

				// Example: id 42 becomes the string "42", the form compared against stored ids in
				// checkForUpdation and in deletion.
				Long contact_id = cursor.getLong(cursor.getColumnIndex(_ID));
				String id = String.valueOf(contact_id);

				Cursor nameCursor = contentResolver.query(CONTENT_URI, null, _ID + " = ?", new String[]{contact_id.toString()}, null);

				Cursor phoneCursor = contentResolver.query(PHONE_CONTENT_URI, null,PHONE_CONTACT_ID + " = ?", new String[] { contact_id.toString() }, null);

				// Read the display name

				if ((null != nameCursor) && (nameCursor.getCount() > 0)) {
					nameCursor.moveToFirst();

					name = nameCursor.getString(nameCursor.getColumnIndex(DISPLAY_NAME));
					// A null name becomes an empty string, so equals in checkForUpdation always
					// has a value to call on.
					if (null == name) {
						output.set_Name("");
					} else {
						output.set_Name(name);
					}
				}
				if (null != nameCursor) {
					nameCursor.close();
				}

				// Read phone numbers

				if ((null != phoneCursor) && (phoneCursor.getCount() > 0)) {
					// Only the first phone row is read, so a contact with several numbers is kept
					// with just one.
					phoneCursor.moveToFirst();
					String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));

					if (null == phoneNumber) {
						output.set_Number("");
					} else {
						output.set_Number(phoneNumber);
					}
				} else {
					// Contacts without a phone number use the name as number
					output.set_Number(name);
				}

				if (null != phoneCursor) {
					phoneCursor.close();
				}
				// Every fetched entry starts unchecked.
				output.setChecked(false);
				output.set_ContactId(id);

				phonecontactlist.add(output);
			}
		}
		cursor.close();
	}

	/**
	 * Matches device contacts to stored rows by contact id and rewrites a row when its name or
	 * number differs. Example: stored "42"/"Ann" against device "42"/"Anna" calls updateItem("42",
	 * "Anna", number). Device contacts missing from the store are not added, and stored rows with
	 * no device match are left unchanged.
	 */
	public void checkForUpdation() {

		contactInfoList = new ArrayList<AddContactEnt>();
		contactInfoDAL.open();
		contactInfoList = contactInfoDAL.getAllInfo();
		contactInfoDAL.close();

		for (int i=0; i<phonecontactlist.size(); i++) {

			for (int j=0; j<contactInfoList.size(); j++) {

				if(phonecontactlist.get(i).get_ContactId().equals(contactInfoList.get(j).get_ContactId())) {

					if((!phonecontactlist.get(i).get_Name().equals(contactInfoList.get(j).get_Name())) || (!phonecontactlist.get(i).get_Number().equals(contactInfoList.get(j).get_Number()))) {

						contactInfoDAL.open();
						contactInfoDAL.updateItem(phonecontactlist.get(i).get_ContactId(),phonecontactlist.get(i).get_Name(),phonecontactlist.get(i).get_Number());
						contactInfoDAL.close();
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menufiltercontacts, menu);
		MenuItem delicon = menu.findItem(R.id.delete);
		// Delete is hidden on the normal bar; it is only offered in the selection mode menu
		// inflated in onCreateActionMode.
		delicon.setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.Add_Contact_icon:
				Intent intent1 = new Intent(getApplicationContext(), AddContactsActivity.class);
				startActivity(intent1);
				// This screen is finished, so returning to it creates it again, and its resume
				// reloads the contacts.
				finish();

				break;

			case R.id.Alert_msg:
				HelpDialog(false);
				return super.onOptionsItemSelected(item);
			default:
				break;
		}
		return true;
	}


}
