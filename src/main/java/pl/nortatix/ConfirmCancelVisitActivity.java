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

        idVisit = getIntent().getLongExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 0);
    }

    public void cancelSelectedVisit(View view) {
        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    new NetworkClient().cancelVisit(idVisit);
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

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        Toast.makeText(this, "Zgłoszono do odwołania", Toast.LENGTH_SHORT).show();

        finish();
    }
}
