/*
 * Announces incoming callers by speech and hosts the settings dialogs for call announcing.
 * checkIncomingCallAlert is the main path: it looks up the caller's name through Setting, raises
 * the ring volume with CallRingingVolume, and may switch the ringer mode to normal. For a known
 * caller, checker then rewrites the name using the saved contact list from ContactInfoDAL. Finally
 * the text is spoken through Common.callTextToSpeech, and the returned volume lets the caller
 * restore the ring volume later with SetRingingVolume. The fields sender, Condition and setting
 * carry state between checkIncomingCallAlert and checker, and isSpeakUnknownNumber carries the
 * pending choice inside UnknowNumberDialog.
 */
package net.valmetec.SpeakingSMSandCallAnnouncer.callannouncer;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.valmetec.SpeakingSMSandCallAnnouncer.R;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncer;
import net.valmetec.SpeakingSMSandCallAnnouncer.SMSAnnoucner.SMSAnnouncerSettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.Setting;
import net.valmetec.SpeakingSMSandCallAnnouncer.Settings.SettingsSharedPreferences;
import net.valmetec.SpeakingSMSandCallAnnouncer.Utilites.Common;
import net.valmetec.SpeakingSMSandCallAnnouncer.db.dal.ContactInfoDAL;
import net.valmetec.SpeakingSMSandCallAnnouncer.entities.AddContactEnt;

public class CallAnnouncer {

	/**
	 * Marker values for Condition; checker assigns them and checkIncomingCallAlert compares
	 * against them to decide whether and what to speak.
	 */
	private final String DatabaseContact = "DatabaseContact";
	private final String DatabaseNotNull = "DatabaseNotNull";
	private final String EmptyDatabase = "EmptyDatabase";
	/**
	 * Working choice in UnknowNumberDialog: 1 means don't speak, 2 means speak the number, 3 means
	 * speak the custom text. It is a field so that every listener and the OK handler share one
	 * value.
	 */
	public int isSpeakUnknownNumber = 0;
	

	SettingsSharedPreferences settingsSharedPreferences;
	/**
	 * Created anew by checkIncomingCallAlert; checker reads Get_id from it, so checker relies on
	 * that call having assigned it first.
	 */
	Setting setting;
	ContactInfoDAL contactInfoDAL;
	/**
	 * Holds one of the three marker strings once checker has run; before that it is unset.
	 */
	String Condition;
	/**
	 * Caller name for the call being handled. It is cleared for each call and rewritten by checker.
	 */
	String sender = "";

