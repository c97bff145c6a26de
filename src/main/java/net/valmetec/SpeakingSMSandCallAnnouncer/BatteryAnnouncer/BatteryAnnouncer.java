/*
 * Shows two settings dialogs for battery announcements, one for speech rate and one for the
 * low-battery threshold, saves the chosen values to BatteryAnnouncerSharedPreferences, and updates
 * the label or checkbox the caller passed in. Each dialog keeps its pending choice in instance
 * fields that its row and checkbox listeners write and its OK listener reads and saves, so nothing
 * is stored until OK is pressed. It also wraps AudioManager to read and change the notification
 * volume and the ringer mode. On a battery status change, CheckBatteryAlert reads the ringer mode,
 * may switch it to normal, stores the status, and calls SpeakBatteryAlert, which either hands one
 * message to BatteryTextToSpeech with the original mode or puts the ringer back.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.BatteryAnnouncer;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;

/**
 * Holds per-instance dialog state, so the pending values of a dialog live on the instance that
 * opened it until its OK or Cancel listener runs.
 */
public class BatteryAnnouncer {

	public int SpeakUnknownNumber = 0;
	/**
	 * Pending speech rate for the rate dialog; loaded from preferences when the dialog opens,
	 * overwritten by each selection, and written back only by OK.
	 */
	float SpeakingRate = 0;
	/**
	 * Pending on/off state of the low-battery alert; loaded when the low-battery dialog opens, and
	 * false makes OK skip saving the percent.
	 */
	boolean isBatteryLowAlert = false;
	
	/**
	 * Pending low-battery threshold as a decimal string such as "5" or "50", matching the strings
	 * the dialog compares against when it opens.
	 */
	String BatteryLowBatteryPercent = "";
	
	/**
	 * Opens the rate dialog with five choices (0.1, 0.5, 1, 1.5, 2) and returns at once; the
	 * choice is saved and lblSpeakingRate updated later, inside the OK listener.
	 */
	public BatteryAnnouncerSharedPreferences SpeakingRateDialog(final Context context, final BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences , final TextView lblSpeakingRate)
	{
		// Cancelable means back or an outside tap dismisses the dialog without reaching the OK
		// listener, so nothing is saved.
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.speakingratedialog);
		
	    dialog.setCancelable(true);
	    
	    // Stretches the dialog window to full screen width while keeping its height to its
	    // content.
	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
		LinearLayout  ly_very_slow= (LinearLayout)dialog.findViewById(R.id.ly_very_slow);
		LinearLayout  ly_slow= (LinearLayout)dialog.findViewById(R.id.ly_slow);
		LinearLayout  ly_normal= (LinearLayout)dialog.findViewById(R.id.ly_normal);
		LinearLayout  ly_fast= (LinearLayout)dialog.findViewById(R.id.ly_fast);
		LinearLayout  ly_very_fast= (LinearLayout)dialog.findViewById(R.id.ly_very_fast);
		
		final CheckBox cb_very_slow= (CheckBox)dialog.findViewById(R.id.cb_very_slow);
		final CheckBox cb_slow= (CheckBox)dialog.findViewById(R.id.cb_slow);
		final CheckBox cb_normal= (CheckBox)dialog.findViewById(R.id.cb_normal);
		final CheckBox cb_fast= (CheckBox)dialog.findViewById(R.id.cb_fast);
		final CheckBox cb_very_fast= (CheckBox)dialog.findViewById(R.id.cb_very_fast);
		LinearLayout btnOk = (LinearLayout)dialog.findViewById(R.id.lyOk);
		LinearLayout btnCancel = (LinearLayout)dialog.findViewById(R.id.lyCancel);
		
