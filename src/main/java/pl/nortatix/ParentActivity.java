package pl.nortatix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Base activity holding two progress dialogs: a general one and one used while loading data.
 */
public class ParentActivity extends ActionBarActivity{

    ProgressDialog progressDialog;
    ProgressDialog progressWaitDataDialog;

    public void hideAllDialogs() {
        hideWaitDialog();
        hideWaitDataDialog();
    }

    @Override
    protected void onDestroy() {
        // A dialog must not outlive its screen, nor be dismissed by a late answer after it.
        hideAllDialogs();
        super.onDestroy();
    }

    public void hideWaitDataDialog() {
        // Each show method first dismisses the previous dialog, then creates a new one.
        if(progressWaitDataDialog!=null)progressWaitDataDialog.dismiss();
    }

    public void showWaitDataDialog() {
        hideWaitDataDialog();
        progressWaitDataDialog = ProgressDialog.show(this, "Czekaj", "Proszę czekać - trwa pobieranie danych z serwera...");
    }

    public void hideWaitDialog() {
        if(progressDialog!=null)progressDialog.dismiss();
    }

    public void showWaitDialog() {
        hideWaitDialog();
        progressDialog = ProgressDialog.show(this, "Czekaj", "Prosze czekać...");
    }

    /**
     * Starts a new MainActivity and then closes this one.
     */
    public void backToMainActivity(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
