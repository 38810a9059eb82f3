/*
 * Asks the server to cancel one visit, whose id arrives as an intent extra. The call runs on a
 * worker thread and the outcome is handled on the UI thread. When the server confirms, the screen
 * returns to MainActivity.
 */
package pl.nortatix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;

public class ConfirmCancelVisitActivity extends ParentActivity {

    private long idVisit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cancel_visit);

        // Defaults to 0 when the extra is absent.
        idVisit = getIntent().getLongExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 0);
    }

    public void cancelSelectedVisit(View view) {
        Thread thrd = new Thread() {
            @Override
            public void run() {
                boolean isCanceled = false;
                try {
                    // Any exception leaves isCanceled false, so network failures show the same
                    // error toast as a refusal.
                    isCanceled = new NetworkClient().cancelVisit(idVisit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean canceled = isCanceled;
                // The user is told the outcome once the server has answered.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            Toast.makeText(ConfirmCancelVisitActivity.this, "Wystąpił błąd spróbuj później", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(ConfirmCancelVisitActivity.this, MainActivity.class);
                        // CLEAR_TOP removes activities stacked above an existing MainActivity;
                        // finish below also closes this screen explicitly.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        Toast.makeText(ConfirmCancelVisitActivity.this, "Zgłoszono do odwołania", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                });
            }
        };
        thrd.start();
    }
}
