package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import pl.nortatix.network.NetworkClient;

public class LoyaltyProgramAwardActivity extends ParentActivity {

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
        idPatient = pref.getLong("idPatient", -1);

        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    patientPointsCounter = new NetworkClient().getLoyaltyProgramPoints(idPatient);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thrd.start();

        try {
            thrd.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        pointPartnerCountTv.setText(patientPointsCounter.toString());
    }

    public void startChangeLoyaltyProgramAward(View view) {
        Intent awardActivity = new Intent(this, ChangeLoyaltyProgramAwardStep1Activity.class);
        startActivity(awardActivity);
    }
}
