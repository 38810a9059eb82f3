/*
 * Lists the current patient's visits and opens VisitInfoActivity for the tapped one. The patient
 * id comes from preferences and is -1 when absent. The list is fetched on a background thread into
 * a holder object. The UI thread then hides the wait dialog, reports a failure or an empty result,
 * and attaches the adapter.
 */
package pl.nortatix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.nortatix.adapters.UserVisitsAdapter;
import pl.nortatix.beans.VisitBean;
import pl.nortatix.items.VisitItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class UserVisitsActivity extends ParentActivity {

	private ListView userVisitListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_visits);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		userVisitListView = (ListView) findViewById(R.id.userVisitList);

		// Captured locals must be final, so the worker stores its result in this holder's field.
		final UserVisitBeansClass userVisitBeansClass = new UserVisitBeansClass(
				pref.getLong("idPatient", -1));

		final ArrayList<VisitItem> listData = new ArrayList<VisitItem>();

		Thread thrd = new Thread() {

			@Override
			public void run() {
				try {
					userVisitBeansClass.visitBeans = new NetworkClient()
							.getUserVisitList(userVisitBeansClass.idPatient);
				} catch (Exception e) {
					// An exception leaves visitBeans null, so the toast below gives the
					// fetch-failed message rather than the no-visits one.
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideWaitDataDialog();
						if (Utils.isNullOrEmpty(userVisitBeansClass.visitBeans)) {
							// no list at all is a failed request, not a patient without visits
							Toast.makeText(UserVisitsActivity.this, userVisitBeansClass.visitBeans == null
									? "Nie można w danej chwili pobrać listy wizyt" : "Nie ustaliłeś jeszcze żadnej wizyty",
									Toast.LENGTH_SHORT).show();
						}

						if (!Utils.isNullOrEmpty(userVisitBeansClass.visitBeans)) {
							for (VisitBean visitBean : userVisitBeansClass.visitBeans) {
								VisitItem visitItem = new VisitItem(visitBean);
								listData.add(visitItem);
							}
						}

						// The adapter is attached even after a failure or an empty result, so the
						// list then shows no rows.
						userVisitListView.setAdapter(new UserVisitsAdapter(UserVisitsActivity.this, listData));
						userVisitListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

						userVisitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View v,

							int position, long id) {
								Intent visitInfo = new Intent(UserVisitsActivity.this, VisitInfoActivity.class);
								// Passes the adapter's item id under SELECTED_ID_VISIT;
								// VisitInfoActivity reads it with a default of 0.
								visitInfo.putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, id);
								startActivity(visitInfo);
							}
						});
					}
				});
			}
		};

		// onCreate does not wait for the list: the wait dialog stays up until it has come.
		showWaitDataDialog();
		thrd.start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Mutable holder shared between the worker and the UI runnable; only the Long constructor is
	 * used here, so gcmId stays null.
	 */
	private static class UserVisitBeansClass {
		public VisitBean[] visitBeans;
		public Long idPatient;
		public String gcmId;

		public UserVisitBeansClass(String gcmId) {
			this.gcmId = gcmId;
		}

		public UserVisitBeansClass(Long idPatient) {
			this.idPatient = idPatient;
		}

	}

}
