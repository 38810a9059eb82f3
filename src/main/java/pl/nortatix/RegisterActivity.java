/*
 * Registers a new patient account. startRegister validates the form, and validation also copies
 * the values into the static UserVariab fields. It then checks connectivity and the GCM setup, and
 * checkEmailAbility asks the server on a background thread whether the e-mail is free.
 * uiCallbackEmailCheck goes on to continueRegister only when the address is free. continueRegister
 * stores the GCM registration id and sends the registration, after which uiCallbackRegister either
 * completes and opens LoginActivity or shows an error. The GCM registered-on-server flag is
 * cleared on entry and on error, and set only on completion.
 */
package pl.nortatix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.ConnectionDetector;
import pl.nortatix.utils.UserVariab;
import pl.nortatix.utils.Utils;

public class RegisterActivity extends ParentActivity {

	private EditText surnameEditText;
	private EditText nameEditText;
	private EditText passwordText;
	private EditText confirmPasswordText;
	private EditText peselEditText;
	private EditText emailEditText;
	private EditText phoneEditText;

	Calendar myCalendar = Calendar.getInstance();

	/**
	 * Fills myCalendar from the picker and then writes the formatted date through updateLabel.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
		}

	};

	/**
	 * DatePicker months and Calendar.MONTH both count from zero, so year 2001, month index 1, day
	 * 3 prints as "02/03/01". The result goes into peselEditText.
	 */
	private void updateLabel() {
		String myFormat = "MM/dd/yy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		peselEditText.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		hideWaitDialog();

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		// The flag is written on every entry to this screen; commit writes it synchronously.
		editor.putBoolean("isRegisterFrom", true);
		editor.commit();

		// Cleared so the device counts as not registered on the server until completeRegister sets
		// it again.
		GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);

