package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewAwardExchangeConst;

public class ChangeLoyaltyProgramAwardStep2Activity extends ParentActivity {

    private TextView awardNameTv;
    private TextView awardCostTv;
    private EditText countAwardEditText;
    private TextView pointPartnerCountTv;

    private String awardName;
    private Long awardCost;

    private static Long patientPointsCounter;
    private static String gcmId = null;
    private static Long idPatient;

    private static Long idLoyaltyProgramAward;
    private static Long awardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_loyalty_program_award_step2);
        idLoyaltyProgramAward = getIntent().getLongExtra(NewAwardExchangeConst.AWARD_ID, 0L);
        awardCost = getIntent().getLongExtra(NewAwardExchangeConst.AWARD_COST_POINT, 0L);
        awardName = getIntent().getStringExtra(NewAwardExchangeConst.AWARD_NAME);
        awardNameTv = (TextView) findViewById(R.id.awardNameTextView);
        awardCostTv = (TextView) findViewById(R.id.awardCostTextView);
        awardNameTv.setText(this.awardName);
        awardCostTv.setText(awardCost.toString());

        countAwardEditText = (EditText) findViewById(R.id.awardCounterEditText);
        pointPartnerCountTv = (TextView) findViewById(R.id.pointPartnerCountTextView);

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

    public void newExchange(View view) {
        if (awardCost > patientPointsCounter) {
            Toast.makeText(this, "Niestety nie posiadasz wystarczającej ilości punktów", Toast.LENGTH_SHORT).show();
        } else {
            Thread thrd = new Thread() {
                @Override
                public void run() {
                    try {
                        new NetworkClient().exchangeAward(idPatient, idLoyaltyProgramAward, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thrd.start();

            Toast.makeText(this, "Poprawnie zgloszono chęć wymiany punktów", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
