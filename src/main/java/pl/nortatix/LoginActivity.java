/*
 * Login screen: checks the e-mail and password fields, stores them in UserVariab with the password
 * hashed by Utils.doMd5, and signs in with the device's GCM registration id. If an id is already
 * known, the login call runs on a worker thread and its result reaches the UI through a Handler as
 * a code: 0 error, 1 success, 2 wrong credentials. Without an id it asks GCMRegistrar to register,
 * and GCMIntentService.onRegistered then performs the same login, because onCreate set
 * "isRegisterFrom" to false. On success the patient id is saved and MainActivity opens.
 */
package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.UserVariab;
import pl.nortatix.utils.Utils;

public class LoginActivity extends ParentActivity {
    private EditText emailLoginEditText;
    private EditText passwordLoginEditText;

    /**
     * Created on the UI thread; the worker thread only posts a code, and the toasts and navigation
     * run here.
     */
    private Handler uiCallbackRegisterLogin = new Handler() {
        public void handleMessage(Message msg) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideWaitDialog();
        setContentView(R.layout.activity_login);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        // Makes the registration callback in GCMIntentService take its login branch instead of the
        // sign-up branch.
        editor.putBoolean("isRegisterFrom", false);
        editor.commit();

        emailLoginEditText = (EditText) findViewById(R.id.emailLoginEditText);
        passwordLoginEditText = (EditText) findViewById(R.id.passwordLoginEditText);
    }

    public void startLogin(View view) {
        // Validation must pass first, because it is what fills UserVariab.email and
        // UserVariab.password for the login calls.
        if (validateLoginFields()) {
            loginIntoServer();
        }
    }

    public void loginIntoServer() {
        /**
         * Metoda logowania do bazy danych serwera i rejestracji urządzenia
         */
        showWaitDialog();
        final String regId = GCMRegistrar.getRegistrationId(this);

        // An empty id means the device has no registration id yet.
        if (regId != null && !regId.equals("")) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("gcmId", regId);
            editor.putBoolean("isRegisteredDeviceArtimed", true);
            editor.commit();

            Thread thrd = new Thread() {
                @Override
                public void run() {
                    try {
                        Long idPatient = new NetworkClient().login(UserVariab.email, UserVariab.password, regId);

                        // A positive id, e.g. 42, is success; exactly 0 is a general error; null
                        // or a negative id, e.g. -1, means wrong email or password.
                        if (idPatient != null && idPatient > 0) {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putLong("idPatient", idPatient).commit();
                            uiCallbackRegisterLogin.sendEmptyMessage(1);
                        } else if (idPatient != null && idPatient >= 0) {
                            uiCallbackRegisterLogin.sendEmptyMessage(0);
                        } else {
                            uiCallbackRegisterLogin.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions are reported as the general error, not as wrong credentials.
                        uiCallbackRegisterLogin.sendEmptyMessage(0);
                    }
                }
            };

            thrd.start();
        } else {
            // The login is not sent from here; it resumes in GCMIntentService.onRegistered once
            // the id arrives, so this screen only closes its dialog.
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            progressDialog.dismiss();
        }
    }

    private void incorrectEmailOrPassword() {
        progressDialog.dismiss();
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
        Toast.makeText(getApplicationContext(), "Nieprawidłowy login lub hasło", Toast.LENGTH_SHORT).show();
    }

    public void completeLogin() {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Logowanie przebiegło pomyślnie!", Toast.LENGTH_SHORT).show();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isRegisterFrom", true);
        editor.commit();

        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
        // finish does not end the method: the next activity is still started below, and this
        // screen leaves the back stack.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromRegisterSuccess", true);
        startActivity(intent);

    }

    private void loginError() {
        progressDialog.dismiss();
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
        Toast.makeText(getApplicationContext(), "Wystąpił błąd podczas logowania - spróbuj ponownie później!", Toast.LENGTH_SHORT).show();
    }

    public boolean validateLoginFields() {
        boolean valid = false;

        // Checks run in order and stop at the first failure, each with its own toast: empty email,
        // bad format, empty password, then length. For example, "abc12" has 5 characters and fails
        // the last check.
        if (!Utils.isString(emailLoginEditText.getText().toString())) {
            Toast.makeText(this, "Wprowadź adres e-mail!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkEmail(emailLoginEditText.getText().toString())) {
            Toast.makeText(this, "Nieprawidłowy format adresu e-mail!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isString(passwordLoginEditText.getText().toString())) {
            Toast.makeText(this, "Wprowadź hasło!", Toast.LENGTH_SHORT).show();
        } else if (passwordLoginEditText.getText().toString().length() < 6) {
            Toast.makeText(this, "Hasło zbyt krótkie min. 6 znaków!", Toast.LENGTH_SHORT).show();
        } else {
            UserVariab.email = emailLoginEditText.getText().toString();
            // Only the hash is put in UserVariab; the plain password is not kept there.
            UserVariab.password = Utils.doMd5(passwordLoginEditText.getText().toString());
            valid = true;
        }

        return valid;
    }

    /**
     * Empties the tapped field each time it is clicked.
     */
    public void onClickEditText(View view) {
        EditText ev = (EditText) view;
        ev.setText("");

    }
}
