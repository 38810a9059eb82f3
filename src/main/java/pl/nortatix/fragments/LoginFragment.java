/*
 * Logs a user in. The login button first validates the fields, which stores the email and the
 * hashed password in UserVariab. loginIntoServer then needs a GCM registration id before it starts
 * a background thread that calls NetworkClient.login. The thread saves the returned patient id to
 * default shared preferences and sends one of three codes to uiCallbackRegisterLogin. That handler
 * dismisses the progress dialog and shows success, a server error or wrong credentials; on success
 * it opens MainActivity with the fromRegisterSuccess extra.
 */
package pl.nortatix.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import pl.nortatix.MainActivity;
import pl.nortatix.R;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.UserVariab;
import pl.nortatix.utils.Utils;

public class LoginFragment extends Fragment {

	private EditText emailLoginEditText;

	private EditText passwordLoginEditText;

	ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// isRegisterFrom is cleared each time the view is built and is set to true only by
		// completeLogin.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isRegisterFrom", false);
		editor.commit();

		View view = inflater.inflate(R.layout.activity_login, container, false);

		emailLoginEditText = (EditText) view
				.findViewById(R.id.emailLoginEditText);

		passwordLoginEditText = (EditText) view
				.findViewById(R.id.passwordLoginEditText);

		Button b = (Button) view.findViewById(R.id.loginButton);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLogin(v);
			}
		});

		return view;
	}

	public void startLogin(View view) {

		if (validateLoginFields()) {

			loginIntoServer();

		}

	}

	public void loginIntoServer() {

		// Without a registration id, the else branch only asks GCMRegistrar to register and sends
		// no login request, so the user has to tap login again later.
		final String regId = GCMRegistrar.getRegistrationId(getActivity());
		if (regId != null && !regId.equals("")) {

			dialog = ProgressDialog.show(getActivity(), "Prosze czekać",
					"Trwa logowanie do systemu...", true);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			final SharedPreferences.Editor editor = pref.edit();

			// These values are written before the request, so gcmId and the registered flag stay
			// saved even if the login then fails.
			editor.putString("gcmId", regId);
			editor.putBoolean("isRegisteredDeviceArtimed", true);
			editor.commit();

			Thread thrd = new Thread() {

				@Override
				public void run() {
					try {
						// UserVariab.email and password are filled by validateLoginFields, so this
						// call relies on startLogin having validated first; the password is
						// already an MD5 hash.
						final Long idPatient = new NetworkClient().login(
								UserVariab.email, UserVariab.password, regId);

						// An id above 0 is saved and sends code 1 (success); exactly 0 or any
						// exception sends code 0 (error); null or a negative id sends code 2. For
						// example, -1 leads to incorrectEmailOrPassword.
						if (idPatient != null && idPatient > 0) {
							editor.putLong("idPatient", idPatient);
							editor.commit();
							uiCallbackRegisterLogin.sendEmptyMessage(1);
						} else if (idPatient != null && idPatient >= 0)
							uiCallbackRegisterLogin.sendEmptyMessage(0);
						else
							uiCallbackRegisterLogin.sendEmptyMessage(2);

					} catch (Exception e) {
						e.printStackTrace();
						uiCallbackRegisterLogin.sendEmptyMessage(0);
					}
				}

			};
			thrd.start();
		} else {
			GCMRegistrar.register(getActivity(), "YOUR_GCM_SENDER_ID");
		}
	}

	private void incorrectEmailOrPassword() {
		GCMRegistrar.setRegisteredOnServer(getActivity(), false);

		Toast.makeText(getActivity(), "Nieprawidłowy login lub hasło",
				Toast.LENGTH_SHORT).show();

	}

	public void completeLogin() {

		Toast.makeText(getActivity(), "Logowanie przebiegło pomyślnie!",
				Toast.LENGTH_SHORT).show();

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("isRegisterFrom", true);
		editor.commit();

		GCMRegistrar.setRegisteredOnServer(getActivity(), true);

		Intent intent = new Intent(getActivity(), MainActivity.class);

		intent.putExtra("fromRegisterSuccess", true);

		startActivity(intent);

	}

	/**
	 * The handler runs on the looper of the thread that created the fragment, so the worker thread
	 * never touches views or toasts itself and only sends codes.
	 */
	private Handler uiCallbackRegisterLogin = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any branch runs; an unknown code only dismisses it.
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what) {
			case 0:
				loginError();
				break;
			case 1:
				completeLogin();
				break;
			case 2:
				incorrectEmailOrPassword();
				break;
			}
		}

	};

	private void loginError() {
		GCMRegistrar.setRegisteredOnServer(getActivity(), false);

		Toast.makeText(getActivity(),
				"Wystąpił błąd podczas logowania - spróbuj ponownie później!",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks stop at the first failure and show one toast. The order is: the email fails
	 * Utils.isString, the email fails Utils.checkEmail, the password fails Utils.isString, then
	 * the typed password is under 6 characters. For example, "abc12" fails only the last check.
	 */
	public boolean validateLoginFields() {
		boolean result = false;

		if (!Utils.isString(emailLoginEditText.getText().toString())) {
			Toast.makeText(getActivity(), "Wprowadź adres e-mail!",
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.checkEmail(emailLoginEditText.getText().toString())) {
			Toast.makeText(getActivity(),
					"Nieprawidłowy format adresu e-mail!", Toast.LENGTH_SHORT)
					.show();
		} else if (!Utils.isString(passwordLoginEditText.getText().toString())) {
			Toast.makeText(getActivity(), "Wprowadź hasło!", Toast.LENGTH_SHORT)
					.show();
		} else if (passwordLoginEditText.getText().toString().length() < 6) {
			Toast.makeText(getActivity(), "Hasło zbyt krótkie min. 6 znaków!",
					Toast.LENGTH_SHORT).show();
		} else {
			UserVariab.email = emailLoginEditText.getText().toString();
			UserVariab.password = Utils.doMd5(passwordLoginEditText.getText()
					.toString());

			result = true;
		}
		return result;
	}

}
