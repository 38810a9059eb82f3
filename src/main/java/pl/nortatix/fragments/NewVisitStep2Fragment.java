/*
 * Second wizard step: it reads the day chosen in step 1 from the activity's intent.
 * openNewVisitStep3Activity then sets that day's hour and minute from the TimePicker and refuses a
 * moment already past. Otherwise it forwards the result to NewVisitStep3Activity under the same
 * extra key.
 */
package pl.nortatix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import pl.nortatix.NewVisitStep3Activity;
import pl.nortatix.R;
import pl.nortatix.utils.NewVisitWizardConst;

public class NewVisitStep2Fragment extends Fragment {

	private TimePicker timePicker;

	private long plannedDateLong;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_new_visit_step2, container, false);
		// the date picked in step 1
		plannedDateLong = getActivity().getIntent().getLongExtra(
				NewVisitWizardConst.PLANNED_DATE_LONG, 0);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The picker is switched to 24-hour display on each resume, but only when the field is
		// set.
		if (timePicker != null) {
			timePicker.setIs24HourView(true);
		}
	}

	public void openNewVisitStep3Activity(View view) {

		// For example, plannedDateLong at midnight of a future day and a picker at 14:30 give that
		// day at 14:30; seconds and milliseconds are kept from plannedDateLong.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(plannedDateLong);
		mCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		mCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		final Date selectedDate = mCalendar.getTime();

		if (selectedDate.before(new Date())) {
			Toast.makeText(getActivity(),
					"Wybrana data jest wcześniejsza niż obecna",
					Toast.LENGTH_SHORT).show();
		} else {

			final Intent openNextStepIntent = new Intent(getActivity(),
					NewVisitStep3Activity.class);

			openNextStepIntent.putExtra(NewVisitWizardConst.PLANNED_DATE_LONG,
					selectedDate.getTime());

			startActivity(openNextStepIntent);
		}

	}
}
