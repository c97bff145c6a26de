/*
 * Shows the app's name and its version. Back and up return to MainFeatureActivity, which finished
 * itself when it opened this screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * Holds no state beyond the two labels it fills in onCreate; both the back key and the up arrow
 * leave through onBackPressed.
 */
public class AboutActivity extends AppCompatActivity {

	TextView lblAppName, lblVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		getSupportActionBar().setTitle("About");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Common.applyKitKatTranslucency(this);

		lblAppName = (TextView) findViewById(R.id.lblAppName);
		lblVersion = (TextView) findViewById(R.id.lblVersion);
		lblAppName.setText(getString(R.string.app_name));
		try {
			// Reads versionName for this app's own package; NameNotFoundException is a checked
			// exception, so the catch is required, and if it is thrown the label keeps whatever
			// text the layout gave it.
			lblVersion.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through onBackPressed, so both exits share the same return
				// path.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
		// A new MainFeatureActivity is started because that screen finished itself on the way
		// here.
		startActivity(intent);
		finish();
		// Called after startActivity and finish, so the fade replaces the default transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
