/*
 * Second step of the new-visit wizard. onCreate repeats the login check, stricter than step 1,
 * reads the date from step 1 and binds the form widgets; the insurer-name field is enabled only
 * while the insurer spinner shows "Inne". openNewVisitStep3Activity then forwards the date, the
 * doctor and clinic choices, the daytime, the insurer type and the insurer name to step 3 as
 * intent extras.
 */
package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import pl.nortatix.utils.NewVisitWizardConst;

public class NewVisitStep2Activity extends ParentActivity {

	/**
	 * Bound in onCreate and read by openNewVisitStep3Activity when the user moves on.
	 */
	private Spinner daytimeSpinner;
	private RadioButton doctorRadio;
	private RadioButton clinicRadio;
	private Spinner insurerSpinner;
	private EditText insurerNameTv;
	private long plannedDateLong;
	private String daytime;
	private String insurerType;
	private String insurerName;
	private boolean isDoctor;
	private boolean isClinic;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_visit_step2);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isLogged = false;
		// Requires both a stored gcmId and a patient id above 0; logoutFunction clears both.
		if (pref.getString("gcmId", null) != null
				&& pref.getLong("idPatient", -1) > 0) {
			isLogged = true;
		}
		if (!isLogged) {
			Toast.makeText(
					this,
					"Nie możesz ustalić wizyty - prosimy się zalogować!",
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

			finish();
		}
		// Step 1 hands on the picked date. The value is 0 only when the extra is missing.
		plannedDateLong = getIntent().getLongExtra(
				NewVisitWizardConst.PLANNED_DATE_LONG, 0);
		hideWaitDataDialog();
		daytimeSpinner = (Spinner) findViewById(R.id.daytimeSpinner);
		doctorRadio = (RadioButton) findViewById(R.id.doctorRadio);
		clinicRadio = (RadioButton) findViewById(R.id.clinicRadio);
		insurerSpinner = (Spinner) findViewById(R.id.insurerSpinner);
		insurerNameTv = (EditText) findViewById(R.id.insurerNameeditText);

		// A Spinner reports its initial selection through this listener as well, so the field's
		// enabled state matches the first item without a tap.
		insurerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedText = insurerSpinner.getSelectedItem()
						.toString();
				// An exact, case-sensitive match on the item text; every other entry disables the
				// name field.
				if (selectedText != null && selectedText.equals("Inne")) {
					insurerNameTv.setEnabled(true);
				} else {
					insurerNameTv.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void openNewVisitStep3Activity(View view) {
		Intent openNextStepIntent = new Intent(this, NewVisitStep3Activity.class);
		openNextStepIntent.putExtra(NewVisitWizardConst.PLANNED_DATE_LONG,
				plannedDateLong);
		// Each radio state is sent on its own; if neither button is checked both extras are false.
		boolean isDoctor = doctorRadio.isChecked();
		openNextStepIntent.putExtra(NewVisitWizardConst.SELECTED_IS_DOCTOR,
				isDoctor);
		boolean isClinic = clinicRadio.isChecked();
		openNextStepIntent.putExtra(NewVisitWizardConst.SELECTED_IS_CLINIC,
				isClinic);
		// Sends the items' display text, so both spinners need an entry selected when this runs.
		openNextStepIntent.putExtra(NewVisitWizardConst.SELECTED_DAYTIME,
				daytimeSpinner.getSelectedItem().toString());
		openNextStepIntent.putExtra(NewVisitWizardConst.SELECTED_INSURE_TYPE,
				insurerSpinner.getSelectedItem().toString());

		// The field's text is sent whatever its enabled state, so step 3 can receive a name, or an
		// empty string, even when the chosen insurer is not "Inne".
		String insurerName = null;
		if (insurerNameTv.getText().toString() != null) {
			insurerName = insurerNameTv.getText().toString();
		}

		openNextStepIntent.putExtra(NewVisitWizardConst.SELECTED_INSURE_NAME,
				insurerName);
		startActivity(openNextStepIntent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
