/*
 * Shows the details of one visit whose id arrives in the intent. The visit is fetched on a
 * background thread into a holder. The UI thread then fills the text views or shows a toast.
 */
package pl.nortatix;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import pl.nortatix.beans.VisitBean;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;

public class VisitInfoActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_info);

		// 0 when the intent carries no visit id.
		final long idVisit = getIntent().getLongExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 0);
		final VisitBeanClass visitBeanClass = new VisitBeanClass();

		Thread thrd = new Thread() {
			@Override
			public void run() {
				try {
					visitBeanClass.visitBean = new NetworkClient().getVisitInfo(idVisit);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The wait dialog is hidden before either outcome.
						hideWaitDataDialog();
						VisitBean visit = visitBeanClass.visitBean;
						// Null after a failed or throwing fetch; the views then keep their layout
						// contents.
						if (visit == null) {
							Toast.makeText(VisitInfoActivity.this, "Nie można w danej chwili pobrać wizyty", Toast.LENGTH_SHORT).show();
							return;
						}
						((TextView) findViewById(R.id.doctorInfoTextView)).setText(visit.getDoctorName() == null ? ""
								: visit.getDoctorName() + " " + visit.getDoctorSurname());
						((TextView) findViewById(R.id.clinicInfoTextView)).setText(visit.getClinicName());
						((TextView) findViewById(R.id.plannedDateInfoTextView)).setText(visit.getPlannedDateFormated());
						((TextView) findViewById(R.id.dayTimeInfoTextView)).setText(visit.getDayTimeTypeEnumDecorated());
						((TextView) findViewById(R.id.additionalInformationInfoTextView)).setText(visit.getAdditionalInformation());
					}
				});
			}
		};
		// onCreate does not wait for the visit: the wait dialog stays up until it has come.
		showWaitDataDialog();
		thrd.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holder so the worker can hand its result to the UI runnable through a final local.
	 */
	private static class VisitBeanClass {
		public VisitBean visitBean;
	}

}
