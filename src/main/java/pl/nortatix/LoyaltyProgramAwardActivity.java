/*
 * Shows the patient's current loyalty-point balance and opens the award list. onCreate reads the
 * patient id from default shared preferences and fetches the balance on a worker thread behind the
 * wait dialog. The result is written to the view on the UI thread. Unlike exchange step 2, a
 * failed fetch only shows a toast and the screen stays open.
 */
package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import pl.nortatix.network.NetworkClient;

public class LoyaltyProgramAwardActivity extends ParentActivity {

    /**
     * Static; the worker thread writes it and the UI runnable reads it.
     */
    private static Long patientPointsCounter;
    private static String gcmId = null;
    private static Long idPatient;

    private TextView pointPartnerCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_program_award);

        pointPartnerCountTv = (TextView) findViewById(R.id.pointsCounterFirstTextView);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        gcmId = pref.getString("gcmId", null);
        // -1 when no patient id has been saved by a login.
        idPatient = pref.getLong("idPatient", -1);

        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    patientPointsCounter = new NetworkClient().getLoyaltyProgramPoints(idPatient);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so the UI block shows the error toast instead of a stale value.
                    patientPointsCounter = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitDataDialog();
                        if (patientPointsCounter == null) {
                            Toast.makeText(LoyaltyProgramAwardActivity.this, "Nie można w danej chwili pobrać liczby punktów", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        pointPartnerCountTv.setText(patientPointsCounter.toString());
                    }
                });
            }
        };
        // The screen stays responsive while the points load: the wait dialog closes when they come.
        showWaitDataDialog();
        thrd.start();
    }

    public void startChangeLoyaltyProgramAward(View view) {
        // Step 1 fetches its own data, so no extras are passed.
        Intent awardActivity = new Intent(this, ChangeLoyaltyProgramAwardStep1Activity.class);
        startActivity(awardActivity);
    }
}
