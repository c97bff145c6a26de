/*
 * Speaks a spoken alert for incoming text messages and provides the dialogs that edit how it is
 * spoken. CheckSpeakingCondition looks up the sender's contact name and stores it in MsgSender and
 * the Setting in settings, then filters on the incoming-alert preference. CheckIncomingSMSAlert
 * then checks the ringer mode and speak flags, and SpeakNewMessage raises the notification volume.
 * SpeakNewMessage calls checker, which sets Condition by matching the sender against the stored
 * contacts, and then either passes text, old volume and old ringer mode to SMSTextToSpeech.speak
 * or restores the volume and ringer mode itself. The dialog methods keep a pending choice in the
 * fields SpeakUnknownNumber or SpeakingRate and write it to SMSAnnouncerSettingsSharedPreferences
 * only when OK is pressed.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class SMSAnnouncer {
	
	 /**
	  * Pending choice in the unknown-number dialog, using the same codes SpeakNewMessage reads
	  * from preferences: 1 says nothing, 2 speaks the digits, 3 speaks the custom unknown-number
	  * text. It is seeded from preferences each time the dialog opens and saved only on OK.
	  */
	 public int SpeakUnknownNumber = 0;
	
	 /**
	  * Pending rate in the speaking-rate dialog, one of 0.1, 0.5, 1, 1.5 or 2 as set by its click
	  * handlers, saved to preferences only on OK.
	  */
	 float SpeakingRate = 0;
	 
	 //contacts database parameter
	 SettingsSharedPreferences settingsSharedPreferences;
	 /**
	  * Recreated on each call to checker or SpeakNewMessage rather than kept open between calls.
	  */
	 ContactInfoDAL contactInfoDAL;
	 /**
	  * Assigned by CheckSpeakingCondition and read by checker through Get_id, so checker needs
	  * CheckSpeakingCondition to have run on this same instance first.
	  */
	 Setting settings;
	 /**
	  * Holds one of the three marker constants below, set by checker. SpeakNewMessage compares it
	  * with == against those same fields, which holds because Condition is only ever assigned
	  * those exact objects.
	  */
	 String Condition;
	
	 /**
	  * Marker meaning the sender matched a stored contact row.
	  */
	 private final String DatabaseContact = "DatabaseContact";
	 /**
	  * Marker meaning contacts are stored but none matched the sender.
	  */
	 private final String DatabaseNotNull = "DatabaseNotNull";
	 /**
	  * Marker meaning the contact table returned no rows.
	  */
	 private final String EmptyDatabase = "EmptyDatabase";
	 
	 /**
	  * MsgSender starts as the looked-up contact name and checker may rewrite it into the
	  * preferred name format.
	  */
	 String sender = "",MsgSender = "";
	 
	
	 /**
	  * Shows the unknown-number dialog and returns the same preferences object right after show(),
	  * before the user chooses. The choice is written later by the OK handler. The caller's label
	  * is updated only on OK.
	  */
	 public SMSAnnouncerSettingsSharedPreferences UnknowNumberDialog(final Context context,final SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences,final TextView lblSpeakUnknown)
	 {
		 final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		 dialog.setContentView(R.layout.unknownnumberdialog);
		 dialog.setCancelable(true);
		 // Sets the width to fill the screen after the content view is set, so the dialog is not
		 // shrunk to its content width.
		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 
		 LinearLayout ly_speak_number = (LinearLayout)dialog.findViewById(R.id.ly_speak_number);
		 LinearLayout ly_dont_speak = (LinearLayout)dialog.findViewById(R.id.ly_dont_speak);
		 LinearLayout lyUnknownText = (LinearLayout)dialog.findViewById(R.id.lyUnknownText);
		 
		 final CheckBox cb_donot_speak = (CheckBox) dialog.findViewById(R.id.cb_donot_speak);
		 final CheckBox cb_speak_number = (CheckBox) dialog.findViewById(R.id.cb_speak_number);
		 final CheckBox cb_UnknownText = (CheckBox) dialog.findViewById(R.id.cb_UnknownText);
		 
		 LinearLayout btnOk = (LinearLayout) dialog.findViewById(R.id.lyOk);
		 LinearLayout btnCancel = (LinearLayout) dialog.findViewById(R.id.lyCancel);
		 
		 final TextView txtUnknownText = (TextView)dialog.findViewById(R.id.txtUnknownText);
		 
		 // Seeding the pending value from preferences means pressing OK without touching an option
		 // saves the stored value unchanged.
		 SpeakUnknownNumber = smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber();
		 txtUnknownText.setText(smsAnnouncerSettingsSharedPreferences.GetUnknownNumberText());
		 
		 // Highlights the stored option. The change listeners are attached further down, so these
		 // setChecked calls trigger none of them. A stored value outside 1 to 3 highlights
		 // nothing, and SpeakUnknownNumber keeps that value until an option is picked.
		 if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 1)
		 {
			cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
			cb_donot_speak.setButtonDrawable(R.drawable.radio_btn_click);
			cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
			cb_donot_speak.setChecked(true);
			// The text cursor is shown only while option 3, the custom text, is selected.
			txtUnknownText.setCursorVisible(false);
		 }
		 else if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 2)
		 {
		   cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
		   cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
		   cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
		   cb_speak_number.setChecked(true);
		   txtUnknownText.setCursorVisible(false);
		 }
		 else if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 3)
		 {
			 cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
			 cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
			 cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
			 cb_UnknownText.setChecked(true);
			 txtUnknownText.setCursorVisible(true);
		 }
		 
		 // Each option has a row handler and a matching checkbox handler that make the same
		 // update: they set the pending code, swap the radio images so only the chosen one looks
		 // selected, and show or hide the cursor.
		 ly_speak_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SpeakUnknownNumber = 2;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
				txtUnknownText.clearFocus();
				txtUnknownText.setCursorVisible(false);
				
			}
		});
		 
		 ly_dont_speak.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SpeakUnknownNumber = 1;
					cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
					cb_donot_speak.setButtonDrawable(R.drawable.radio_btn_click);
					cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
					txtUnknownText.clearFocus();
					txtUnknownText.setCursorVisible(false);
				}
			});
		 
		 lyUnknownText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SpeakUnknownNumber = 3;
					cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
					cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
					cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
					txtUnknownText.setCursorVisible(true);
				}
			});
		 
		 // Tapping the text field also selects option 3, so editing the custom text chooses it.
		 txtUnknownText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					SpeakUnknownNumber = 3;
					cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
					cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
					cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
					txtUnknownText.setCursorVisible(true);
				}
			});
		 
		 // The isChecked argument is ignored, so unchecking this box selects its option just as
		 // checking it does.
		 cb_donot_speak.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				SpeakUnknownNumber = 1;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn_click);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
				txtUnknownText.clearFocus();
				txtUnknownText.setCursorVisible(false);
				
			}
		});
		 
		 cb_speak_number.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				SpeakUnknownNumber = 2;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
				txtUnknownText.setCursorVisible(false);
				txtUnknownText.clearFocus();
				
			}
		});
		 
		 cb_UnknownText.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					SpeakUnknownNumber = 3;
					cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
					cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
					cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
					txtUnknownText.setCursorVisible(true);
					
				}
			});
		 
		 // Cancel only closes the dialog. The pending value stays in the field, but the next
		 // opening reseeds it at the top of the method.
		 btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 
		 btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Saved first, so the label branch below reads back the value just stored.
				smsAnnouncerSettingsSharedPreferences.SetSpeakUnknownNumber(SpeakUnknownNumber);
				
				
				// An empty custom text is replaced by the txt_speak_Unknown string resource, so
				// option 3 never speaks an empty phrase.
				if(txtUnknownText.getText().length() > 0)
				  smsAnnouncerSettingsSharedPreferences.SetUnknownNumberText(txtUnknownText.getText().toString());
				else
				  smsAnnouncerSettingsSharedPreferences.SetUnknownNumberText(context.getString(R.string.txt_speak_Unknown));
				
				// Chooses the label text: 1 gives the lbl_dont_speak string, 2 gives "Speak " plus
				// lbl_speak_number, and any other value gives "Speak " plus the stored custom
				// text.
				if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 1)
				{
					lblSpeakUnknown.setText(context.getResources().getString(R.string.lbl_dont_speak));
				}
				else if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 2)
				{
					lblSpeakUnknown.setText("Speak "+context.getResources().getString(R.string.lbl_speak_number));
				}
				else
				{
					lblSpeakUnknown.setText("Speak "+smsAnnouncerSettingsSharedPreferences.GetUnknownNumberText());
				}
		        
				dialog.dismiss();
			}
		});
		 
		 dialog.show();
		 
		return smsAnnouncerSettingsSharedPreferences;
		 
	 }
	 
	 /**
	  * Shows the speaking-rate dialog. It works like UnknowNumberDialog: it returns before the
	  * user chooses, keeps the pending rate in SpeakingRate, and on OK saves the rate and sets the
	  * caller's label.
	  */
	 public SMSAnnouncerSettingsSharedPreferences SpeakingRateDialog(final Context context,final SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences,final TextView lblSpeakingRate)
	 {
		 
		 final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		 dialog.setContentView(R.layout.speakingratedialog);
		 dialog.setCancelable(true);
		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 
		 LinearLayout ly_very_slow = (LinearLayout)dialog.findViewById(R.id.ly_very_slow);
		 LinearLayout ly_slow = (LinearLayout)dialog.findViewById(R.id.ly_slow);
		 LinearLayout ly_normal = (LinearLayout)dialog.findViewById(R.id.ly_normal);
		 LinearLayout ly_fast = (LinearLayout)dialog.findViewById(R.id.ly_fast);
		 LinearLayout ly_very_fast = (LinearLayout)dialog.findViewById(R.id.ly_very_fast);
		 
		 final CheckBox cb_very_slow = (CheckBox) dialog.findViewById(R.id.cb_very_slow);
		 final CheckBox cb_slow = (CheckBox) dialog.findViewById(R.id.cb_slow);
		 final CheckBox cb_normal = (CheckBox) dialog.findViewById(R.id.cb_normal);
		 final CheckBox cb_fast = (CheckBox) dialog.findViewById(R.id.cb_fast);
		 final CheckBox cb_very_fast = (CheckBox) dialog.findViewById(R.id.cb_very_fast);
		 
		 LinearLayout btnOk = (LinearLayout) dialog.findViewById(R.id.lyOk);
		 LinearLayout btnCancel = (LinearLayout) dialog.findViewById(R.id.lyCancel);
		 
		 // Seeds the pending rate, so pressing OK without a choice stores the current rate again.
		 SpeakingRate = smsAnnouncerSettingsSharedPreferences.GetSpeakingRate();
		 
		// 0.1 is compared as text because the literal 0.1 is a double, and a float 0.1f widened to
		// double is not equal to it. String.valueOf(0.1f) gives "0.1". The values 0.5, 1, 1.5 and
		// 2 are exact in binary, so the branches below can use ==. A stored rate outside these
		// five highlights nothing.
		if(String.valueOf(SpeakingRate).equals("0.1"))
		{
		   cb_slow.setButtonDrawable(R.drawable.radio_btn);
		   cb_normal.setButtonDrawable(R.drawable.radio_btn);
		   cb_fast.setButtonDrawable(R.drawable.radio_btn);
		   cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
		   cb_very_slow.setButtonDrawable(R.drawable.radio_btn_click);
		   cb_very_slow.setChecked(true);
		}
		else if (SpeakingRate  == 0.5)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn_click);
			cb_slow.setChecked(true);
		}
		else if (SpeakingRate  == 1)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn_click);
			cb_normal.setChecked(true);
		}
		else if (SpeakingRate  == 1.5)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn_click);
			cb_fast.setChecked(true);
		}
		else if (SpeakingRate  == 2)
		{
			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_slow.setButtonDrawable(R.drawable.radio_btn);
			cb_normal.setButtonDrawable(R.drawable.radio_btn);
			cb_fast.setButtonDrawable(R.drawable.radio_btn);
			cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
			cb_very_fast.setChecked(true);
		}
		
		// Row handlers set the pending rate and make only the chosen radio image look selected.
		// They do not call setChecked.
		ly_very_slow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The cast gives 0.1f, the value the text comparison above and in the OK handler
				// recognises.
				SpeakingRate = (float) 0.1;
				cb_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_normal.setButtonDrawable(R.drawable.radio_btn);
				   cb_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_slow.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
		
         ly_slow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SpeakingRate = (float) 0.5;
				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_normal.setButtonDrawable(R.drawable.radio_btn);
				   cb_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_slow.setButtonDrawable(R.drawable.radio_btn_click);
			}
		});
         
         ly_normal.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				
 				SpeakingRate = (float) 1;
 				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_normal.setButtonDrawable(R.drawable.radio_btn_click);
 			}
 		});
         
         ly_fast.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				
 				SpeakingRate = (float) 1.5;
 				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_normal.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_fast.setButtonDrawable(R.drawable.radio_btn_click);
 			}
 		});
         
         ly_very_fast.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				
 				SpeakingRate = (float) 2;
 				cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_slow.setButtonDrawable(R.drawable.radio_btn);
				   cb_normal.setButtonDrawable(R.drawable.radio_btn);
				   cb_fast.setButtonDrawable(R.drawable.radio_btn);
				   cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
 			}
 		});
         
       // These checkbox handlers repeat the row handlers. Since isChecked is ignored, toggling a
       // box in either direction selects its rate.
       cb_very_slow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			SpeakingRate = (float) 0.1;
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
   			
   			SpeakingRate = (float) 0.5;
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
   			
   			SpeakingRate = (float) 1;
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
			
			SpeakingRate = (float) 1.5;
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
   			
   			SpeakingRate = (float) 2;
   			cb_very_slow.setButtonDrawable(R.drawable.radio_btn);
			   cb_slow.setButtonDrawable(R.drawable.radio_btn);
			   cb_normal.setButtonDrawable(R.drawable.radio_btn);
			   cb_fast.setButtonDrawable(R.drawable.radio_btn);
			   cb_very_fast.setButtonDrawable(R.drawable.radio_btn_click);
   		}
   	});
 
      // Cancel closes the dialog without saving. SpeakingRate is reseeded from preferences the
      // next time the dialog opens.
      btnCancel.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				dialog.dismiss();
 			}
 		});
 		 
 		 btnOk.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				
 				smsAnnouncerSettingsSharedPreferences.SetSpeakingRate(SpeakingRate);
 				
 				// Stays empty if the rate is none of the five values, and the label then reads
 				// just "Speak ".
 				String SpeakingRateText = "";
 				
 				 // The same text comparison for 0.1 as when the dialog opened, for the same
 				 // float-versus-double reason.
 				 if(String.valueOf(SpeakingRate).equals("0.1"))
 						SpeakingRateText = context.getResources().getString(R.string.lbl_very_slow);
 				else if(SpeakingRate == 0.5)
 					   SpeakingRateText = context.getResources().getString(R.string.lbl_slow);
 				else if(SpeakingRate == 1)
 					   SpeakingRateText = context.getResources().getString(R.string.lbl_normal);
 				else if(SpeakingRate == 1.5)
 					   SpeakingRateText = context.getResources().getString(R.string.lbl_fast);
 				else if(SpeakingRate == 2)
 					   SpeakingRateText = context.getResources().getString(R.string.lbl_very_fast);
 				
 				lblSpeakingRate.setText("Speak "+SpeakingRateText);
 				dialog.dismiss();
 			}
 		});
 		 
 		 dialog.show();
      		
		 return smsAnnouncerSettingsSharedPreferences;
	 }
	 
	 
	 /**
	  * Waits 700 ms, reads the current notification stream volume, sets the stream to Volume with
	  * flag 0, and returns the level read. Callers keep that level to restore it later. The sleep
	  * blocks the calling thread. Any exception is swallowed: if the sleep fails it returns 0, and
	  * if only the set fails it still returns the level read.
	  */
	 public int MessageNotificaionVolume(int Volume,Context context)
	 {
		 int number =0;
			
		 try{
			 
			 Thread.sleep(700);
						 
			 AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			 number = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		     audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Volume,0);
		 }
		 catch(Exception e)
		 {
			 
		 }
		 
		 return number;
	 }
	 
	 /**
	  * Restores a level from MessageNotificaionVolume directly, with no delay and without reading
	  * the old level.
	  */
	 public void SetMessageNotificaionVolume(int Volume,Context context)
	 {
		 AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Volume,0); 
	 }
	 
	 /**
	  * Returns the system ringer mode when it is silent, vibrate or normal, the modes
	  * SetToRingingMode accepts. Any other system value yields 0.
	  */
	 public int GetRingingMode(Context context)
	 {
	    int Mode = 0;
	    
	    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    
	    switch(audioManager.getRingerMode())
	    {
	    case AudioManager.RINGER_MODE_SILENT:
	        
	    	Mode = AudioManager.RINGER_MODE_SILENT;
	      break;
	      
	    case AudioManager.RINGER_MODE_VIBRATE:
	       
	    	Mode = AudioManager.RINGER_MODE_VIBRATE;
	    	 break;
	    case AudioManager.RINGER_MODE_NORMAL:
	        
	    	Mode = AudioManager.RINGER_MODE_NORMAL;
	      break;
	     }
	   
	   return Mode;
	 }
	 
	 /**
	  * Inverse of GetRingingMode. Modes other than silent, vibrate or normal leave the ringer
	  * unchanged.
	  */
	 public void  SetToRingingMode(Context context,int phoneRingingMode)
	 {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	    
	    switch(phoneRingingMode)
	    {
	    case AudioManager.RINGER_MODE_SILENT:
	       
	    	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	    	break;
	    	 
	    case AudioManager.RINGER_MODE_VIBRATE:
	    	audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	    	 break;
	    case AudioManager.RINGER_MODE_NORMAL:
	    	audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL);
	    	break;
	     }
	 }
	 
	 /**
	  * Classifies the current sender against the stored contacts. It loads every row through the
	  * DAL, opening and closing it around the read. It sets Condition to DatabaseNotNull when rows
	  * exist or EmptyDatabase when none do. It then looks for a row whose contact id equals
	  * settings.Get_id() and whose number or any name form equals MsgSender.
	  */
	 public void checker(Context context)
	 {
	   settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
	   // Name-format preference, compared below against fixed display strings. A value matching
	   // none of them leaves MsgSender as it is.
	   String CheckName = settingsSharedPreferences.GetSelectNameType();
	   ArrayList<AddContactEnt> phonecontactlist = new ArrayList<AddContactEnt>();
		 
		 contactInfoDAL = new ContactInfoDAL(context);
		 contactInfoDAL.open();
		 
		 phonecontactlist = contactInfoDAL.getAllInfo();
		 
		 contactInfoDAL.close();
		 
		 // One of these two branches always runs because a list size is never negative, so
		 // Condition is set on every call.
		 if(phonecontactlist.size()>0)
		 {
			  Condition = DatabaseNotNull;
		 }
		 else if(phonecontactlist.size()==0)
		{
			Condition = EmptyDatabase;
		}
		 
		 // The loop does not stop at the first match, so when several rows match, the last one
		 // decides MsgSender.
		 for(int i=0;i<phonecontactlist.size();i++)
		 {
			  String contactid = phonecontactlist.get(i).get_ContactId();
			  // Read on each pass, so settings must not be null whenever the list has at least one
			  // row.
			  String ContactId = settings.Get_id();
			  
			  // For example, with MsgSender "Ann" and a row with the same contact id whose first
			  // name is "Ann", the row matches and MsgSender is rewritten in the chosen format
			  // below.
			  if(contactid.equals(ContactId) && 
					  (phonecontactlist.get(i).get_Name().equals(MsgSender)|| phonecontactlist.get(i).get_Number().equals(MsgSender)
					  || phonecontactlist.get(i).get_FirstName().equals(MsgSender) || phonecontactlist.get(i).get_FirstName_LastName().equals(MsgSender)
					  || phonecontactlist.get(i).get_LastName_FirstName().equals(MsgSender) || phonecontactlist.get(i).get_NickName().equals(MsgSender)
					  || phonecontactlist.get(i).get_PhoneticName().equals(MsgSender) ))
			  {
				  // Both "Display name(default)" and "First name + Last name" choose the
				  // first-plus-last form.
				  if(CheckName.equals("Display name(default)"))
	               {
	            	   MsgSender = phonecontactlist.get(i).get_FirstName_LastName();
	            }
	               else if(CheckName.equals("First name + Last name"))
	               {
	            	   MsgSender = phonecontactlist.get(i).get_FirstName_LastName();
	               }
	               else if(CheckName.equals("First name"))
	               {
	            	   MsgSender = phonecontactlist.get(i).get_FirstName();
	               }
	               else if(CheckName.equals("Nickname"))
	               {
	            	   // Nickname and Phonetic Name fall back to first-plus-last when that field
	            	   // is the empty string.
	            	   if(phonecontactlist.get(i).get_NickName().equals(""))
	            	   {
	            		   MsgSender = phonecontactlist.get(i).get_FirstName_LastName();
	            	   }
	            	   else
	            	   {
	            		   MsgSender = phonecontactlist.get(i).get_NickName();
	            	   }
	               }
	               else if(CheckName.equals("Phonetic Name"))
	               {
	            	   if(phonecontactlist.get(i).get_PhoneticName().equals(""))
	            	   {
	            		   MsgSender = phonecontactlist.get(i).get_FirstName_LastName();
	            	   }
	            	   else
	            	   {
	            		   MsgSender = phonecontactlist.get(i).get_PhoneticName();
	            	   }
	               }
	               else if(CheckName.equals("Last name + First name"))
	               {
	            	   MsgSender = phonecontactlist.get(i).get_LastName_FirstName();
	               }
				 // Set on any match, even when the name format matched none of the branches.
				 Condition = DatabaseContact;
			  }
		 }
	 }
	 
	 /**
	  * Raises the notification volume first, then chooses what to speak. OriginalVolume goes to
	  * speak so the old level can be restored afterwards. When nothing is spoken, this method
	  * puts the volume and the ringer mode back itself.
	  */
	 public void SpeakNewMessage(final SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences,Context context,String MessageBody,String PhoneNumber,int RingingMode,String Sender,SettingsSharedPreferences settingsSharedPreferences)
		{
		
			 // One shared speech object is built from the application context, so it does not hold
			 // on to a short-lived context passed in.
			 SMSTextToSpeech smsTextToSpeech = SMSTextToSpeech.getInstance(context.getApplicationContext());
			 smsTextToSpeech.allow(true);	
			 
			// The volume is raised before any branch is chosen. Every path therefore either passes
			// OriginalVolume to speak or restores it itself.
			final int OriginalVolume = MessageNotificaionVolume(smsAnnouncerSettingsSharedPreferences.GetSpeakVolume(),context);
			
			// An empty Sender means no contact name was found for the number.
			if(Sender.equals(""))
			{
			 contactInfoDAL = new ContactInfoDAL(context);
			 
			 Boolean IsAnyContactsExist = contactInfoDAL.IsAnyContactExist();
			 
			 // An unknown sender is announced only when the contact store is empty. If contacts
			 // exist, the else branch below restores the volume and ringer mode and stays silent.
			 if(IsAnyContactsExist ==false)
			  {
			   if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 2)
			   {
			    // space the digits so each one is spoken separately
			    String splitnumber = PhoneNumber.replaceAll(".(?!$)", "$0 ");
			    // The regex matches each character not at the end and appends a space, so a number
			    // "123" is spoken as "1 2 3" between the before and after texts.
			    smsTextToSpeech.speak(smsAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()+splitnumber+smsAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), smsAnnouncerSettingsSharedPreferences,OriginalVolume,context,RingingMode,MessageBody,settingsSharedPreferences.GetIsOnlyHandsetOn());
			   }
			   else if(smsAnnouncerSettingsSharedPreferences.GetspeakUnknownNumber() == 3)
			   {
			    // Option 3 speaks the custom unknown-number text between the before and after
			    // texts.
			    smsTextToSpeech.speak(smsAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()+smsAnnouncerSettingsSharedPreferences.GetUnknownNumberText()+smsAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), smsAnnouncerSettingsSharedPreferences,OriginalVolume,context,RingingMode,MessageBody,settingsSharedPreferences.GetIsOnlyHandsetOn());
			   }
			   else
			   {
				// Option 1 or any other value speaks nothing, so the ringer mode and volume are
				// put back here.
				SetToRingingMode(context,RingingMode);
				SetMessageNotificaionVolume(OriginalVolume,context);
			   }
			  }
			 else
			 {
			  SetToRingingMode(context,RingingMode);
			  SetMessageNotificaionVolume(OriginalVolume,context);
			 }
			}
			else if (!Sender.equals(""))
			{
				  // checker reads MsgSender and settings, which CheckSpeakingCondition stored
				  // beforehand, and sets Condition for the checks below.
				  checker(context);
				  
				  // When the table is empty or the sender matched a row, Sender is spoken wrapped
				  // in the before and after texts.
				  if(Condition == EmptyDatabase)
				    smsTextToSpeech.speak(smsAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()+Sender+smsAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), smsAnnouncerSettingsSharedPreferences,OriginalVolume,context,RingingMode,MessageBody,settingsSharedPreferences.GetIsOnlyHandsetOn());
				  else if(Condition == DatabaseContact)
					smsTextToSpeech.speak(smsAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()+Sender+smsAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), smsAnnouncerSettingsSharedPreferences,OriginalVolume,context,RingingMode,MessageBody,settingsSharedPreferences.GetIsOnlyHandsetOn());
                  else if(Condition == DatabaseNotNull)
                  {
                	  // Contacts are stored but this sender is not among them, so the ringer mode
                	  // saved by the caller and the volume are restored and nothing is spoken.
                	  SetToRingingMode(context,RingingMode);  
                	  SetMessageNotificaionVolume(OriginalVolume,context);
                  }
				
			}
			
		}
	 
	/**
	 * Filters by the incoming-alert preference. 1 announces every message, 2 only senders with a
	 * contact name, and 3 only senders without one. Any other value announces nothing. The name
	 * and Setting are stored on this instance, but the follow-up call goes to smsAnnouncer, so
	 * checker sees them only when that argument is this same object.
	 */
	public void CheckSpeakingCondition(Context con,String PhoneNumber,String Sender,String MessageBody,SettingsSharedPreferences settingsSharedPreferences,Setting setting,SMSAnnouncer smsAnnouncer)
	{
		// An empty result means the number has no contact name, and this drives both the filter
		// below and SpeakNewMessage's unknown-number path.
		String ContactName = setting.getContactName(PhoneNumber,con);
		MsgSender = ContactName;
		settings = setting;
		
		if(settingsSharedPreferences.GetIncomingCallAlerts()==1)
		{
			// Both branches make the same call, so value 1 forwards every message whatever the
			// name is.
			if(ContactName.equals(""))
	         smsAnnouncer.CheckIncomingSMSAlert(con,PhoneNumber,ContactName,MessageBody,settingsSharedPreferences);
			else if(!ContactName.equals(""))
			 smsAnnouncer.CheckIncomingSMSAlert(con,PhoneNumber,ContactName,MessageBody,settingsSharedPreferences);
		}
		else if (settingsSharedPreferences.GetIncomingCallAlerts()==2)
		{
			if(ContactName.equals(""))
			{
				
			}
			else if(!ContactName.equals(""))
			{
			 smsAnnouncer.CheckIncomingSMSAlert(con,PhoneNumber,ContactName,MessageBody,settingsSharedPreferences);
			}
		}
		else if (settingsSharedPreferences.GetIncomingCallAlerts()==3)
		{
			 if(ContactName.equals(""))
		     smsAnnouncer.CheckIncomingSMSAlert(con,PhoneNumber,ContactName,MessageBody,settingsSharedPreferences);
		}
	}
	
	
	 /**
	  * Captures the ringer mode before changing anything and passes it down so the mode can be
	  * restored after speaking or when nothing is spoken.
	  */
	 public void CheckIncomingSMSAlert(Context context,String PhoneNumber,String Sender,String MessageBody,SettingsSharedPreferences settingsSharedPreferences)
	 {
		final SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(context);
	    final int CurrentRingingMode = GetRingingMode(context);
	    
	    // In silent or vibrate mode, speaking needs both the speak-during-silent and speak-alert
	    // preferences.
	    if(CurrentRingingMode == AudioManager.RINGER_MODE_SILENT || CurrentRingingMode == AudioManager.RINGER_MODE_VIBRATE)
		{
				
		  if(smsAnnouncerSettingsSharedPreferences.GetIsSpeakDuringSilentMode())
		  {
			  if(smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert())
				{
				   // A null or empty phone number skips the announcement. The null check sits
				   // before length(), so a null never reaches that call.
				   if(PhoneNumber != "" && PhoneNumber !=null && PhoneNumber.length()>0)
					{
					     // Switches to normal ringer mode before speaking so the speech can be
					     // heard. CurrentRingingMode goes down the chain for restoring.
					     SetToRingingMode(context,AudioManager.RINGER_MODE_NORMAL);
					     // The == compares references, so this branch runs only when the same
					     // String object was passed as both Sender and PhoneNumber. In that case
					     // the saved mode is put back and nothing is spoken.
					     if(Sender == PhoneNumber)
					     {
					    	 SetToRingingMode(context,CurrentRingingMode);
					     }
					     else
						  SpeakNewMessage(smsAnnouncerSettingsSharedPreferences,context.getApplicationContext(),MessageBody,PhoneNumber,CurrentRingingMode,Sender,settingsSharedPreferences);
					}
				}
		  }
		}
		else
		{
		 // In normal mode only the speak-alert preference is needed, and the ringer mode is left
		 // unchanged.
		 if(smsAnnouncerSettingsSharedPreferences.GetIsSpeakAlert())
		{
			if(PhoneNumber != "" && PhoneNumber !=null && PhoneNumber.length()>0)
			{
				if(Sender == PhoneNumber)
			     {
			    	 SetToRingingMode(context,CurrentRingingMode);
			     }
			     else
				 SpeakNewMessage(smsAnnouncerSettingsSharedPreferences,context.getApplicationContext(),MessageBody,PhoneNumber,CurrentRingingMode,Sender,settingsSharedPreferences);
			}
		  }
		}
	 }
	 
	 /**
	  * Shows a dialog to edit the text spoken before the sender's name and returns as soon as it
	  * is shown. OK saves the text exactly as typed, even when empty, since there is no fallback
	  * here. Cancel discards the edit.
	  */
	 public void MessageBeforeCallerNameDialog(final Context context)
	 {
		 	 final Dialog dialog=new Dialog(context,R.style.FullHeightDialog);
		     dialog.setContentView(R.layout.messagebeforecallername_dialog);
		     dialog.setCancelable(true);
		     dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		     
		     final SMSAnnouncerSettingsSharedPreferences sMSAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(context);
		     
		     LinearLayout btnOk  = (LinearLayout)dialog.findViewById(R.id.lyOk);
			 LinearLayout btnCancel =(LinearLayout)dialog.findViewById(R.id.lyCancel);
			 final EditText txtMessageBeforeCallerName=(EditText)dialog.findViewById(R.id.txtMessageBeforeCallerName);
			 TextView lblMessageBeforeCallerNameDescription=(TextView)dialog.findViewById(R.id.lblMessageBeforeCallerNameDescription);
			 
			 lblMessageBeforeCallerNameDescription.setText("The following message will be played before the SMS senders Name");
			 // Pre-fills the field with the stored text, so pressing OK unchanged saves the same
			 // value.
			 txtMessageBeforeCallerName.setText(sMSAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName());
			 
			 btnOk.setOnClickListener(new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				
	   				sMSAnnouncerSettingsSharedPreferences.SetMessageBeforeCallerName(txtMessageBeforeCallerName.getText().toString());
	   				dialog.dismiss();
	   			}
	   		 });
			 
			 btnCancel.setOnClickListener(new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   			}
	   		});
		     
			 dialog.show();
	 }
	 
	 /**
	  * Same pattern as MessageBeforeCallerNameDialog, for the text spoken after the sender's name.
	  * OK stores the typed text, including an empty one, and Cancel keeps the stored value.
	  */
	 public void MessageAfterCallerNameDialog(final Context context)
	 {
		 	 final Dialog dialog=new Dialog(context,R.style.FullHeightDialog);
		     dialog.setContentView(R.layout.messageaftercallername_dialog);
		     dialog.setCancelable(true);
		     dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		     
		     final SMSAnnouncerSettingsSharedPreferences sMSAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(context);
		     
		     LinearLayout btnOk  = (LinearLayout)dialog.findViewById(R.id.lyOk);
			 LinearLayout btnCancel =(LinearLayout)dialog.findViewById(R.id.lyCancel);
			 final EditText txtMessageAfterCallerName=(EditText)dialog.findViewById(R.id.txtMessageAfterCallerName);
			 TextView lblMessageAfterCallerNameDescription=(TextView)dialog.findViewById(R.id.lblMessageAfterCallerNameDescription);
			 
			 lblMessageAfterCallerNameDescription.setText("The following message will be played after the SMS senders Name");
			 // Pre-fills the field with the stored text, so pressing OK unchanged saves the same
			 // value.
			 txtMessageAfterCallerName.setText(sMSAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName());
			 
			 btnOk.setOnClickListener(new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				
	   				sMSAnnouncerSettingsSharedPreferences.SetMessageAfterCallerName(txtMessageAfterCallerName.getText().toString());
	   				dialog.dismiss();
	   			}
	   		 });
			 
			 btnCancel.setOnClickListener(new View.OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				dialog.dismiss();
	   			}
	   		});
		     
			 dialog.show();
	 }
	 
	 

}
