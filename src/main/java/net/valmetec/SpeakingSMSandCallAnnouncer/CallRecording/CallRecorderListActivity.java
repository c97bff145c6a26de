/*
 * Shows the stored call recordings in a list and lets the user filter them by name or number, play
 * one by tapping it, or tick several for deletion. Data is loaded from RecordingLogDAL into
 * callRecordingEntList, and every display change builds a new CallRecordingListAdapter over either
 * that list or a filtered subset. The static count and actionBar are shared with the adapter,
 * whose checkbox listener also changes them, so the "N Selected" title stays in step however a row
 * is ticked. A Handler reacts to numbered messages to close the progress dialog, rebind the list,
 * or report a deletion and restart the screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.CallRecording;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.MainFeatureActivity;
import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.RecordingLogDAL;

public class CallRecorderListActivity extends FragmentActivity {

	MenuItem menuItem;
	/**
	 * Full list as read from the database; the check flags on its entities are what the selection
	 * count tracks.
	 */
	ArrayList<CallRecordingEnt> callRecordingEntList;
	/**
	 * Holds the current search result set, or the full list again after the search view collapses.
	 */
	ArrayList<CallRecordingEnt> filteredcallLogEntList;
	ListView callrecordedListView;
	/**
	 * When true, tapping a row toggles its selection instead of playing it.
	 */
	public boolean isDeleteContacts = false;
	public boolean isSelectedRecordedCalls = false;
	LinearLayout lycbRecordItem;
	LinearLayout lyPlayIcon;
	/**
	 * Number of rows currently ticked; static so CallRecordingListAdapter can change it from its
	 * checkbox listener, and reset to zero when the screen is created and when the delete-complete
	 * message arrives.
	 */
	public static int count = 0;
	ImageView btnSelectAllRecording;
	/**
	 * Static so the adapter can rewrite the title to "N Selected" without holding a reference to
	 * this activity.
	 */
	public static ActionBar actionBar;
	/**
	 * Set by any query text change and read on collapse to decide whether the full list must be
	 * bound again.
	 */
	public boolean IsSearchContact = false;
	boolean _selectAll = false;
	ImageButton btnDeleteIcon;	
	ProgressDialog myProgressDialog = null;
	
	CallRecordingListAdapter callRecordingListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordedcalls_activity);
		count = 0;

		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2e928c")));
		actionBar.setIcon(R.drawable.btn_back);
		actionBar.setTitle("Recorded Calls");

		actionBar.setHomeButtonEnabled(true);

		callrecordedListView = (ListView) findViewById(R.id.callrecordedListView);
				
		callrecordedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row shown at position, which after a search is not the same row in
				// callRecordingEntList.
				CallRecordingEnt tapped = (CallRecordingEnt) parent.getItemAtPosition(position);

				// In selection mode the tapped entity's flag is flipped, the adapter is rebuilt so
				// the row redraws, and count and title move by one; e.g. with 2 ticked, ticking a
				// third shows "3 Selected".
				if (isDeleteContacts) {
					if (tapped.getFileCheck()) {
						tapped.setFileCheck(false);
						callRecordingListAdapter = new CallRecordingListAdapter(
								getApplicationContext(),
								android.R.layout.simple_list_item_1,
								callRecordingEntList, false);
						
						callrecordedListView.setAdapter(callRecordingListAdapter);
						callRecordingListAdapter.notifyDataSetChanged();
						count--;
						actionBar.setTitle(count + " Selected");
					} else if (!tapped.getFileCheck()) {
						tapped.setFileCheck(true);
						callRecordingListAdapter = new CallRecordingListAdapter(
								getApplicationContext(),
								android.R.layout.simple_list_item_1,
								callRecordingEntList, true);
						
						callrecordedListView.setAdapter(callRecordingListAdapter);
						callRecordingListAdapter.notifyDataSetChanged();
						count++;
						actionBar.setTitle(count + " Selected");
					}

				} else {						
					// Outside selection mode a tap plays the recording, passing its file path plus
					// the name and number to CallRecorder.
					CallRecorder callRecorder = new CallRecorder();
					callRecorder.PlaySong(tapped.getRecorded_Calls(), CallRecorderListActivity.this,
															tapped.getName(), tapped.getNumber());
				}
			}
		});

		callrecordedListView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The tick box and play icon of the first row shown; an empty list has none.
				lycbRecordItem = (LinearLayout) v.findViewById(R.id.lycbRecordItem);
				lyPlayIcon = (LinearLayout) v.findViewById(R.id.lyPlayIcon);
				if (lycbRecordItem != null) {
					lycbRecordItem.setVisibility(View.VISIBLE);
					lyPlayIcon.setVisibility(View.INVISIBLE);
				}
				// Later taps now toggle selection; returning false leaves the long click
				// unconsumed.
				isDeleteContacts = true;
				return false;
			}
		});

		BindRecordedCallLog();
	}

	public void BindRecordedCallLog()
	// Load recorded calls list from database and bind data to list view
	{
		callRecordingEntList = new ArrayList<CallRecordingEnt>();
		// The DAL is opened just before the read and closed right after it, so no connection
		// outlives this method; the empty list created above is replaced by the DAL result.
		RecordingLogDAL recordingLogDAL = new RecordingLogDAL(this);
		recordingLogDAL.open();

		callRecordingEntList = recordingLogDAL.GetAllRecordedCalls();		
		recordingLogDAL.close();
		// Bound with isAllCheck false, so each checkbox ends up following its entity's own flag.
		callRecordingListAdapter = new CallRecordingListAdapter(this,
				android.R.layout.simple_list_item_1, callRecordingEntList,false);
		
		callrecordedListView.setAdapter(callRecordingListAdapter);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recordedcall_menu, menu);

		menuItem = menu.findItem(R.id.action_search);
		menuItem.setIcon(R.drawable.btn_search_icon).setTitle("");

		// Links the search view to this activity's searchable configuration; the filtering itself
		// happens in the text listener below.
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				// Called when the user enters text to filter the results list
				IsSearchContact = true;
				// Filtering restarts from the full list on every change, so deleting characters
				// widens the result again.
				ArrayList<CallRecordingEnt> filteredResults = new ArrayList<CallRecordingEnt>();

				// A recording matches when its name or number contains the search text
				for (CallRecordingEnt callRecordingEnt : callRecordingEntList) {
					// Name matching ignores case, number matching is a plain substring test, and
					// an entry with a null name is tested on its number only; e.g. "jo" finds
					// "John" and "55" finds any number containing 55. An empty query matches every
					// entry.
					if (callRecordingEnt.getName() != null && callRecordingEnt.getName().toLowerCase()
							.contains(newText.toLowerCase())) {
						filteredResults.add(callRecordingEnt);
					} else if (callRecordingEnt.getNumber().contains(newText)) {
						filteredResults.add(callRecordingEnt);
					}
				}
				BindSearchResult(filteredResults);
				return true;
			}
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting does nothing extra because the results already update on every text
				// change.
				return true;			}
		};

		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Rebinds the full list only if text was typed; otherwise it is already on screen.
				if (IsSearchContact) {
					callRecordingListAdapter = new CallRecordingListAdapter(CallRecorderListActivity.this, android.R.layout.simple_list_item_1, callRecordingEntList,false);
					callrecordedListView.setAdapter(callRecordingListAdapter);
					filteredcallLogEntList = callRecordingEntList;
					IsSearchContact = false;
				}
				return true;
			}
		});

		searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}

	public void BindSearchResult(ArrayList<CallRecordingEnt> filteredResults)
	// Bind data to list view on search event
	{
		// Kept so the activity knows which subset is currently displayed.
		filteredcallLogEntList = filteredResults;
		callRecordingListAdapter = new CallRecordingListAdapter(this,android.R.layout.simple_list_item_1, filteredResults,false);		
		callrecordedListView.setAdapter(callRecordingListAdapter);
	}

	private void hideProgress() {
		/*
		 * Hide progress dialog if it was shown
		 */
		if (this.myProgressDialog != null) {
			this.myProgressDialog.dismiss();
		}
	}

	private void showProgress() {
		/*
		 * Show progress dialog
		 */
		this.myProgressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		this.myProgressDialog
				.setMessage("Please be patient... this may take a few moments...");
		this.myProgressDialog.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				hideProgress();
				// An empty list gets a toast instead of a rebind.
				if (callRecordingEntList.size() > 0) {

					callRecordingListAdapter = new CallRecordingListAdapter(
							CallRecorderListActivity.this,
							android.R.layout.simple_list_item_1,
							callRecordingEntList,false);
					
					callrecordedListView.setAdapter(callRecordingListAdapter);
					callRecordingListAdapter.notifyDataSetChanged();

				}

				else if (callRecordingEntList.size() == 0) {

					Toast.makeText(
													CallRecorderListActivity.this,
													"You have no recorded call(s) in your device to import",
													Toast.LENGTH_SHORT).show();

				}

			}

			else if (msg.what == 3) {
				// The toast reads count before it is reset to zero below.
				Toast.makeText(
											CallRecorderListActivity.this,
											CallRecorderListActivity.count
													+ " recorded call(s) deleted  successfully\t",
											Toast.LENGTH_SHORT).show();

				hideProgress();
				count = 0;
				isDeleteContacts = false;

				// Restarting this activity reloads the list from the database with no selection.
				Intent intent;
				intent = new Intent(getApplicationContext(),CallRecorderListActivity.class);
				startActivity(intent);
				CallRecorderListActivity.this.finish();
			} else if (msg.what == 2) {
				hideProgress();
			}
			super.handleMessage(msg);
		}
	};

	private boolean IsFileCheck()
	// Check whether any recording is selected
	{
		// Stops at the first ticked entity; an empty list yields false.
		for (CallRecordingEnt callRecordingEnt : callRecordingEntList) {
			if (callRecordingEnt.getFileCheck())
				return true;
		}
		return false;
	}

	public void SetContact() {
		// Clears every selection flag but leaves count, the title and the adapter as they are.
		for (CallRecordingEnt callRecordingEnt : callRecordingEntList) {
			callRecordingEnt.setFileCheck(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The action bar icon acts as back: it opens MainFeatureActivity with a fade and finishes
		// this screen.
		case android.R.id.home:

			Intent intent;
			intent = new Intent(getApplicationContext(),MainFeatureActivity.class);
			startActivity(intent);
			CallRecorderListActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key, not only Back, leaves for MainFeatureActivity; the event is still passed to
		// the superclass afterwards.
		Intent intent;
		intent = new Intent(getApplicationContext(),MainFeatureActivity.class);
		startActivity(intent);
		CallRecorderListActivity.this.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		return super.onKeyDown(keyCode, event);
	}

}
