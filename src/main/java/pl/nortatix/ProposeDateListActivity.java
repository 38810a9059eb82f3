/*
 * Lets the user pick one proposed date for a visit, ask for another date or cancel the visit.
 * onCreate reads the visit id from the intent and fetches the proposals on a background thread.
 * Back on the UI thread it fills a single-choice list, and a tap on a row records the chosen
 * proposal id. confirmProposeDate, anotherDateSelectedVisit and cancelSelectedVisit each make one
 * NetworkClient call on their own thread and report through uiCallbackProposeVisit. Message 1
 * leads to MainActivity; any other value shows an error toast. Both ids are static, so every
 * instance shares them and onCreate resets them.
 */
package pl.nortatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

import pl.nortatix.adapters.ProposeDateAdapter;
import pl.nortatix.beans.ProposeDateBean;
import pl.nortatix.items.ProposeDateItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class ProposeDateListActivity extends ParentActivity {

	private ListView proposeListView;

	/**
	 * Static, so the values outlive this instance and are shared by all instances; idVisit is 0
	 * when the intent carries no visit id.
	 */
	private static Long idVisit;
	private static Long idSelectedProposeDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propose_date_list);
		idVisit = getIntent().getLongExtra(
				NewVisitWizardConst.SELECTED_ID_VISIT, 0);
		// -1 means nothing is chosen yet; confirmProposeDate refuses to send while the value is
		// below zero.
		idSelectedProposeDate = -1l;

		proposeListView = (ListView) findViewById(R.id.propseListView);

		// Anonymous classes can capture only final locals, so the background thread stores its
		// result in a field of this final holder; the field stays null if the call throws.
		final ProposeDateBeansClass proposeDateBeansClass = new ProposeDateBeansClass();

		final ArrayList<ProposeDateItem> listData = new ArrayList<ProposeDateItem>();

		Thread thrd = new Thread() {

			@Override
			public void run() {
				try {
					// A thrown exception leaves proposeBeans null, which the UI runnable below
					// treats the same as an empty result.
					proposeDateBeansClass.proposeBeans = new NetworkClient()
							.getProposeDateList(idVisit);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list and toasts must be touched on the UI thread, so the rest of the work is
				// posted back from the worker.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideWaitDataDialog();
						if (Utils.isNullOrEmpty(proposeDateBeansClass.proposeBeans)) {
							Toast.makeText(
									ProposeDateListActivity.this,
									"Nie można w danej chwili pobrać listy dostępnych terminów",
									Toast.LENGTH_SHORT).show();
						}

						if (!Utils.isNullOrEmpty(proposeDateBeansClass.proposeBeans)) {
							for (ProposeDateBean proposeDateBean : proposeDateBeansClass.proposeBeans) {
								ProposeDateItem proposeDateItem = new ProposeDateItem(
										proposeDateBean);
								listData.add(proposeDateItem);
							}

							proposeListView.setAdapter(new ProposeDateAdapter(ProposeDateListActivity.this, listData));
							// With single choice, setItemChecked in the click handler keeps at
							// most one row checked.
							proposeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

							proposeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View v,

								int position, long id) {

									ProposeDateItem item = (ProposeDateItem) proposeListView
											.getItemAtPosition(position);
									// Marks and highlights the tapped row before the other rows
									// are reset below.
									proposeListView.setItemChecked(position, true);
									v.setBackgroundColor((getResources().getColor(R.color.color_text_inside)));

									idSelectedProposeDate = item.getIdProposeDate();
									// The loop visits every adapter position, but only visible
									// rows have a child view. getChildAt takes an index relative
									// to the first visible row. With first visible position 5,
									// position 2 gives index -3, getChildAt returns null and the
									// row is skipped; position 7 gives child 2.
									for (int i = 0; i < proposeListView.getCount(); i++) {

										View childView = proposeListView.getChildAt(i - proposeListView.getFirstVisiblePosition());
										ProposeDateItem proposeDateItemSelected = (ProposeDateItem) proposeListView
												.getItemAtPosition(i);

										// The ids are Long objects, so equals compares their
										// values; every row except the chosen one loses its
										// highlight and radio check.
										if (!proposeDateItemSelected.getIdProposeDate()
												.equals(idSelectedProposeDate)) {
											if (childView != null) {
												childView
														.setBackgroundColor((getResources().getColor(R.color.text_color_inverse)));
											}
											RadioButton rbChild = childView != null ? (RadioButton) childView
													.findViewById(R.id.selectedClinicRadioButton) : null;
											if (rbChild != null) {
												rbChild.setChecked(false);
											}

										}
									}

								}
							});
						} else {
							Toast.makeText(
									ProposeDateListActivity.this,
									"Przepraszamy w tej chwili nie mozemy pobrać listy dostępnych terminów",
									Toast.LENGTH_SHORT).show();
							hideWaitDataDialog();
						}
					}
				});
			}
		};

		// onCreate does not wait for the list: the wait dialog stays up until it has come.
		showWaitDataDialog();
		thrd.start();

	}

	/**
	 * Precondition: a row must have been tapped first. Only then is selectDate sent with the
	 * chosen proposal id.
	 */
	public void confirmProposeDate(View view) {
		if (idSelectedProposeDate < 0) {
			Toast.makeText(this, "Prosze wybrać datę", Toast.LENGTH_SHORT)
					.show();
		} else {

			Thread thrd = new Thread() {

				@Override
				public void run() {
					try {

						boolean selectedDate = new NetworkClient()
								.selectDate(idSelectedProposeDate);

						// Message 1 means the server accepted the choice; false and any exception
						// both send 2, which uiCallbackProposeVisit turns into an error toast.
						if (selectedDate)
							uiCallbackProposeVisit.sendEmptyMessage(1);
						else
							uiCallbackProposeVisit.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						uiCallbackProposeVisit.sendEmptyMessage(2);
					}
				}
			};
			thrd.start();
		}
	}

	/**
	 * Uses the visit id, not the selected proposal, so this works even when no row is chosen.
	 */
	public void anotherDateSelectedVisit(View view) {
		Thread thrd = new Thread() {

			@Override
			public void run() {
				try {
					boolean isCancel = new NetworkClient()
							.anotherDate(idVisit);
					if (isCancel)
						uiCallbackProposeVisit.sendEmptyMessage(1);
					else
						uiCallbackProposeVisit.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					uiCallbackProposeVisit.sendEmptyMessage(2);
				}
			}
		};

		// the handler reports the result: nothing waits for it here
		thrd.start();

	}

	/**
	 * Cancels the whole visit by its id; the message codes are the same as in the other two
	 * actions.
	 */
	public void cancelSelectedVisit(View view) {

		Thread thrd = new Thread() {

			@Override
			public void run() {
				try {
					boolean isCancel = new NetworkClient().cancelVisit(idVisit);
					if (isCancel)
						uiCallbackProposeVisit.sendEmptyMessage(1);
					else
						uiCallbackProposeVisit.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					uiCallbackProposeVisit.sendEmptyMessage(2);
				}
			}
		};

		// the handler reports the result: nothing waits for it here
		thrd.start();
	}

	private static class ProposeDateBeansClass {
		public ProposeDateBean[] proposeBeans;
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there even though workers send
	 * the messages. Only 1 counts as success; every other value is an error.
	 */
	private Handler uiCallbackProposeVisit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				successCallback();
				break;
			default:
				errorToast();
				break;
			}
		}
	};

	/**
	 * Dismisses progressDialog only if it was set. NEW_TASK plus CLEAR_TOP brings MainActivity to
	 * the top of the task, and finish closes this screen.
	 */
	private void successCallback() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "Poprawnie wykonano", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void errorToast() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "Wystąpił błąd spróbuj później",
				Toast.LENGTH_SHORT).show();
	}
}
