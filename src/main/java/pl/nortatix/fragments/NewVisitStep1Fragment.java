/*
 * First step of the new-visit wizard: the user picks a day, and the button turns it into a Date at
 * 00:00. Its epoch milliseconds go to NewVisitStep2Activity under
 * NewVisitWizardConst.PLANNED_DATE_LONG.
 */
package pl.nortatix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.util.Date;

import pl.nortatix.NewVisitStep2Activity;
import pl.nortatix.R;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class NewVisitStep1Fragment extends Fragment {

	private DatePicker datePicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_new_visit_step1,
				container, false);

		datePicker = (DatePicker) view.findViewById(R.id.datePickerFirstStep);

		Button b = (Button) view.findViewById(R.id.openNewVisitStep2ActivityButton);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNewVisitStep2Activity(v);
			}
		});

		return view;

	}
	
	public void openNewVisitStep2Activity(View view) {

		// The toast branch runs only when validateFirstStep returns false, and the wizard then
		// stays on this step.
		if (!validateFirstStep()) {

			Toast.makeText(this.getActivity(), "Wprowadź poprawne dane",
					Toast.LENGTH_SHORT).show();

		} else {

			// Year, zero-based month and day come straight from the DatePicker. Hour and minute
			// are fixed at 0 so that step 2 can set the time on top of this day.
			final Date selectedDate = Utils.createDate(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0);

			final Intent openNextStepIntent = new Intent(this.getActivity(),
					NewVisitStep2Activity.class);

			openNextStepIntent.putExtra(NewVisitWizardConst.PLANNED_DATE_LONG,
					selectedDate.getTime());

			startActivity(openNextStepIntent);

		}
	}

	public boolean validateFirstStep() {

		boolean result = true;

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