	/**
	 * Shows the unknown-number dialog and returns the object passed in right after show, which
	 * does not wait for the user; the choice is written into that object only when OK is pressed.
	 * lblSpeakUnknown is relabelled to match the saved choice.
	 */
	public CallAnnouncerSettingsSharedPreferences UnknowNumberDialog(
			final Context context,
			final CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences,
			final TextView lblSpeakUnknown) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.callunknownnumberdialog);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		final LinearLayout ly_speak_number = (LinearLayout) dialog
				.findViewById(R.id.ly_speak_number);
		final LinearLayout lyUnknownText = (LinearLayout) dialog
				.findViewById(R.id.lyUnknownText);
		final LinearLayout ly_dont_speak = (LinearLayout) dialog
				.findViewById(R.id.ly_dont_speak);
		final CheckBox cb_speak_number = (CheckBox) dialog
				.findViewById(R.id.cb_speak_number);
		final CheckBox cb_UnknownText = (CheckBox) dialog
				.findViewById(R.id.cb_UnknownText);
		final CheckBox cb_donot_speak = (CheckBox) dialog
				.findViewById(R.id.cb_donot_speak);
		final LinearLayout btnOk = (LinearLayout) dialog
				.findViewById(R.id.lyOk);
		final LinearLayout btnCancel = (LinearLayout) dialog
				.findViewById(R.id.lyCancel);
		 final TextView txtUnknownText = (TextView)dialog.findViewById(R.id.txtUnknownText);

		// Seeding the working choice from the saved value means pressing OK without touching
		// anything saves the same mode back.
		isSpeakUnknownNumber = callAnnouncerSettingsSharedPreferences
				.GetisSpeakUnknownNumber();
		txtUnknownText.setText(callAnnouncerSettingsSharedPreferences.GetUnknownNumberText());

		// Exactly one of the three drawables is set to radio_btn_click, so three CheckBoxes act as
		// one radio group; a saved value outside 1–3 leaves the layout's own defaults.
		if (callAnnouncerSettingsSharedPreferences.GetisSpeakUnknownNumber() == 1) {
			cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
			cb_donot_speak.setButtonDrawable(R.drawable.radio_btn_click);
			cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
			cb_donot_speak.setChecked(true);
			txtUnknownText.setCursorVisible(false);
		} else if (callAnnouncerSettingsSharedPreferences
				.GetisSpeakUnknownNumber() == 2) {
			cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
			cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
			cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
			cb_speak_number.setChecked(true);
			txtUnknownText.setCursorVisible(false);
		} else if (callAnnouncerSettingsSharedPreferences
				.GetisSpeakUnknownNumber() == 3) {
			cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
			cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
			cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
			cb_UnknownText.setChecked(true);
			txtUnknownText.setCursorVisible(true);
		}

		// Each row, the text field and each checkbox below follow one pattern: set the working
		// mode, then swap drawables so only the chosen one is highlighted. These listeners are
		// attached after the setChecked calls above, so seeding the initial state does not fire
		// them.
		ly_speak_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSpeakUnknownNumber = 2;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
				// Focus and cursor are dropped from the custom text whenever another mode is
				// picked, so editing looks tied to mode 3.
				txtUnknownText.clearFocus();
				txtUnknownText.setCursorVisible(false);
			}
		});

		ly_dont_speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSpeakUnknownNumber = 1;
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
				isSpeakUnknownNumber = 3;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
				txtUnknownText.setCursorVisible(true);
			}
		});
		
		// Tapping the text field itself selects mode 3, so editing the custom text implies
		// choosing it.
		txtUnknownText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSpeakUnknownNumber = 3;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
				txtUnknownText.setCursorVisible(true);
			}
		});

		// onCheckedChanged fires on both check and uncheck, and isChecked is ignored, so any
		// toggle of this box selects its mode.
		cb_donot_speak
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSpeakUnknownNumber = 1;
						cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
						cb_donot_speak.setButtonDrawable(R.drawable.radio_btn_click);
						cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
						txtUnknownText.clearFocus();
						txtUnknownText.setCursorVisible(false);
					}
				});

		cb_speak_number
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSpeakUnknownNumber = 2;
						cb_speak_number.setButtonDrawable(R.drawable.radio_btn_click);
						cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
						cb_UnknownText.setButtonDrawable(R.drawable.radio_btn);
						txtUnknownText.setCursorVisible(false);
						txtUnknownText.clearFocus();
					}
				});
		
		cb_UnknownText
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isSpeakUnknownNumber = 3;
				cb_speak_number.setButtonDrawable(R.drawable.radio_btn);
				cb_donot_speak.setButtonDrawable(R.drawable.radio_btn);
				cb_UnknownText.setButtonDrawable(R.drawable.radio_btn_click);
				txtUnknownText.setCursorVisible(true);
			}
		});

		// Cancel writes nothing, so the working choice is discarded.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the label update so the branches below read the new mode.
				callAnnouncerSettingsSharedPreferences
						.SetisSpeakUnknownNumber(isSpeakUnknownNumber);
				// An empty field falls back to the txt_speak_Unknown string resource, so a
				// non-empty unknown-caller text is always stored.
				if(txtUnknownText.getText().length()>0){
					callAnnouncerSettingsSharedPreferences.SetUnknownNumberText(txtUnknownText.getText().toString());
				}
				else{
					callAnnouncerSettingsSharedPreferences.SetUnknownNumberText(context.getResources().getString(R.string.txt_speak_Unknown));
				}
				
				// Mode 1 shows lbl_dont_speak, mode 2 shows "Speak " plus lbl_speak_number, and
				// any other value shows "Speak " plus the stored custom text.
				if (callAnnouncerSettingsSharedPreferences
						.GetisSpeakUnknownNumber() == 1) {
					lblSpeakUnknown.setText(context.getResources().getString(R.string.lbl_dont_speak));
				} else if (callAnnouncerSettingsSharedPreferences
						.GetisSpeakUnknownNumber() == 2) {
					lblSpeakUnknown.setText("Speak "+context.getResources().getString(R.string.lbl_speak_number));
				} else {
					lblSpeakUnknown.setText("Speak "+callAnnouncerSettingsSharedPreferences.GetUnknownNumberText());
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		return callAnnouncerSettingsSharedPreferences;
	}

	/**
	 * Shows a confirmation dialog that cannot be cancelled by back press; OK opens AppResetDialog
	 * and then dismisses this one.
	 */
	public void DiagnosticCompletionDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.diagnostics_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// The returned instance is not kept here.
		CallAnnouncerSettingsSharedPreferences.getInstance(context);

		final LinearLayout btnOk = (LinearLayout) dialog
				.findViewById(R.id.lyOk);

		final LinearLayout btnCancel = (LinearLayout) dialog
				.findViewById(R.id.lyCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppResetDialog(context);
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
	 * Reset confirmation: OK clears the general, call and SMS preference stores and then ends the
	 * process; Cancel only closes the dialog.
	 */
	public void AppResetDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.resetapp_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		CallAnnouncerSettingsSharedPreferences.getInstance(context);

		final LinearLayout btnOk = (LinearLayout) dialog
				.findViewById(R.id.lyOk);

		final LinearLayout btnCancel = (LinearLayout) dialog
				.findViewById(R.id.lyCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
				CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences.getInstance(context);
				SMSAnnouncerSettingsSharedPreferences smsAnnouncerSettingsSharedPreferences = SMSAnnouncerSettingsSharedPreferences.getInstance(context);
				
				// All three stores are cleared before System.exit(0), which ends the process, so
				// the reset is complete by the time the app stops.
				settingsSharedPreferences.clear();
				callAnnouncerSettingsSharedPreferences.clear(context);
				smsAnnouncerSettingsSharedPreferences.clear(context);
				
				System.exit(0);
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

	// sets the speaking volume and returns the previous ringer volume
	public int CallRingingVolume(int volume, Context context, boolean isHeadSet) {
		// Starts at 0, so if the audio service call throws, the method returns 0.
		int before = 0;
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Read before the change so the caller can pass it back to SetRingingVolume
			// afterwards.
			before = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, volume,
					AudioManager.FLAG_PLAY_SOUND
							| AudioManager.FLAG_ALLOW_RINGER_MODES);
			// checkIncomingCallAlert passes GetIsOnlyHandsetOn here; when true, the voice-call
			// stream gets the same volume as the ring stream.
			if (isHeadSet) {
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume,
						AudioManager.FLAG_PLAY_SOUND
								| AudioManager.FLAG_ALLOW_RINGER_MODES);

			}
			// The calling thread pauses 700 ms before returning, so speech started by the caller
			// begins that much later.
			Thread.sleep(700);
		} catch (Exception e) {

		}
		return before;
	}

	/**
	 * Restores a volume from CallRingingVolume with flags 0, so no sound or UI accompanies it;
	 * isHandset should match the flag used when raising it so the voice-call stream is also reset.
	 */
	public void SetRingingVolume(int before, Context context, boolean isHandset) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, before, 0);

		if (isHandset) {
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, before, 0);
		}

	}

	public void setRingtone(Context context) {
		Uri uri = Uri.parse("");
		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, uri);
	}

	/**
	 * Only the three known AudioManager modes are applied; any other int leaves the ringer mode
	 * unchanged.
	 */
	public void SetToRingingMode(Context context, int mode) {
		AudioManager audio;
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		switch (mode) {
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
	 * Returns the current ringer mode, or 0 if the system reports a mode not listed below.
	 */
	public int GetRingingMode(Context context) {
		int mode = 0;
		AudioManager audio;
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			mode = AudioManager.RINGER_MODE_NORMAL;
			break;

		case AudioManager.RINGER_MODE_SILENT:
			mode = AudioManager.RINGER_MODE_SILENT;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			mode = AudioManager.RINGER_MODE_VIBRATE;
			break;

		}
		return mode;
	}

	/**
	 * Loads every saved contact and sets Condition to EmptyDatabase or DatabaseNotNull from the
	 * list size. It then looks for entries whose ContactId equals setting.Get_id() and whose name,
	 * number, or any name variant equals sender. Each match replaces sender with the variant
	 * chosen by GetSelectNameType and sets Condition to DatabaseContact.
	 */
	public void checker(Context context) {
		
		settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
		
		String CheckName=settingsSharedPreferences.GetSelectNameType();

		ArrayList<AddContactEnt> phonecontactlist = new ArrayList<AddContactEnt>();
		contactInfoDAL = new ContactInfoDAL(context);
		// The whole list is read into memory between open and close, so the loop below works
		// without the database open.
		contactInfoDAL.open();
		phonecontactlist = contactInfoDAL.getAllInfo();
		contactInfoDAL.close();
		if (phonecontactlist.size() > 0) {
			Condition = "DatabaseNotNull";
		} else if (phonecontactlist.size() == 0) {
			Condition = "EmptyDatabase";
		}

		// Because sender is overwritten inside the loop, later entries are compared against the
		// new name. Example: type "Nickname" and sender "Ann Smith" matching an entry's
		// FirstName_LastName give "Ann Smith" again if the nickname is empty, or the nickname if
		// it is set.
		for (int i = 0; i < phonecontactlist.size(); i++) {

			// Read on each pass from setting, which must already be assigned.
			String s_id = setting.Get_id();

				if (phonecontactlist.get(i).get_ContactId().equals(s_id) && (phonecontactlist.get(i).get_Name().equals(sender) || phonecontactlist.get(i).get_Number().equals(sender) || phonecontactlist.get(i).get_FirstName().equals(sender) ||
						phonecontactlist.get(i).get_FirstName_LastName().equals(sender) || phonecontactlist.get(i).get_LastName_FirstName().equals(sender) || phonecontactlist.get(i).get_NickName().equals(sender) ||
						phonecontactlist.get(i).get_PhoneticName().equals(sender)))
				{
					// "Display name(default)" and "First name + Last name" both give
					// FirstName_LastName. An unlisted type keeps sender as it matched but still
					// marks DatabaseContact.
					if (CheckName
							.equals("Display name(default)")) {
						sender = phonecontactlist.get(i)
								.get_FirstName_LastName();
					} else if (CheckName.equals("First name + Last name")) {
						sender = phonecontactlist.get(i)
								.get_FirstName_LastName();
					} else if (CheckName.equals("First name")) {
						sender = phonecontactlist.get(i).get_FirstName();
					} else if (CheckName
							.equals("Nickname")) {

						if (phonecontactlist.get(i).get_NickName().equals("")) {
							sender = phonecontactlist.get(i)
									.get_FirstName_LastName();
						} else {
							sender = phonecontactlist.get(i).get_NickName();
						}
					} else if (CheckName.equals("Phonetic Name")) {
						if (phonecontactlist.get(i).get_PhoneticName()
								.equals("")) {
							sender = phonecontactlist.get(i)
									.get_FirstName_LastName();
						} else {
							sender = phonecontactlist.get(i).get_PhoneticName();
						}
					} else if (CheckName.equals("Last name + First name")) {
						sender = phonecontactlist.get(i)
								.get_LastName_FirstName();
					}
					Condition = DatabaseContact;
			}
		}
	}

	/**
	 * Decides whether and what to announce for an incoming call and returns the ring volume to
	 * restore later: ringVolBefSpeak when no branch runs, otherwise the volume CallRingingVolume
	 * read before raising it. Volume goes through the callAnnouncer argument, while ringer mode
	 * and checker use this instance.
	 */
	public int checkIncomingCallAlert(SMSAnnouncer smsAnnouncer,CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences,String currentNumber,String callNumber,int ringVolBefSpeak,CallAnnouncer callAnnouncer,Context context) {
		
		int ringingVolume = ringVolBefSpeak;
		setting = new Setting();
		SettingsSharedPreferences settingsSharedPreferences = SettingsSharedPreferences.getInstance(context);
		
		// Captured before any volume or mode change so it can be reapplied later.
		int currentRingingMode = GetRingingMode(context);
		
		// Set at the start and not reset anywhere in this method.
		Common.isCallAnnouncing = true;                 
		
		// An empty sender after this block marks the caller as unknown. That drives the branch
		// below. If no number is given and speaking during a call is off, sender stays empty.
		sender = "";
		// The name comes from currentNumber when present. Otherwise, if speaking during a call is
		// enabled, callNumber replaces currentNumber, and that value is also the one spoken digit
		// by digit below.
		if(currentNumber != null && currentNumber != "" && currentNumber.length() > 0)
		{
			sender = setting.getContactName(currentNumber,CallLogBroadCast.context);
		}
		else if(callAnnouncerSettingsSharedPreferences.GetIsSpeakDuringCall())
		{
			currentNumber = callNumber;
			if(currentNumber != null && currentNumber != "" && currentNumber.length() > 0)
			{
				sender = setting.getContactName(callNumber,CallLogBroadCast.context);
			}
		}
		
		// Alert setting 1 announces both unknown and known callers, 3 only unknown, and 2 only
		// known; any other value announces nothing.
		if (sender.equals("") && (settingsSharedPreferences.GetIncomingCallAlerts() == 1 || settingsSharedPreferences.GetIncomingCallAlerts() == 3)) {

			ringingVolume = callAnnouncer.CallRingingVolume(callAnnouncerSettingsSharedPreferences
					.GetSpeakVolume(),CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());

			// Reapplies the mode captured at the start, before the check on Common.ringingMode
			// below.
			SetToRingingMode(context, currentRingingMode);

			// A silent or vibrating ringer is switched to normal before speaking.
			if (Common.ringingMode == AudioManager.RINGER_MODE_SILENT || Common.ringingMode == AudioManager.RINGER_MODE_VIBRATE) {

				// The check reads Common.ringingMode, not currentRingingMode, and the switch to
				// normal goes through smsAnnouncer.
				smsAnnouncer.SetToRingingMode(CallLogBroadCast.context, AudioManager.RINGER_MODE_NORMAL);

			}

			// Unknown-caller speech happens only when IsAnyContactExist is false; otherwise
			// nothing is spoken in this branch, though the volume has already been raised.
			contactInfoDAL = new ContactInfoDAL(context);
			if (!contactInfoDAL.IsAnyContactExist()) {
				
				if(callAnnouncerSettingsSharedPreferences.GetisSpeakUnknownNumber()== 2 && currentNumber != null && !currentNumber.equals(""))
				{
					// put a space after every character but the last
					String stringPhoneNumber = currentNumber.replaceAll( ".(?!$)", "$0 " );
					// For the number 5551234, the spoken text is the saved prefix, then "5 5 5 1 2
					// 3 4", then the saved suffix.
					Common.callTextToSpeech.speak(callAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()
							+ stringPhoneNumber + callAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), callAnnouncerSettingsSharedPreferences,
							ringingVolume,CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());
				}
				else if(currentNumber != null && !currentNumber.equals("") && callAnnouncerSettingsSharedPreferences.GetisSpeakUnknownNumber()==1)
				{
					// Mode 1 with a number speaks nothing and only reapplies the captured ringer
					// mode.
					SetToRingingMode(context, currentRingingMode);
				}
				else
				{
					// Reached for mode 3, and also for modes 1 or 2 when there is no number, so a
					// caller with no number always hears the custom unknown text.
					Common.callTextToSpeech.speak(callAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()
							+ callAnnouncerSettingsSharedPreferences.GetUnknownNumberText() + callAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), callAnnouncerSettingsSharedPreferences,
							ringingVolume,CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());
				}
			}

		} else if (!sender.equals("") && (settingsSharedPreferences.GetIncomingCallAlerts() == 1 || settingsSharedPreferences.GetIncomingCallAlerts() == 2)) {

			// Unlike the unknown-caller branch, the captured ringer mode is not reapplied before
			// the silent or vibrate check.
			ringingVolume = callAnnouncer.CallRingingVolume(callAnnouncerSettingsSharedPreferences
					.GetSpeakVolume(),CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());

			if (Common.ringingMode == AudioManager.RINGER_MODE_SILENT || Common.ringingMode == AudioManager.RINGER_MODE_VIBRATE) {

				smsAnnouncer.SetToRingingMode(CallLogBroadCast.context, AudioManager.RINGER_MODE_NORMAL);
			}

			// checker may reformat sender and sets Condition. DatabaseContact speaks the
			// reformatted name, DatabaseNotNull (contacts saved but none matched) speaks nothing
			// and reapplies the captured mode, and EmptyDatabase speaks the name from the lookup
			// unchanged.
			checker(context);
			if (Condition == DatabaseContact) {

				if (!sender.equals("")) {

					Common.callTextToSpeech.speak(callAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()
							+ sender + callAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), callAnnouncerSettingsSharedPreferences,
							ringingVolume,CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());
				}

			} else if (Condition == DatabaseNotNull) {

				SetToRingingMode(context, currentRingingMode);

			} else if (Condition == EmptyDatabase) {

				if (!sender.equals("")) {

					Common.callTextToSpeech.speak(callAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName()
							+ sender + callAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName(), callAnnouncerSettingsSharedPreferences,
							ringingVolume,CallLogBroadCast.context,settingsSharedPreferences.GetIsOnlyHandsetOn());
				}

			}
		}

		// The caller should pass this to SetRingingVolume once speaking ends to undo the volume
		// raise.
		return ringingVolume;
	}
	
	/**
	 * Edits the text spoken before the caller's name, number or unknown text. OK saves the field
	 * exactly as typed, even when empty, and Cancel discards it.
	 */
	public void MessageBeforeCallerNameDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.messagebeforecallername_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		final CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences
				.getInstance(context);

		final LinearLayout btnOk = (LinearLayout) dialog
				.findViewById(R.id.lyOk);

		final LinearLayout btnCancel = (LinearLayout) dialog
				.findViewById(R.id.lyCancel);

		final EditText txtMessageBeforeCallerName = (EditText)dialog.findViewById(R.id.txtMessageBeforeCallerName);
		txtMessageBeforeCallerName.setText(callAnnouncerSettingsSharedPreferences.GetMessageBeforeCallerName());
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				callAnnouncerSettingsSharedPreferences.SetMessageBeforeCallerName(txtMessageBeforeCallerName.getText().toString());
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
	 * Edits the text spoken after the caller's name, number or unknown text, with the same OK and
	 * Cancel handling as MessageBeforeCallerNameDialog.
	 */
	public void MessageAfterCallerNameDialog(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.messageaftercallername_dialog);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		final CallAnnouncerSettingsSharedPreferences callAnnouncerSettingsSharedPreferences = CallAnnouncerSettingsSharedPreferences
				.getInstance(context);

		final LinearLayout btnOk = (LinearLayout) dialog
				.findViewById(R.id.lyOk);

		final LinearLayout btnCancel = (LinearLayout) dialog
				.findViewById(R.id.lyCancel);

		final EditText txtMessageAfterCallerName = (EditText)dialog.findViewById(R.id.txtMessageAfterCallerName);
		txtMessageAfterCallerName.setText(callAnnouncerSettingsSharedPreferences.GetMessageAfterCallerName());
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				callAnnouncerSettingsSharedPreferences.SetMessageAfterCallerName(txtMessageAfterCallerName.getText().toString());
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
