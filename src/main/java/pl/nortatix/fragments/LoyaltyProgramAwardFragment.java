/*
 * Shows the patient's loyalty points balance and opens the award-change screen. onCreateView reads
 * the GCM id and the patient id from default shared preferences into static fields. It then starts
 * a thread that fetches the points through NetworkClient and posts the result to the counter
 * TextView on the UI thread. The button starts ChangeLoyaltyProgramAwardStep1Activity.
 */
package pl.nortatix.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pl.nortatix.ChangeLoyaltyProgramAwardStep1Activity;
import pl.nortatix.R;
import pl.nortatix.network.NetworkClient;

public class LoyaltyProgramAwardFragment extends Fragment {

	private TextView pointPartnerCountTv;

	/**
	 * These fields are static, so every instance of the fragment shares them, and each view
	 * creation overwrites them.
	 */
	private static String gcmId;

	private static Long idPatient;

	private static Long patientPointsCounter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_loyalty_program_award,
				container, false);

		pointPartnerCountTv = (TextView) view
				.findViewById(R.id.pointsCounterFirstTextView);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		gcmId = pref.getString("gcmId", null);

		// The value is -1 when no login has stored an id, and that -1 is still sent to
		// getLoyaltyProgramPoints.
		idPatient = pref.getLong("idPatient", -1);

		Thread thrd = new Thread() {

			@Override
			public void run() {
				try {
					patientPointsCounter = (new NetworkClient())
							.getLoyaltyProgramPoints(idPatient);
				} catch (Exception e) {
					e.printStackTrace();
					// A null here makes toString in the posted runnable throw, which sends it to
					// the toast branch.
					patientPointsCounter = null;
				}
				// The counter is shown on the UI thread once the request has ended; onCreateView
				// does not wait for it.
				pointPartnerCountTv.post(new Runnable() {

					@Override
					public void run() {
						try {
							pointPartnerCountTv.setText(patientPointsCounter.toString());
						} catch (Exception e) {
							// no balance from the server: show none rather than a wrong one
							e.printStackTrace();
							Toast.makeText(pointPartnerCountTv.getContext(),
									"Nie można w danej chwili pobrać liczby punktów",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		};

		thrd.start();

		Button b = (Button) view.findViewById(R.id.openChangeLoyaltyProgramBtn);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChangeLoyaltyProgramAward(v);
			}
		});

		return view;
	}

	public void startChangeLoyaltyProgramAward(View view) {

		Intent awardActivity = new Intent(getActivity(),
				ChangeLoyaltyProgramAwardStep1Activity.class);

		startActivity(awardActivity);

	}

}
