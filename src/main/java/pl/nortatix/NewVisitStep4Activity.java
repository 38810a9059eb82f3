/*
 * Last wizard step: it shows a summary built from the extras that step three sent. On the add
 * action it sends the visit, with the patient id from default shared preferences, to the server on
 * a worker thread. The worker reports through a Handler with code 1 for stored and 0 for not
 * stored or failed. Code 1 shows a confirmation and returns to the main screen, and code 0 shows
 * an error toast and stays on this screen.
 */
package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.DateUtils;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class NewVisitStep4Activity extends ParentActivity {

    private String insurerType;
    private String insurerName;
    private TextView clinicNameTv;
    private TextView insurerNameTv;
    private TextView nameTv;
    private TextView surnameTv;
    private Long selectedIdDoctor;
    private Long selectedIdClinic;
    private Long plannedDateLong;
    private TextView timeTv;
    private TextView dateTv;
    private String daytime;
    private String doctorName;
    private String doctorSurname;
    private boolean isDoctor;
    private boolean isClinic;
    private String clinicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_step4);

        plannedDateLong = getIntent().getLongExtra(NewVisitWizardConst.PLANNED_DATE_LONG, 0L);
        // Missing ids read as 0: in the doctor path the clinic id is 0, and the reverse in the
        // clinic path; both values go to visitAdd.
        selectedIdDoctor = getIntent().getLongExtra(NewVisitWizardConst.SELECTED_ID_DOCTOR, 0L);
        selectedIdClinic = getIntent().getLongExtra(NewVisitWizardConst.SELECTED_ID_CLINIC, 0L);
        doctorName = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_NAME_DOCTOR);
        doctorSurname = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_SURNAME_DOCTOR);
        isDoctor = getIntent().getBooleanExtra(NewVisitWizardConst.SELECTED_IS_DOCTOR, false);
        isClinic = getIntent().getBooleanExtra(NewVisitWizardConst.SELECTED_IS_CLINIC, false);
        clinicName = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_NAME_CLINIC);
        daytime = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_DAYTIME);
        insurerType = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_INSURE_TYPE);
        insurerName = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_INSURE_NAME);

        timeTv = (TextView) findViewById(R.id.timeTextView);
        dateTv = (TextView) findViewById(R.id.datetextView);
        nameTv = (TextView) findViewById(R.id.nameDoctorTextView);
        // Labels are set only for values that Utils.isString accepts; otherwise the layout's own
        // text stays.
        if (Utils.isString(doctorName)) {
            nameTv.setText(doctorName);
        }
        surnameTv = (TextView) findViewById(R.id.surnameTextView);
        if (Utils.isString(doctorSurname)) {
            surnameTv.setText(doctorSurname);
        }

        clinicNameTv = (TextView) findViewById(R.id.clinicNameSummaryTextView);
        insurerNameTv = (TextView) findViewById(R.id.insurerNametextView);

        // The insurer name is shown first, and the insurer type only when there is no name.
        if (Utils.isString(insurerName)) {
            insurerNameTv.setText(insurerName);
        } else if (Utils.isString(insurerType)) {
            insurerNameTv.setText(insurerType);
        }

        if (Utils.isString(clinicName)) {
            clinicNameTv.setText(clinicName);
        }

        // With no planned date extra the value is 0, which gives the epoch date.
        Date selectedDate = new Date(plannedDateLong);
        timeTv.setText(daytime);
        dateTv.setText(DateUtils.dateToStringyyyMMdd(selectedDate));
    }

    private void successAddNewVisit() {
        Toast.makeText(NewVisitStep4Activity.this, "Dodano nową wizyte!", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task; finish()
        // then removes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the thread that created the activity. Code 1 reports an accepted visit, and code 0 a
     * visit the server did not store.
     */
    private Handler uiCallbackNewVisit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    successAddNewVisit();
                    break;
                case 0:
                    Toast.makeText(NewVisitStep4Activity.this, "Wystąpił błąd - spróbuj ponownie za chwilę", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void addNewVisit(View view) {
        if (validateAllDataBeforeSend()) {

            // Read inside the worker; -1 when no patient id is stored.
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            Thread thrd = new Thread() {
                public void run() {
                    try {
                        // Each tap that passes validation starts its own thread and its own
                        // request.
                        boolean isVisitAdd = (new NetworkClient()).visitAdd(
                                pref.getLong("idPatient", -1L),
                                selectedIdDoctor,
                                plannedDateLong,
                                selectedIdClinic,
                                insurerType,
                                insurerName,
                                daytime);

                        // The two checks are exclusive, so a returned result sends one message; a
                        // thrown exception sends 0 instead.
                        if (!isVisitAdd) {
                            uiCallbackNewVisit.sendEmptyMessage(0);
                        }

                        if (isVisitAdd) {
                            uiCallbackNewVisit.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiCallbackNewVisit.sendEmptyMessage(0);
                    }
                }
            };
            thrd.start();
        }
    }

    private boolean validateAllDataBeforeSend() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates to the parent.
        return super.onOptionsItemSelected(item);
    }

}
