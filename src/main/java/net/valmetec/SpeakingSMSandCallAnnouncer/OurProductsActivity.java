/*
 * Lists the maker's other app, the pro version, and opens its store page when it is tapped. Back
 * and up return to MainFeatureActivity, which finished itself when it opened this screen.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class OurProductsActivity extends AppCompatActivity {

	LinearLayout lyProApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ourproducts_activity);
		getSupportActionBar().setTitle("More Products");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Common.applyKitKatTranslucency(this);

		lyProApp = (LinearLayout) findViewById(R.id.lyProApp);
		lyProApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Common.ProAppPackageName)));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
