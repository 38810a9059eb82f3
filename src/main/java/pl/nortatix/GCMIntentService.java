/*
 * Receives Google Cloud Messaging callbacks and finishes sign-up or sign-in once the device has a
 * registration id. onRegistered stores the id in default shared preferences, then reads the
 * "isRegisterFrom" flag to choose between registering a new patient and logging in; both use the
 * credentials held in UserVariab. Results go as message codes to two Handlers, whose callbacks
 * show toasts, update GCMRegistrar's server-registration state and open LoginActivity or
 * MainActivity. onMessage forwards each push payload as a broadcast.
 */
package pl.nortatix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.UserVariab;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Codes: 0 login error, 1 success, 2 wrong email or password. The Handler is bound to the
     * thread that creates the service, so these callbacks run there rather than on the thread that
     * calls onRegistered.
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

    /**
     * Codes: 0 registration failed, 1 registration succeeded.
     */
    private Handler uiCallbackRegister = new Handler() {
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

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String error) {
        Log.e("tag", "WYSTAPIL BLAD GCM: " + error);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Repackages the "message" extra into a broadcast with the visit-confirm action, so any
        // receiver registered for that action gets the text.
        String message = intent.getExtras().getString("message");
        Log.d("tag", "otrzymano miadomosc: " + message);
        Intent broadcatIntent = new Intent("pl.nortatix.intents.visit.confirm");
        broadcatIntent.putExtra("message", message);
        getApplicationContext().sendBroadcast(broadcatIntent);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        Log.i("GCMBaseIntentService", "Zarejestrowano urzadzenie: regId = " + regId);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("gcmId", regId);
        editor.putBoolean("isRegisteredDeviceArtimed", true);
        editor.commit();

        // LoginActivity writes false before it can request registration, and completeLogin writes
        // true back. If nothing was stored, the default true selects the sign-up path.
        boolean isFromRegister = pref.getBoolean("isRegisterFrom", true);

        if (isFromRegister) {
            // The network call runs directly in this callback; UserVariab must already hold the
            // user's details from the form that requested registration.
            Long idPatient = new NetworkClient().register(UserVariab.email, UserVariab.password, UserVariab.name, UserVariab.surname, UserVariab.pesel, regId, UserVariab.phone);
            Log.v("REJESTRACJA", "zarejestrowano? : " + idPatient);
            if (idPatient != null && idPatient > 0) {
                editor.putLong("idPatient", idPatient);
                editor.commit();

                uiCallbackRegister.sendEmptyMessage(1);
            } else {
                uiCallbackRegister.sendEmptyMessage(0);
                // After a failed sign-up the user is sent to the login screen; NO_HISTORY keeps
                // that screen off the back stack once it is left.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("fromRegisterSuccess", true);
                startActivity(intent);

            }
        } else {
            Long idPatient = new NetworkClient().login(UserVariab.email, UserVariab.password, regId);
            Log.v("LGOWANIE", "zalogowano? : " + idPatient);
            // The returned id maps to codes: 42 gives 1, 0 gives 0, and null or -1 gives 2.
            if (idPatient != null && idPatient > 0) {
                editor.putLong("idPatient", idPatient);
                editor.commit();
                uiCallbackRegisterLogin.sendEmptyMessage(1);
            } else if (idPatient != null && idPatient >= 0) {
                uiCallbackRegisterLogin.sendEmptyMessage(0);
            } else {
                uiCallbackRegisterLogin.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i("GCMBaseIntentService", "Urzadzenie zostalo wyrejestrowane");
    }

    private void incorrectEmailOrPassword() {
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
        Toast.makeText(getApplicationContext(), "Nieprawidłowy login lub hasło", Toast.LENGTH_SHORT).show();
    }

    public void completeLogin() {
        Toast.makeText(getApplicationContext(), "Rejestracja przebiegła pomyślnie!", Toast.LENGTH_SHORT).show();
        // Sets the flag back to true so a later registration callback takes the sign-up path
        // again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRegisterFrom", true).commit();
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromRegisterSuccess", true);
        startActivity(intent);

    }

    private void loginError() {
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
        Toast.makeText(getApplicationContext(), "Wystąpił błąd podczas logowania - spróbuj ponownie póżniej!", Toast.LENGTH_SHORT).show();
    }

    private void registerError() {
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), false);
        Toast.makeText(getApplicationContext(), "Wystąpił błąd podczas rejestracji spróbuj ponowniej później", Toast.LENGTH_SHORT).show();
    }

    public void completeRegister() {
        Toast.makeText(getApplicationContext(), "Rejestracja przebiegła pomyślnie możesz się już zalogować", Toast.LENGTH_SHORT).show();
        GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
        Intent intent = new Intent(this, LoginActivity.class);
        // setFlags replaces any earlier flags with NEW_TASK, which is needed to start an activity
        // from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromRegisterSuccess", true);
        startActivity(intent);
    }
}