		// The field is reset from preferences on every open, so a value left over from a cancelled
		// dialog never carries into the next one. The 0.1 case below compares text because the
		// float 0.1f widens to 0.10000000149011612 and so is not equal to the double literal 0.1;
		// String.valueOf(0.1f) gives "0.1". The other four rates are exact in binary, so == works
		// for them. A saved rate outside the five marks no box.
		SpeakingRate=batteryAnnouncerSharedPreferences.GetSpeakingRate();
		
		
		// mark the currently saved speech rate.
		if(String.valueOf(SpeakingRate).equals("0.1"))
		{
			// These setChecked calls run before any OnCheckedChangeListener is attached, so they
			// only show the saved choice and do not fire the handlers below.
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn_click);
			cb_very_slow.setChecked(true);
		}
		else if (SpeakingRate==0.5)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn_click);
			cb_slow.setChecked(true);
		}
		else if (SpeakingRate==1)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn_click);
			cb_normal.setChecked(true);
		}
		else if (SpeakingRate==1.5)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn_click);
			cb_fast.setChecked(true);
		}
		else if (SpeakingRate==2)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
			cb_very_fast.setChecked(true);
		}
		
			
		// Tapping a row sets the pending rate and swaps the drawables so only this row looks
		// selected; it does not change any checkbox's checked state.
		ly_very_slow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpeakingRate=(float) 0.1;
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn_click);
				
			}
		});
			
		   ly_slow.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				SpeakingRate=(float) 0.5;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_slow.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		 ly_normal.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				SpeakingRate=(float) 1;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_normal.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		ly_fast.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpeakingRate=(float) 1.5;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_fast.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		
		ly_very_fast.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				SpeakingRate=(float) 2;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		
		// Runs on any change of this box's checked state and sets the rate without reading
		// isChecked; it repeats the row logic for taps that land on the box itself.
		cb_very_slow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpeakingRate=(float) 0.1;
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		cb_slow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			  public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpeakingRate=(float) 0.5;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_slow.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		cb_normal.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpeakingRate=(float) 1;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_normal.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		
		cb_fast.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpeakingRate=(float) 1.5;
				
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_fast.setButtonDrawable(R.drawable.radio_btn_click);
					
			}
		});
		
		
		cb_very_fast.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SpeakingRate=(float) 2;
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				cb_normal.setButtonDrawable(R.drawable.radio_btn);
				cb_fast.setButtonDrawable(R.drawable.radio_btn);
				
				cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
				
			}
		});
		
		// Closes without saving; SpeakingRate keeps the pending value only until the next open
		// reloads it.
		btnCancel.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {               
		        	dialog.dismiss();             
		    }
		});
			     	
		// Saves the pending rate, then turns it back into a label text using the same comparisons
		// as the opening code.
		btnOk.setOnClickListener(new OnClickListener() {
				    @Override
				    public void onClick(View v) { 
				    // Written before the label is built, so the preference holds the new rate even
				    // when no label text matches.
				    batteryAnnouncerSharedPreferences.SetSpeakingRate(SpeakingRate);
					    String SpeakingRateText="";
					    // Same text comparison as on open: 0.1f as a float fails == against 0.1
					    // but prints as "0.1".
					    if(String.valueOf(SpeakingRate).equals("0.1"))
					    {
					    	SpeakingRateText=context.getResources().getString(R.string.lbl_very_slow);
					    }
					    else if (SpeakingRate==0.5)
					    {
					    	SpeakingRateText=context.getResources().getString(R.string.lbl_slow);
					    }
					    else if (SpeakingRate==1)
					    {
					    	SpeakingRateText=context.getResources().getString(R.string.lbl_normal);
					    }
					    else if (SpeakingRate==1.5)
					    {
					    	SpeakingRateText=context.getResources().getString(R.string.lbl_fast);
					    }
					    else if (SpeakingRate==2)
					    {
					    	SpeakingRateText=context.getResources().getString(R.string.lbl_very_fast);
					    }
					    
					    // A rate outside the five choices leaves the text empty, giving the label
					    // "Speak ".
					    lblSpeakingRate.setText("Speak "+SpeakingRateText);
					    dialog.dismiss();
				    }
		});
				    
		// Dialog.show does not block, so the method goes on and returns while the dialog is still
		// open.
		dialog.show();
		
		 // Returns the same preferences object it was given; any save made later by OK goes into
		 // that object.
		 return batteryAnnouncerSharedPreferences;
	}
	
	/**
	 * Opens the low-battery dialog with an off choice and five thresholds (5, 10, 15, 20, 25, 50
	 * percent); OK saves the choice and updates the caller's checkbox and description label.
	 */
	public BatteryAnnouncerSharedPreferences SetLowBatteryPercent(final Context context,final BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences,final CheckBox cbEmptyBatteryAlert,final TextView lbl_Low_battery_description)
	{
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		dialog.setContentView(R.layout.lowbatterydialog);
		
	    dialog.setCancelable(true);
	    
	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
		final LinearLayout  ly_off= (LinearLayout)dialog.findViewById(R.id.ly_off);
		final LinearLayout  ly_5= (LinearLayout)dialog.findViewById(R.id.ly_5);
		final LinearLayout  ly_10= (LinearLayout)dialog.findViewById(R.id.ly_10);
		final LinearLayout  ly_15= (LinearLayout)dialog.findViewById(R.id.ly_15);
		final LinearLayout  ly_20= (LinearLayout)dialog.findViewById(R.id.ly_20);
		final LinearLayout  ly_25= (LinearLayout)dialog.findViewById(R.id.ly_25);
		final LinearLayout  ly_50= (LinearLayout)dialog.findViewById(R.id.ly_50);
		
		final CheckBox cb_off= (CheckBox)dialog.findViewById(R.id.cb_off);
		final CheckBox cb_5= (CheckBox)dialog.findViewById(R.id.cb_5);
		final CheckBox cb_10= (CheckBox)dialog.findViewById(R.id.cb_10);
		final CheckBox cb_15= (CheckBox)dialog.findViewById(R.id.cb_15);
		final CheckBox cb_20= (CheckBox)dialog.findViewById(R.id.cb_20);
		final CheckBox cb_25= (CheckBox)dialog.findViewById(R.id.cb_25);
		final CheckBox cb_50= (CheckBox)dialog.findViewById(R.id.cb_50);
		
		LinearLayout btnOk = (LinearLayout)dialog.findViewById(R.id.lyOk);
		LinearLayout btnCancel = (LinearLayout)dialog.findViewById(R.id.lyCancel);
		
		// Both pending fields are reloaded from preferences on each open, which discards anything
		// left by a cancelled dialog.
		isBatteryLowAlert=batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert();
		
		// The percent is compared as text, so a stored value such as "05" or " 5" matches no
		// choice and marks no box.
		BatteryLowBatteryPercent=batteryAnnouncerSharedPreferences.GetBatteryLowBatteryPercent();
		
		// mark the currently saved low battery setting.
		if(!isBatteryLowAlert)
		{
			// Off wins over any stored percent: with the alert disabled, only the off box is
			// marked even if a threshold is still saved.
			cb_off.setChecked(true);
			cb_off.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("5"))
		{
			cb_5.setChecked(true);
			cb_5.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("10"))
		{
			cb_10.setChecked(true);
			cb_10.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("15"))
		{
			cb_15.setChecked(true);
			cb_15.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("20"))
		{
			cb_20.setChecked(true);
			cb_20.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("25"))
		{
			cb_25.setChecked(true);
			cb_25.setButtonDrawable(R.drawable.radio_btn_click);
		}
		else if (BatteryLowBatteryPercent.equals("50"))
		{
			cb_50.setChecked(true);
			cb_50.setButtonDrawable(R.drawable.radio_btn_click);
		}
		
			
		// Choosing off clears only the flag; BatteryLowBatteryPercent keeps its last value, but OK
		// will not save it.
		ly_off.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isBatteryLowAlert=false;
				cb_off.setButtonDrawable(R.drawable.radio_btn_click);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
			
		ly_5.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				isBatteryLowAlert=true;
				// String.valueOf(5) gives "5", the same form the opening comparisons and the OK
				// label expect.
				BatteryLowBatteryPercent=String.valueOf(5);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn_click);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		ly_10.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(10);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn_click);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		
		ly_15.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(15);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn_click);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		
		ly_20.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(20);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn_click);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		
		ly_25.setOnClickListener(new OnClickListener() {
			
			@Override
			 public void onClick(View v) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(25);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn_click);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		ly_50.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(50);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		
		// Like the rate dialog, these box handlers ignore isChecked and repeat the matching row
		// logic for taps on the box itself.
		cb_off.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=false;
				cb_off.setButtonDrawable(R.drawable.radio_btn_click);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		cb_5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			  public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(5);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn_click);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		cb_10.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(10);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn_click);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		
		cb_15.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(15);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn_click);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		
		cb_20.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(20);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn_click);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
					
			}
		});
		
		
		cb_25.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(25);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn_click);
				cb_50.setButtonDrawable(R.drawable.radio_btn);
			}
		});
		
		cb_50.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			 public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isBatteryLowAlert=true;
				BatteryLowBatteryPercent=String.valueOf(50);
				
				cb_off.setButtonDrawable(R.drawable.radio_btn);
				cb_5.setButtonDrawable(R.drawable.radio_btn);
				cb_10.setButtonDrawable(R.drawable.radio_btn);
				cb_15.setButtonDrawable(R.drawable.radio_btn);
				cb_20.setButtonDrawable(R.drawable.radio_btn);
				cb_25.setButtonDrawable(R.drawable.radio_btn);
				cb_50.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
		// Closes without saving; the caller's checkbox and label are left as they were.
		btnCancel.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {               
		        	dialog.dismiss();             
		    }
		});
			     	
		// Copies the pending choice to the caller's checkbox and label and to preferences, then
		// dismisses.
		btnOk.setOnClickListener(new OnClickListener() {
				    @Override
				    public void onClick(View v) { 
				    
				    // Off path: saves the disabled flag only, so the old percent stays in
				    // preferences and shows again the next time the alert is turned on.
				    if(!isBatteryLowAlert)
				    {
				    	cbEmptyBatteryAlert.setChecked(false);
				    	cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box);
				    	batteryAnnouncerSharedPreferences.SetIsEmptyBatteryAlert(isBatteryLowAlert);
				    	lbl_Low_battery_description.setText("Will not speak when battery is low.");
				    	
				    }
				    else{
				    	cbEmptyBatteryAlert.setChecked(true);
				    	cbEmptyBatteryAlert.setButtonDrawable(R.drawable.check_box_click);
				    	batteryAnnouncerSharedPreferences.SetIsEmptyBatteryAlert(isBatteryLowAlert);
				    	batteryAnnouncerSharedPreferences.SetBatteryLowBatteryPercent(BatteryLowBatteryPercent);
				    	// The label reads the percent back from preferences right after saving it,
				    	// so it shows the stored value, for example "Speak when battery is on
				    	// 15%".
				    	lbl_Low_battery_description.setText("Speak when battery is on "+batteryAnnouncerSharedPreferences.GetBatteryLowBatteryPercent()+"%");
				    }
					    dialog.dismiss();
				    }
		});
				    
		dialog.show();
		
		 return batteryAnnouncerSharedPreferences;
	}
	
	/**
	 * Sets the notification stream volume and returns what it was before, so a caller can later
	 * restore it with SetMessageNotificaionVolume.
	 */
	public int MessageNotificaionVolume(int volumeLevel ,Context context)
	{
		int PhonecurrentVolume=0;
		try {
			// Blocks the calling thread for 700 ms before touching the volume; calling this on the
			// UI thread freezes the interface for that time.
			Thread.sleep(700);
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Read before the set, so the returned value is the volume in effect before this call.
			PhonecurrentVolume=am.getStreamVolume( AudioManager.STREAM_NOTIFICATION );
	        // Flag 0 changes the volume without showing the volume UI or playing a sound.
	        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION , volumeLevel, 0);
		} catch (Exception e) {
			
		}
		// If an exception is thrown before the read completes, 0 is returned; if the set fails
		// after the read, the read volume is still returned.
		return PhonecurrentVolume;
	}
	
	/**
	 * Counterpart that restores a level returned earlier, with no delay and no exception handling.
	 */
	public void SetMessageNotificaionVolume(int volumeLevel ,Context context)
	{
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumeLevel, 0);
	}
	
	/**
	 * Returns the current ringer mode when it is normal, silent or vibrate.
	 */
	public int GetRingingMode(Context context)
	{
		// Any other reported mode leaves this at 0, the platform value of RINGER_MODE_SILENT, so
		// an unknown mode is treated as silent.
		int phonemode=0;
		AudioManager audio=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch( audio.getRingerMode() ){
		case AudioManager.RINGER_MODE_NORMAL:
			phonemode=AudioManager.RINGER_MODE_NORMAL;
			break;
			case AudioManager.RINGER_MODE_SILENT:
			phonemode=AudioManager.RINGER_MODE_SILENT;
			break;
			case AudioManager.RINGER_MODE_VIBRATE:
			phonemode=AudioManager.RINGER_MODE_VIBRATE;
			break;
		}
		return phonemode;
	}
	
	/**
	 * Applies one of the three known ringer modes; any other value is ignored and the ringer is
	 * left unchanged.
	 */
	public void SetToRingingMode(Context context,int mode)
	{
		AudioManager audio=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch( mode ){
		case AudioManager.RINGER_MODE_NORMAL:
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
			case AudioManager.RINGER_MODE_SILENT:
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
			case AudioManager.RINGER_MODE_VIBRATE:
			audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		}
		
	}
	
	
	/**
	 * Speaks at most one message. The first branch whose status string matches and whose option is
	 * enabled wins. A status that matches no branch, or whose option is off, speaks nothing and puts
	 * the ringer back to phoneRingingMode.
	 */
	public void SpeakBatteryAlert(BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences,Context context, int phoneRingingMode,SettingsSharedPreferences settingsSharedPreferences,String BatteryStatus, boolean isCharging)
	{
		// Charger branch: isCharging chooses between the connected and disconnected text, so a
		// disconnect is announced under the same status string.
		if(Common.AnnouncerStatus.AcConnected.toString().equals(BatteryStatus) && batteryAnnouncerSharedPreferences.GetIsChargerConnectedAlert())
		{
			// Each speaking branch gets the shared instance and enables it before speaking; the
			// original ringer mode is passed to speak, and this method does not restore the ringer
			// itself in these branches.
			BatteryTextToSpeech tts = BatteryTextToSpeech.getInstance(context);
			tts.allow(true);
			if(isCharging)
				tts.speak(context.getResources().getString(R.string.lbl_Charger_Connected_Text), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
			else
			{
				tts.speak(context.getResources().getString(R.string.lbl_Charger_Disconnected), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
			}
		}
		else if(Common.AnnouncerStatus.FullCharged.toString().equals(BatteryStatus) && batteryAnnouncerSharedPreferences.GetIsBatteryFullAlert())
		{
			// Full-charge branch speaks one fixed text whatever isCharging is.
			BatteryTextToSpeech tts = BatteryTextToSpeech.getInstance(context);
			tts.allow(true);
			tts.speak(context.getResources().getString(R.string.lbl_Battery_full_charged), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
		}
		else if(Common.AnnouncerStatus.USBConnected.toString().equals(BatteryStatus) && batteryAnnouncerSharedPreferences.GetIsUSBConnectedAlert())
		{
			BatteryTextToSpeech tts = BatteryTextToSpeech.getInstance(context);
			tts.allow(true);
			// USB branch uses isCharging the same way as the charger branch, choosing between
			// connected and disconnected text.
			if(isCharging)
				tts.speak(context.getResources().getString(R.string.lbl_USB_Connected), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
			else{
				tts.speak(context.getResources().getString(R.string.lbl_USB_Disconnected_Text), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
			}
			
		}
		else if(Common.AnnouncerStatus.LowCharging.toString().equals(BatteryStatus)&& batteryAnnouncerSharedPreferences.GetIsEmptyBatteryAlert())
		{
			// Low-battery is spoken only when not charging; while charging nothing is said and the
			// ringer is put back right away.
			if(!isCharging)
			{
				BatteryTextToSpeech tts = BatteryTextToSpeech.getInstance(context);
				tts.allow(true);
				tts.speak(context.getResources().getString(R.string.lbl_Battery_Low), batteryAnnouncerSharedPreferences ,batteryAnnouncerSharedPreferences.GetSpeakVolume(), context,phoneRingingMode,settingsSharedPreferences.GetIsOnlyHandsetOn());
			}
			else
				SetToRingingMode(context, phoneRingingMode);
		}
		else
			SetToRingingMode(context, phoneRingingMode);
	}
	
	/**
	 * Entry point for a battery event. It restores the ringer mode it started from whenever it
	 * changed it and no speech follows.
	 */
	public void CheckBatteryAlert(Context context,SettingsSharedPreferences settingsSharedPreferences,String BatteryStatus, boolean isCharging)
	{
		
		// Gets the shared preferences instance instead of a caller-supplied one, so it reads the
		// values the dialogs above saved.
		BatteryAnnouncerSharedPreferences batteryAnnouncerSharedPreferences=BatteryAnnouncerSharedPreferences.getInstance(context);
		// Read before anything changes the ringer, so this original mode can be handed on and
		// restored later.
		int phoneMode=GetRingingMode(context);
		
		// Silent or vibrate: speaking needs both the speak-during-silent and the speak-alert
		// options; if either is off the method returns without touching the ringer.
		if(phoneMode == AudioManager.RINGER_MODE_SILENT || phoneMode== AudioManager.RINGER_MODE_VIBRATE)
		{
			// When this option is off, a silent or vibrating phone stays quiet even if battery
			// alerts are enabled.
			if(batteryAnnouncerSharedPreferences.GetIsSpeakDuringSilentMode())
			{
				if(batteryAnnouncerSharedPreferences.GetIsSpeakAlert())
				{
					// Always true inside this branch, so the ringer is switched to normal before
					// speaking; it is put back when there is nothing to speak.
					if(phoneMode ==AudioManager.RINGER_MODE_SILENT || phoneMode ==AudioManager.RINGER_MODE_VIBRATE)
						SetToRingingMode(context, AudioManager.RINGER_MODE_NORMAL);

					// An empty or null status speaks nothing, so the ringer switched to normal
					// just above is put back here.
					if (BatteryStatus !=null && !BatteryStatus.equals("")) {
						// The status is saved before SpeakBatteryAlert runs, so it is stored even
						// when that call ends up speaking nothing.
						batteryAnnouncerSharedPreferences.SetBatteryConnectionStatus(BatteryStatus);
						SpeakBatteryAlert(batteryAnnouncerSharedPreferences, context, phoneMode, settingsSharedPreferences, BatteryStatus, isCharging);
					}
					else
						SetToRingingMode(context, phoneMode);
				}
			}
		}
		else
		{
			// In any other ringer mode, only the speak-alert option is needed before a status is
			// handled.
			if(batteryAnnouncerSharedPreferences.GetIsSpeakAlert())
			{
				if(phoneMode ==AudioManager.RINGER_MODE_SILENT || phoneMode ==AudioManager.RINGER_MODE_VIBRATE)
				{
					SetToRingingMode(context, AudioManager.RINGER_MODE_NORMAL);
				}
				
				// An empty or null status does nothing here; no restore is needed because this
				// path has not switched the ringer.
				if (BatteryStatus !=null && !BatteryStatus.equals(""))
				{
					batteryAnnouncerSharedPreferences.SetBatteryConnectionStatus(BatteryStatus);
					// phoneMode is the mode just read, so when SpeakBatteryAlert falls through to
					// SetToRingingMode it applies the mode already in effect.
					SpeakBatteryAlert(batteryAnnouncerSharedPreferences,context, phoneMode,settingsSharedPreferences,BatteryStatus,isCharging);
				}
			}
		}
}
}
