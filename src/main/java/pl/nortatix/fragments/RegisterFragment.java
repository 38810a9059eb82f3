/*
 * Runs the patient sign-up screen. The register button validates the form and copies it into the
 * static UserVariab fields, then a worker thread asks the server whether the e-mail is free and
 * posts a code to uiCallbackEmailCheck. If it is free, continueRegister needs a GCM registration
 * ID, and a second worker thread sends the registration and reports to uiCallbackRegister. On
 * success the patient ID is stored in default shared preferences and MainActivity is restarted;
 * each failure ends in a toast.
 */
package pl.nortatix.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.nortatix.MainActivity;
import pl.nortatix.R;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.ConnectionDetector;
import pl.nortatix.utils.UserVariab;
import pl.nortatix.utils.Utils;

public class RegisterFragment extends Fragment{

    private EditText peselEditText;
    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText emailEditText;
    private EditText passwordText;
    private EditText confirmPasswordText;
    private CheckBox confirmCheckbox;
    private EditText phoneEditText;
    /**
     * Shown by checkEmailAbility and dismissed by uiCallbackEmailCheck for every code;
     * progressWaitDataDialog pairs the same way with continueRegister and uiCallbackRegister.
     */
    ProgressDialog progressDialog;
    ProgressDialog progressWaitDataDialog;
    /**
     * Only year, month and day are overwritten by the listener, so the time of day stays as it was
     * when the fragment was created.
     */
    Calendar myCalendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based like Calendar.MONTH, so no shift is needed.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

	private void updateLabel() {
		// Picking 7 May 1990 (monthOfYear 4) puts 07-05-1990 into peselEditText.
		String myFormat = "dd-MM-yyyy";

		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

		peselEditText.setText(sdf.format(myCalendar.getTime()));

	}

