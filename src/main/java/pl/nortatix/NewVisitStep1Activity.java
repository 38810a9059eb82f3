/*
 * First step of the new-visit wizard. onCreate sends the user back to MainActivity with a toast
 * when no gcmId is stored; otherwise openNewVisitStep2Activity turns the picked date into epoch
 * milliseconds and passes them to step 2 under PLANNED_DATE_LONG. The dialog click callback does
 * nothing.
 */
package pl.nortatix;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Date;

import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class NewVisitStep1Activity extends ParentActivity implements DialogInterface.OnClickListener {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_visit_step1);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isLogged = false;
		// Only the stored gcmId counts as logged in here; step 2 also requires a patient id above
		// 0.
		if (pref.getString("gcmId", null) != null) {
			isLogged = true;
		}

		if (!isLogged) {
			Toast.makeText(
					this,
					"Nie możesz ustalić wizyty - prosimy się zalogować!",
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

			// finish closes this screen once the main screen is started, but onCreate still runs
			// to its end first.
			finish();
		}
		datePicker = (DatePicker) findViewById(R.id.datePickerFirstStep);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void openNewVisitStep2Activity(View view) {

		if (!validateFirstStep()) {
			Toast.makeText(this, "Wprowadź poprawne dane", Toast.LENGTH_SHORT)
					.show();
		} else {
			// DatePicker.getMonth() is zero-based (January is 0) and is passed on unchanged, with
			// hour and minute 0.
			Date selectedDate = Utils.createDate(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);

			Intent openNextStepIntent = new Intent(this,
					NewVisitStep2Activity.class);
			openNextStepIntent.putExtra(NewVisitWizardConst.PLANNED_DATE_LONG,
					selectedDate.getTime());
			startActivity(openNextStepIntent);
		}
	}

	public boolean validateFirstStep() {
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