		peselEditText = (EditText) findViewById(R.id.peselEditText);
		nameEditText = (EditText) findViewById(R.id.namEditText);
		surnameEditText = (EditText) findViewById(R.id.surnameEditText);
		emailEditText = (EditText) findViewById(R.id.emailEditText);
		passwordText = (EditText) findViewById(R.id.passwordEditText);
		confirmPasswordText = (EditText) findViewById(R.id.confirmPasswordEditText);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		// Any exception here, for example a missing phone-state permission, is swallowed, and the
		// phone field simply stays empty.
		try {
			TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// Prefill the phone field with the device's own number when available
			if (tMgr != null) {
				String mPhoneNumber = tMgr.getLine1Number();
				if (Utils.isString(mPhoneNumber)) {
					phoneEditText.setText(mPhoneNumber);
				}
			}
		} catch (Exception e) {
		}
		peselEditText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

	}

	public void startRegister(View view) {

		// Validation must come first: it is what fills UserVariab.email, which the e-mail check
		// below reads.
		if (validateRegisterFields()) {
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());

			// Check if Internet present
			if (!cd.isConnectingToInternet()) {
				Toast.makeText(this, "Brak połączenia z internetem",
						Toast.LENGTH_SHORT).show();
			} else {
				// Both GCM helper checks run before any network call is made.
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				checkEmailAbility(UserVariab.email);
			}
		}

	}

	/**
	 * The progress dialog stays up until uiCallbackEmailCheck dismisses it. Codes sent: 0 means
	 * the address is free, 1 means it is taken, 2 means the check failed.
	 */
	public void checkEmailAbility(final String email) {
		progressDialog = ProgressDialog.show(this, "Czekaj",
				"Sprawdzanie dostępności adresu e-mail...");
		Thread thrd = new Thread() {
			@Override
			public void run() {
				try {
					boolean isFree = new NetworkClient()
							.checkEmailAbility(email);
					Log.v("REJESTRACJA", "----sprawdzono juz dostepnosc: "
							+ isFree);
					// The codes are inverted on purpose: isFree false sends 1 (busy) and isFree
					// true sends 0 (continue).
					if (!isFree) {
						uiCallbackEmailCheck.sendEmptyMessage(1);
					} else {
						uiCallbackEmailCheck.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					uiCallbackEmailCheck.sendEmptyMessage(2);
				}
			}
		};
		thrd.start();
	}

	public void continueRegister() {
		// The wait dialog shown here is hidden only by completeRegister or registerError.
		showWaitDialog();
		final String regId = GCMRegistrar.getRegistrationId(this);

		// With no GCM id yet, only GCMRegistrar.register is called. This method sends no server
		// registration and no message, so the wait dialog stays up.
		if (regId == null || regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		} else {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			// Stored before the server call, so these preferences remain even when the
			// registration fails.
			editor.putString("gcmId", regId);
			editor.putBoolean("isRegisteredDeviceArtimed", true);
			editor.commit();

			Thread thrd = new Thread() {
				@Override
				public void run() {
					try {

						Long idPatient = new NetworkClient().register(
								UserVariab.email, UserVariab.password,
								UserVariab.name, UserVariab.surname,
								UserVariab.pesel, regId, UserVariab.phone);

						// Null, 0 or a negative id all count as failure.
						if (idPatient != null && idPatient > 0) {

							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = pref.edit();
							// Saved under "idPatient", the key SuggestionActivity and
							// UserVisitsActivity read later.
							editor.putLong("idPatient", idPatient);
							editor.commit();

							uiCallbackRegister.sendEmptyMessage(1);
						} else {
							uiCallbackRegister.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uiCallbackRegister.sendEmptyMessage(0);
					}
				}
			};

			thrd.start();
		}

	}

	/**
	 * Sets the registered flag, finishes this screen and opens LoginActivity with
	 * fromRegisterSuccess set to true.
	 */
	public void completeRegister() {
		hideWaitDialog();
		Toast.makeText(getApplicationContext(),
				"Rejestracja przebiegła pomyślnie możesz się już zalogować ",
				Toast.LENGTH_SHORT).show();

		GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("fromRegisterSuccess", true);
		startActivity(intent);
	}

	public void emailBusyStop() {
		progressDialog.dismiss();
		String emailBusyText = "Przykro nam, wprowadzony adres e-mail już istnieje w naszym systemie";
		Toast.makeText(getApplicationContext(), emailBusyText,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog is dismissed for every message. 0 continues, 1 reports a busy address, 2 reports
	 * an error, and other values are ignored.
	 */
	private Handler uiCallbackEmailCheck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 0:
				continueRegister();
				break;
			case 1:
				emailBusyStop();
				break;
			case 2:
				registerError();
				break;
			}
		}
	};

	/**
	 * 0 reports an error, 1 completes; other values are ignored.
	 */
	private Handler uiCallbackRegister = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				registerError();
				break;
			case 1:
				completeRegister();
				break;
			}
		}
	};

	/**
	 * Resets the registered-on-server flag so a later attempt starts from the unregistered state.
	 */
	private void registerError() {
		hideWaitDialog();
		GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
		Toast.makeText(getApplicationContext(),
				"Wystąpił błąd podczas rejestracji spróbuj ponowniej później",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false. For example, a
	 * valid pesel, name, surname and e-mail with password "abc12" stops at the 6-character
	 * minimum. UserVariab is written only when every check passes. Phone is not checked and may be
	 * empty.
	 */
	public boolean validateRegisterFields() {

		boolean valid = false;
		if (!Utils.isString(peselEditText.getText().toString())) {
			Toast.makeText(this, "Wprowadź pesel!", Toast.LENGTH_SHORT).show();
		} else if (peselEditText.getText().toString().length() != 11) {
			Toast.makeText(this,
					"Nieprawidłowa długość numeru pesel (11 znaków)!",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isString(nameEditText.getText().toString())) {
			Toast.makeText(this, "Wprowadź imię!", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isString(surnameEditText.getText().toString())) {
			Toast.makeText(this, "Wprowadź nazwisko!", Toast.LENGTH_SHORT)
					.show();
		} else if (!Utils.isString(emailEditText.getText().toString())) {
			Toast.makeText(this, "Wprowadź adres e-mail!", Toast.LENGTH_SHORT)
					.show();
		} else if (!Utils.checkEmail(emailEditText.getText().toString())) {
			Toast.makeText(this, "Nieprawidłowy format adresu e-mail!",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isString(passwordText.getText().toString())) {
			Toast.makeText(this, "Wprowadź hasło!", Toast.LENGTH_SHORT).show();
		} else if (passwordText.getText().toString().length() < 6) {
			Toast.makeText(this, "Hasło zbyt krótkie min. 6 znaków!",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isString(confirmPasswordText.getText().toString()))

		{
			Toast.makeText(this, "Potwierdź hasło!", Toast.LENGTH_SHORT).show();
		} else if (!confirmPasswordText.getText().toString()
				.equals(passwordText.getText().toString())) {
			Toast.makeText(this, "Wprowadzone hasła się różnią!",
					Toast.LENGTH_SHORT).show();
		} else {
			UserVariab.name = nameEditText.getText().toString();
			UserVariab.surname = surnameEditText.getText().toString();
			UserVariab.pesel = peselEditText.getText().toString();
			UserVariab.email = emailEditText.getText().toString();
			// The password is kept as the result of Utils.doMd5, not as typed.
			UserVariab.password = Utils.doMd5(passwordText.getText()
					.toString());
			UserVariab.phone = phoneEditText.getText().toString();
			valid = true;
		}

		return valid;

	}
}
