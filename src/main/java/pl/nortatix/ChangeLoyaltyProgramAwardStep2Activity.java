/*
 * Second step of the award exchange: shows the award picked in step 1 next to the patient's
 * current point balance and sends the exchange request on demand. onCreate reads the award extras,
 * loads the patient id from default shared preferences and fetches the balance on a worker thread.
 * If the balance cannot be fetched, the screen closes. newExchange compares the award cost with
 * that balance, calls the server on another thread and returns to MainActivity on success.
 */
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

    /**
     * Static, so one value is shared by every instance of this activity; the worker thread writes
     * it and the UI thread reads it in newExchange.
     */
    private static Long patientPointsCounter;
    private static String gcmId = null;
    private static Long idPatient;

    private static Long idLoyaltyProgramAward;
    private static Long awardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_loyalty_program_award_step2);
        // Missing extras fall back to 0, so a screen opened without step 1 shows an award id and
        // cost of 0.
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
        // -1 is used when no patient id was stored; a successful login is what writes "idPatient".
        idPatient = pref.getLong("idPatient", -1);

        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    patientPointsCounter = new NetworkClient().getLoyaltyProgramPoints(idPatient);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reset to null so the UI block cannot show a balance left in the static field
                    // by an earlier screen.
                    patientPointsCounter = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitDataDialog();
                        // Without the patient's points no exchange can be checked.
                        if (patientPointsCounter == null) {
                            Toast.makeText(ChangeLoyaltyProgramAwardStep2Activity.this, "Nie można w danej chwili pobrać liczby punktów", Toast.LENGTH_SHORT).show();
                            // Closing the screen sends the user back to the award list instead of
                            // leaving a form with no balance.
                            finish();
                            return;
                        }
                        pointPartnerCountTv.setText(patientPointsCounter.toString());
                    }
                });
            }
        };
        // The wait dialog keeps the exchange button out of reach until the points have come.
        showWaitDataDialog();
        thrd.start();
    }

    public void newExchange(View view) {
        // Equal values pass: a cost of 300 with 300 points proceeds, while a cost of 500 with 300
        // points only shows a toast. The local balance is not lowered here; the server carries out
        // the exchange.
        if (awardCost > patientPointsCounter) {
            Toast.makeText(this, "Niestety nie posiadasz wystarczającej ilości punktów", Toast.LENGTH_SHORT).show();
        } else {
            Thread thrd = new Thread() {
                @Override
                public void run() {
                    boolean isExchanged = false;
                    try {
                        // Any exception leaves isExchanged false, so it is reported with the same
                        // error toast as a refusal.
                        isExchanged = new NetworkClient().exchangeAward(idPatient, idLoyaltyProgramAward, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so the UI runnable can capture it.
                    final boolean exchanged = isExchanged;
                    // The user is told the outcome once the server has answered.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!exchanged) {
                                Toast.makeText(ChangeLoyaltyProgramAwardStep2Activity.this, "Wystąpił błąd - spróbuj ponownie za chwilę", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(ChangeLoyaltyProgramAwardStep2Activity.this, "Poprawnie zgloszono chęć wymiany punktów", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ChangeLoyaltyProgramAwardStep2Activity.this, MainActivity.class);
                            // NEW_TASK plus CLEAR_TOP brings MainActivity back and removes the
                            // exchange screens stacked above an existing instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }
            };
            thrd.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
