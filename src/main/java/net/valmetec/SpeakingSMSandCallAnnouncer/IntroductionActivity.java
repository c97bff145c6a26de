/*
 * Shows a one-screen introduction. Tapping the start area opens MainFeatureActivity with a fade
 * and finishes this screen, so Back from the main screen does not come back here.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

public class IntroductionActivity extends Activity {
	
	LinearLayout lyStart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_page);
		
		// Applied after setContentView, so the window and its views already exist when the
		// translucency is set.
		Common.applyKitKatTranslucency(IntroductionActivity.this);

		lyStart=(LinearLayout)findViewById(R.id.lyStart);
		
		lyStart.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(getApplicationContext(), MainFeatureActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
	}//end of onCreate
}//End Of IntroductionActivity
