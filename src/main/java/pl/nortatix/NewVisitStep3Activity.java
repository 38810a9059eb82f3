/*
 * Third wizard step: it reads the earlier steps' choices from the launching intent. A worker
 * thread then downloads either a doctor list for the insurer type or a clinic list, depending on
 * the doctor flag, and hands the result to the UI thread. There it fills a single-choice list
 * whose row taps check, highlight and record one id. The search box sends its text to whichever
 * adapter has been built. The next-step handler reads the list's checked position and forwards
 * every incoming extra, plus the chosen doctor or clinic, to step four.
 */
package pl.nortatix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

import pl.nortatix.adapters.ClinicsAdapter;
import pl.nortatix.adapters.DoctorsAdapter;
import pl.nortatix.beans.ClinicBean;
import pl.nortatix.beans.DoctorBean;
import pl.nortatix.items.ClinicItem;
import pl.nortatix.items.DoctorItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

public class NewVisitStep3Activity extends ParentActivity {

    private String insurerType;
    private String insurerName;
    private String daytime;
    private EditText inputSearchEt;
    /**
     * Only this flag picks the branch, the adapter that gets filter text and the extras sent
     * onward.
     */
    private boolean isDoctor;
    /**
     * Read from the intent and passed to step four, but it picks no branch here.
     */
    private boolean isClinic;
    /**
     * 0 when the extra is missing, and forwarded unchanged.
     */
    private Long plannedDateLong;
    private ListView doctorClinicListView;
    private DoctorsAdapter doctorsAdapter;
    private ClinicsAdapter clinicsAdapter;
    /**
     * Set by the doctor row click and compared with every row's id to decide which rows lose their
     * highlight.
     */
    private Long selectedLongDoctor;
    /**
     * Clinic counterpart of selectedLongDoctor, set and compared the same way by the clinic row
     * click.
     */
    private Long selectedLongClinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_step3);

        inputSearchEt = (EditText) findViewById(R.id.filterEditText);
        plannedDateLong = getIntent().getLongExtra(NewVisitWizardConst.PLANNED_DATE_LONG, 0L);
        isDoctor = getIntent().getBooleanExtra(NewVisitWizardConst.SELECTED_IS_DOCTOR, false);
        isClinic = getIntent().getBooleanExtra(NewVisitWizardConst.SELECTED_IS_CLINIC, false);
        daytime = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_DAYTIME);
        insurerType = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_INSURE_TYPE);
        insurerName = getIntent().getStringExtra(NewVisitWizardConst.SELECTED_INSURE_NAME);

        doctorClinicListView = (ListView) findViewById(R.id.doctorClinicList);

        // When isDoctor is false the clinic list is loaded, even if isClinic is false too.
        if (isDoctor) {
            // Locals captured by the anonymous classes must be final, so the array goes into a
            // holder's field: the worker writes it and the UI runnable reads it.
            final DoctorBeansClass doctorBeansClass = new DoctorBeansClass();
            final ArrayList<DoctorItem> listData = new ArrayList<DoctorItem>();

            Thread thrd = new Thread() {
                public void run() {
                    try {
                        // A thrown exception leaves doctorBeans null, which the UI step handles
                        // the same as an empty list.
                        doctorBeansClass.doctorBeans = (new NetworkClient()).getDoctorList(insurerType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // View work must run on the UI thread, so the result is posted there; this
                    // happens whether the request succeeded or failed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the dialog that onCreate opened after starting this thread.
                            hideWaitDataDialog();
                            if (Utils.isNullOrEmpty(doctorBeansClass.doctorBeans)) {
                                Toast.makeText(NewVisitStep3Activity.this, "Nie można w danej chwili pobrać listy lekarzy", Toast.LENGTH_SHORT).show();
                            }
                            // Without data this returns before the adapter is set up, so doctorsAdapter
                            // stays null and the search box has nothing to filter.
                            if (Utils.isNullOrEmpty(doctorBeansClass.doctorBeans)) {
                                Toast.makeText(NewVisitStep3Activity.this, "Przepraszamy w tej chwili nie mozemy pobrać listy lekarzy", Toast.LENGTH_SHORT).show();
                                hideWaitDataDialog();
                                return;
                            }

                            // listData is filled only here, once, so the adapter is created with
                            // the complete list.
                            for (DoctorBean doctorBean : doctorBeansClass.doctorBeans) {
                                listData.add(new DoctorItem(doctorBean));
                            }

                            doctorsAdapter = new DoctorsAdapter(NewVisitStep3Activity.this, listData);
                            doctorClinicListView.setAdapter(doctorsAdapter);
                            // With single choice, setItemChecked on a new row unchecks the
                            // previous one, so getCheckedItemPosition in openNewVisitStep3Activity
                            // sees one row at most.
                            doctorClinicListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            doctorClinicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                                    try {
                                        // The check goes first: it is what the next-step handler
                                        // reads, and it stands even if a later line in this block
                                        // throws.
                                        doctorClinicListView.setItemChecked(position, true);
                                        v.setBackgroundColor(getResources().getColor(R.color.color_text_inside));

                                        final RadioButton radioButton = (RadioButton) v.findViewById(R.id.selectedDoctorRadioButton);
                                        radioButton.setChecked(true);

                                        DoctorItem doctorItem = (DoctorItem) doctorClinicListView.getItemAtPosition(position);
                                        selectedLongDoctor = doctorItem.getIdDoctor();
                                        // Static wizard slot, so the id stays readable from other
                                        // classes after this activity is gone.
                                        NewVisitWizardConst.SELECTED_ID_DOCTOR_TMP = doctorItem.getIdDoctor();

                                        // Clear the highlight and selection of all other rows
                                        for (int i = 0; i < doctorClinicListView.getCount(); i++) {
                                            // getChildAt takes an index among the visible rows
                                            // only; with first visible position 5, adapter
                                            // position 7 maps to child 2. Positions off screen
                                            // give an index out of range, for which getChildAt
                                            // returns null, and the null checks below skip them.
                                            View childView = doctorClinicListView.getChildAt(i - doctorClinicListView.getFirstVisiblePosition());
                                            DoctorItem doctorItemSelected = (DoctorItem) doctorClinicListView.getItemAtPosition(i);
                                            // Rows are compared by id with equals, not by
                                            // position, so any row whose id equals the selected
                                            // one keeps its look.
                                            if (!doctorItemSelected.getIdDoctor().equals(selectedLongDoctor)) {
                                                if (childView != null) {
                                                    childView.setBackgroundColor(getResources().getColor(R.color.text_color_inverse));
                                                }
                                                RadioButton rbChild = childView != null
                                                        ? (RadioButton) childView.findViewById(R.id.selectedDoctorRadioButton) : null;
                                                if (rbChild != null) {
                                                    rbChild.setChecked(false);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Errors are only logged, for example a row view without
                                        // the radio button; the tap then leaves whatever state was
                                        // set before the failure.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            };
            thrd.start();
        } else {
            final ClinicBeansClass clinicBeanClass = new ClinicBeansClass();
            final ArrayList<ClinicItem> listData = new ArrayList<ClinicItem>();

            Thread thrd = new Thread() {
                public void run() {
                    try {
                        // Unlike the doctor request this one takes no insurer parameter; a thrown
                        // exception leaves clinicBeans null.
                        clinicBeanClass.clinicBeans = (new NetworkClient()).getClinicList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Mirrors the doctor branch: close the dialog, then stop with a toast
                            // if the array is null or empty.
                            hideWaitDataDialog();
                            if (Utils.isNullOrEmpty(clinicBeanClass.clinicBeans)) {
                                Toast.makeText(NewVisitStep3Activity.this, "Nie można w danej chwili pobrać listy przychodni", Toast.LENGTH_SHORT).show();
                            }
                            if (Utils.isNullOrEmpty(clinicBeanClass.clinicBeans)) {
                                Toast.makeText(NewVisitStep3Activity.this, "Przepraszamy w tej chwili nie mozemy pobrać listy lekarzy", Toast.LENGTH_SHORT).show();
                                hideWaitDataDialog();
                                // Returning here leaves clinicsAdapter null, so the search box
                                // filters nothing.
                                return;
                            }

                            for (ClinicBean clinicBean : clinicBeanClass.clinicBeans) {
                                listData.add(new ClinicItem(clinicBean));
                            }

                            // Built only once the list has arrived; until then the filter
                            // listener's null check skips it.
                            clinicsAdapter = new ClinicsAdapter(NewVisitStep3Activity.this, listData);
                            doctorClinicListView.setAdapter(clinicsAdapter);
                            doctorClinicListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            doctorClinicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    try {
                                        doctorClinicListView.setItemChecked(position, true);
                                        v.setBackgroundColor(getResources().getColor(R.color.color_text_inside));

                                        // Clinic rows use their own radio button id; a row without
                                        // it throws here and the catch below logs it.
                                        final RadioButton radioButton = (RadioButton) v.findViewById(R.id.selectedClinicRadioButton);
                                        radioButton.setChecked(true);

                                        ClinicItem clinicItem = (ClinicItem) doctorClinicListView.getItemAtPosition(position);
                                        selectedLongClinic = clinicItem.getIdClinic();
                                        NewVisitWizardConst.SELECTED_ID_CLINIC_TMP = clinicItem.getIdClinic();

                                        // Clear the highlight and selection of all other rows
                                        for (int i = 0; i < doctorClinicListView.getCount(); i++) {
                                            // Same visible-child mapping as the doctor loop: rows
                                            // off screen give null and are skipped.
                                            View childView = doctorClinicListView.getChildAt(i - doctorClinicListView.getFirstVisiblePosition());
                                            ClinicItem clinicItemSelected = (ClinicItem) doctorClinicListView.getItemAtPosition(i);
                                            if (!clinicItemSelected.getIdClinic().equals(selectedLongClinic)) {
                                                if (childView != null) {
                                                    childView.setBackgroundColor(getResources().getColor(R.color.text_color_inverse));
                                                }
                                                RadioButton rbChild = childView != null
                                                        ? (RadioButton) childView.findViewById(R.id.selectedClinicRadioButton) : null;
                                                if (rbChild != null) {
                                                    rbChild.setChecked(false);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            };
            thrd.start();
        }

        // The same isDoctor flag that built the list picks which adapter receives the filter text.
        // An adapter is there only once its list has come.
        inputSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter works asynchronously and publishes its result to the list, so
                // checked positions refer to the filtered rows.
                if (isDoctor && doctorsAdapter != null) {
                    doctorsAdapter.getFilter().filter(s);
                } else if (!isDoctor && clinicsAdapter != null) {
                    clinicsAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hideWaitDataDialog();
        // onCreate does not wait for the list: the wait dialog stays up until the worker's result
        // is shown, which runs only after onCreate has returned.
        showWaitDataDialog();
    }

    private Handler uiCallbackDoctorListComplete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideWaitDataDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Mutable holder filled by the worker thread and read on the UI thread once it is done.
     */
    private static class ClinicBeansClass {
        public ClinicBean[] clinicBeans;
    }

    /**
     * Holder with the same role as ClinicBeansClass for the doctor branch.
     */
    private static class DoctorBeansClass {
        public DoctorBean[] doctorBeans;
    }

    public void openNewVisitStep3Activity(View view) {
        // Gives -1 when no row is checked, which includes the case where the list never loaded.
        int selectedIndex = doctorClinicListView.getCheckedItemPosition();
        if (selectedIndex < 0) {
            if (isDoctor) {
                Toast.makeText(NewVisitStep3Activity.this, "Proszę wybrać lekarza!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(NewVisitStep3Activity.this, "Proszę wybrać przychodnię!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the item matching isDoctor is set; the other stays null and is read only under
            // the same flag below.
            DoctorItem doctorItem = null;
            ClinicItem clinicItem = null;
            if (isDoctor) {
                doctorItem = (DoctorItem) doctorClinicListView.getItemAtPosition(selectedIndex);
            } else {
                clinicItem = (ClinicItem) doctorClinicListView.getItemAtPosition(selectedIndex);
            }

            // Every extra received from the previous step is passed on unchanged, so step four can
            // show the full summary.
            Intent summaryStepActivity = new Intent(this, NewVisitStep4Activity.class);
            summaryStepActivity.putExtra(NewVisitWizardConst.PLANNED_DATE_LONG, plannedDateLong);
            summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_IS_DOCTOR, isDoctor);
            summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_IS_CLINIC, isClinic);
            summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_DAYTIME, daytime);
            summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_INSURE_TYPE, insurerType);
            summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_INSURE_NAME, insurerName);
            if (isDoctor) {
                summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_ID_DOCTOR, doctorClinicListView.getItemIdAtPosition(selectedIndex));
                summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_NAME_DOCTOR, doctorItem.getDoctorName());
                summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_SURNAME_DOCTOR, doctorItem.getDoctorSurname());
            } else {
                // The clinic id comes from the item itself, and the name goes with it for the
                // summary screen.
                summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_ID_CLINIC, clinicItem.getIdClinic());
                summaryStepActivity.putExtra(NewVisitWizardConst.SELECTED_NAME_CLINIC, clinicItem.getClinicName());
            }
            startActivity(summaryStepActivity);
        }
    }

    /**
     * Only delegates to the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
