/*
 * Sends a free-text suggestion with a star rating for the stored patient. sendSuggestion validates
 * the text, then posts it from a background thread. It reports through uiCallbackSendSuggestion: 1
 * opens MainActivity and closes this screen, 0 shows an error toast.
 */
package pl.nortatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.Utils;

public class SuggestionActivity extends ParentActivity {

	private EditText suggestionEditText;
	private RatingBar ratingBar;

	private String gcmId;
	private Long idPatient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		gcmId = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"gcmId", null);
		// idPatient is -1 when registration never stored one.
		idPatient = PreferenceManager.getDefaultSharedPreferences(this).getLong(
				"idPatient", -1);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		suggestionEditText = (EditText) findViewById(R.id.suggestionEditText);
		ratingBar = (RatingBar) findViewById(R.id.suggestionRatingBar);
	}

	public void sendSuggestion(View view) {

		if (validateSuggestionFields()) {
			Thread thrd = new Thread() {

				@Override
				public void run() {
					try {
						// The float rating is turned into text by concatenation, for example 3.5
						// becomes "3.5".
						boolean loginMesg = new NetworkClient().sendSuggestion(
								idPatient, suggestionEditText.getText()
										.toString(),
								ratingBar.getRating() + "");

						// A false result and an exception both send 0.
						if (loginMesg) {
							uiCallbackSendSuggestion.sendEmptyMessage(1);
						} else {
							uiCallbackSendSuggestion.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uiCallbackSendSuggestion.sendEmptyMessage(0);
					}
				}
			};
			thrd.start();
		}
	}

	/**
	 * The text must be non-empty and at most 500 characters: 500 passes, 501 is rejected.
	 */
	private boolean validateSuggestionFields() {

		boolean valid = false;

		if (!Utils.isString(suggestionEditText.getText().toString())) {
			Toast.makeText(this, "Wprowadź treść sugestii", Toast.LENGTH_SHORT)
					.show();
		} else if (suggestionEditText.getText().toString().length() > 500) {
			Toast.makeText(this,
					"Treść sugestii zbyt długa - max. 500 znaków",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the UI thread. 1 means success, 0 means error, and other values are ignored.
	 */
	private Handler uiCallbackSendSuggestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				successSendSuggestion();
				break;
			case 0:
				errorSendSuggestion();
				break;
			}
		}
	};

	public void successSendSuggestion() {
		Toast.makeText(this, "Poprawnie wysłano sugestie", Toast.LENGTH_SHORT)
				.show();
		Intent mainActivity = new Intent(this, MainActivity.class);

		startActivity(mainActivity);
		finish();
	}

	public void errorSendSuggestion() {
		Toast.makeText(this, "Wystąpił błąd - spróbuj ponownie za chwilę",
				Toast.LENGTH_SHORT).show();
	}
}