    /**
     * A no-argument Handler binds to the Looper of the thread creating the fragment, so the worker
     * thread in checkEmailAbility can post codes and the UI is touched only here. Codes: 0 e-mail
     * free, 1 already taken, 2 request failed.
     */
    private Handler uiCallbackEmailCheck = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 0: {
                    continueRegister();
                    break;
                }
                case 1: {
                    emailBusyStop();
                    break;
                }
                case 2: {
                    registerError();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The codes are reversed from uiCallbackEmailCheck: here 0 means failure and 1 success.
     */
    private Handler uiCallbackRegister = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressWaitDataDialog.dismiss();
            switch (msg.what) {
                case 0: {
                    registerError();
                    break;
                }
                case 1: {
                    completeRegister();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_register, container, false);
        // Building the form clears isRegisterFrom and the GCM registered-on-server flag, so each
        // visit starts unregistered until continueRegister and completeRegister set them again.
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isRegisterFrom", false);
        editor.commit();
        GCMRegistrar.setRegisteredOnServer(getActivity(), false);
        peselEditText= (EditText) view.findViewById(R.id.peselEditText);
        nameEditText= (EditText) view.findViewById(R.id.namEditText);
        surnameEditText= (EditText) view.findViewById(R.id.surnameEditText);
        emailEditText= (EditText) view.findViewById(R.id.emailEditText);
        passwordText= (EditText) view.findViewById(R.id.passwordEditText);
        confirmPasswordText= (EditText) view.findViewById(R.id.confirmPasswordEditText);
        confirmCheckbox=(CheckBox) view.findViewById(R.id.confirmRegisterCheckBox);
        phoneEditText=(EditText) view.findViewById(R.id.phoneEditText);

        // Prefills the phone field when the platform reports a non-empty line number. Any
        // exception, such as one for a missing phone permission, is swallowed and the field is
        // left for the user.
        try {
            TelephonyManager tMgr =(TelephonyManager)view.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(tMgr!=null) {
                String mPhoneNumber = tMgr.getLine1Number();
                if (Utils.isString(mPhoneNumber)) {
                    phoneEditText.setText(mPhoneNumber);
                }
            }
        }catch (Exception e){

        }

        Button button= (Button) view.findViewById(R.id.registerButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister(v);
            }
        });
        return view;
    }


    /**
     * Validation must come first because it fills UserVariab.email, which is then checked. An
     * offline device only gets a toast.
     */
    public void startRegister(View view){
        if (validateRegisterFields()){
            if(!new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                Toast.makeText(getActivity(), "Brak połączenie z internetem", Toast.LENGTH_SHORT).show();
            }else {

                //rejestr na urzadzeniu
                GCMRegistrar.checkDevice(getActivity());
                GCMRegistrar.checkManifest(getActivity());
               // Reached only if the GCM device and manifest checks above did not throw, so an
               // unusable setup stops before any dialog appears.
               checkEmailAbility(UserVariab.email);
            }
        }
    }

    /**
     * Maps the network result to a code: false gives 1, true gives 0, and any exception gives 2.
     * Every path posts a message, so the dialog is always dismissed.
     */
    public void checkEmailAbility(final String email){
        progressDialog =ProgressDialog.show(getActivity(), "Czekaj", "Sprawdzanie dostępności adresu e-mail");
        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    NetworkClient networkClient = new NetworkClient();
                    boolean isFree = networkClient.checkEmailAbility(email);

                    Log.v("REJESTRACJA", "----sprawdzono juz dostepnosc: "+isFree);

                    if(!isFree){
                        uiCallbackEmailCheck.sendEmptyMessage(1);
                    }else{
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

    /**
     * Runs on the UI thread once the e-mail is free. It either sends the registration with the
     * stored GCM ID or, if there is none yet, asks GCM to register the device.
     */
    public void continueRegister() {
        progressWaitDataDialog =ProgressDialog.show(getActivity(), "Czekaj", "Proszę czekać - trwa rejestracja");
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isRegisterFrom", true);
        editor.commit();
        final String regId = GCMRegistrar.getRegistrationId(getActivity());

        // Null and the empty string both count as no ID. The editor is reused after its first
        // commit, so the second commit adds gcmId and isRegisteredDeviceArtimed on top.
        if (regId != null && !"".equals(regId)) {
            editor.putString("gcmId",regId);
            editor.putBoolean("isRegisteredDeviceArtimed", true);
            editor.commit();
            Thread thrd = new Thread() {
                @Override
                public void run() {
                    try {
                        NetworkClient networkClient = new NetworkClient();
                       // The password sent is the MD5 value from validateRegisterFields. Only a
                       // non-null ID above zero is kept as idPatient. Null, 0, a negative value or
                       // any exception all post code 0.
                       Long idPatient = networkClient.register(UserVariab.email,UserVariab.password,
                               UserVariab.name,UserVariab.surname,UserVariab.pesel,regId,UserVariab.phone);
                        if(idPatient!=null && idPatient>0){
                           SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getActivity());
                           SharedPreferences.Editor editor = pref.edit();
                           editor.putLong("idPatient",idPatient);
                           editor.commit();
                           uiCallbackRegister.sendEmptyMessage(1);
                        }else{
                            uiCallbackRegister.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiCallbackRegister.sendEmptyMessage(0);
                    }
                }
            };
            thrd.start();

        } else {
            // This pass makes no server call, so nothing reaches uiCallbackRegister from here.
            Log.v("BRAK GMC", "Nie ma reg id, odpytuje do google");
            GCMRegistrar.register(getActivity(), "YOUR_GCM_SENDER_ID");
        }

    }

    /**
     * Code 1 path. It marks the device registered on the server, closes the hosting activity and
     * starts MainActivity with fromRegisterSuccess true and isRegisterFrom false.
     */
    public void completeRegister(){
        Toast.makeText(getActivity(), "Rejestracja przebiegła pomyślnie możesz się już zalogować ", Toast.LENGTH_SHORT).show();
        GCMRegistrar.setRegisteredOnServer(getActivity(), true);
        getActivity().finish();
        Intent intent=new Intent(getActivity(), MainActivity.class);
        intent.putExtra("fromRegisterSuccess",true);
        intent.putExtra("isRegisterFrom",false);
        startActivity(intent);
    }

    public void emailBusyStop(){
        String emailBusyText="Przykro nam, wprowadzony adres e-mail już istnieje w naszym systemie";
        Toast.makeText(getActivity(), emailBusyText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared failure path for both handlers. It clears the registered-on-server flag so GCM state
     * matches the failed attempt.
     */
    private void registerError(){
        GCMRegistrar.setRegisteredOnServer(getActivity(), false);
        Toast.makeText(getActivity(), "Wystąpił błąd podczas rejestracji spróbuj ponowniej później", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks fields in screen order and stops at the first failure with one toast. The PESEL must
     * pass Utils.isString and then Utils.isValidPESEL, and the e-mail must pass Utils.isString and
     * then Utils.checkEmail.
     */
    public boolean validateRegisterFields(){
        if(!Utils.isString(peselEditText.getText().toString())){
            Toast.makeText(getActivity(), "Nieprawidłowa długość numeru pesel (11 znaków)!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.isValidPESEL(peselEditText.getText().toString())){
            Toast.makeText(getActivity(), "Niepoprawny numer pesel!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.isString(nameEditText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadź imię!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.isString(surnameEditText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadź nazwisko!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.isString(emailEditText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadź adres e-mail!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.checkEmail(emailEditText.getText().toString())){
            Toast.makeText(getActivity(), "Nieprawidłowy format adresu e-mail!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!Utils.isString(passwordText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadź hasło!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The limit applies to the typed text before hashing: five characters are rejected, six
        // are accepted.
        if(passwordText.getText().toString().length() < 6){
            Toast.makeText(getActivity(), "Hasło zbyt krótkie min. 6 znaków!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!Utils.isString(confirmPasswordText.getText().toString())){
            Toast.makeText(getActivity(), "Potwierdź hasło!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!confirmPasswordText.getText().toString().equals(passwordText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadzone hasła się różnią!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(!confirmCheckbox.isChecked()){
            Toast.makeText(getActivity(), "Prosimy wyrazić zgodę na przetwarzanie danych osobowych!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only a fully valid form is copied into UserVariab, with the password as its Utils.doMd5
        // value. A failed check leaves the previous values there.
        UserVariab.name=nameEditText.getText().toString();
        UserVariab.surname=surnameEditText.getText().toString();
        UserVariab.pesel=peselEditText.getText().toString();
        UserVariab.email=emailEditText.getText().toString();
        UserVariab.password= Utils.doMd5(passwordText.getText().toString());
        UserVariab.phone= phoneEditText.getText().toString();
        return true;
    }


}
