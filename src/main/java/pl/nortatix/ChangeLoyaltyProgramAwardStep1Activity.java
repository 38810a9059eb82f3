/*
 * Fetches the loyalty-programme award list off the main thread and shows it as a single-choice
 * list, one LoyaltyProgramAwardItem per returned bean. onCreate shows the wait dialog and starts a
 * worker thread. The network result travels back through a small holder object into a
 * runOnUiThread block, which builds the adapter and the row click listener. The click listener
 * marks the chosen position as checked. openExchangeLoyaltyProgramAwardStep2Activity reads that
 * checked position and passes the award's id, name and point cost to the next step as intent
 * extras.
 */
package pl.nortatix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.ArrayList;

import pl.nortatix.adapters.LoyaltyProgramAwardAdapter;
import pl.nortatix.beans.LoyaltyProgramAwardBean;
import pl.nortatix.items.LoyaltyProgramAwardItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewAwardExchangeConst;
import pl.nortatix.utils.Utils;

public class ChangeLoyaltyProgramAwardStep1Activity extends ParentActivity {

    /**
     * Set in onCreate and read by both the click listener and the button handler; its checked
     * position is the only record of the user's choice.
     */
    private ListView awardListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_loyalty_program_award_step1);

        awardListView = (ListView) findViewById(R.id.awardList);
        // The anonymous thread can only capture final locals, so the result is written into a
        // field of this final holder instead of into a local variable.
        final LoyaltyProgramAwardClass loyaltyProgramAwardBeans = new LoyaltyProgramAwardClass();
        final ArrayList<LoyaltyProgramAwardItem> listData = new ArrayList<LoyaltyProgramAwardItem>();

        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    // On any exception the field stays null, which the UI block treats the same as
                    // an empty list.
                    loyaltyProgramAwardBeans.awardBeans = new NetworkClient().getLoayltyProgramAwardList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All view changes happen in this runnable on the UI thread; the worker thread
                // only fetches.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitDataDialog();
                        if (Utils.isNullOrEmpty(loyaltyProgramAwardBeans.awardBeans)) {
                            Toast.makeText(ChangeLoyaltyProgramAwardStep1Activity.this, "Nie można w danej chwili pobrać listy dostępnych nagród", Toast.LENGTH_SHORT).show();
                        }

                        if (!Utils.isNullOrEmpty(loyaltyProgramAwardBeans.awardBeans)) {
                            for (LoyaltyProgramAwardBean awardBean : loyaltyProgramAwardBeans.awardBeans) {
                                listData.add(new LoyaltyProgramAwardItem(awardBean));
                            }

                            awardListView.setAdapter(new LoyaltyProgramAwardAdapter(ChangeLoyaltyProgramAwardStep1Activity.this, listData));
                            // Single-choice mode lets the list keep one checked position, which
                            // the button handler reads later.
                            awardListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                            awardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                                    // Marking the position checked is what lets
                                    // getCheckedItemPosition return it; the colour and
                                    // radio-button changes below are only visual.
                                    awardListView.setItemChecked(position, true);
                                    v.setBackgroundColor(getResources().getColor(R.color.color_text_inside));
                                    final RadioButton rb = (RadioButton) v.findViewById(R.id.selectedAwardRadioButton);
                                    rb.setChecked(true);
                                    // Resets every other row's colour and radio button. With the
                                    // first visible position at 10, position 12 maps to child 2,
                                    // while position 3 gives a negative index whose null child is
                                    // skipped.
                                    for (int i = 0; i < awardListView.getCount(); i++) {
                                        // child views are the rows laid out, counted from the first visible one
                                        View childView = awardListView.getChildAt(i - awardListView.getFirstVisiblePosition());

                                        // only rows currently laid out have a child view
                                        if (i != position && childView != null) {
                                            childView.setBackgroundColor(getResources().getColor(R.color.text_color_inverse));
                                            final RadioButton rb2 = (RadioButton) childView.findViewById(R.id.selectedAwardRadioButton);
                                            rb2.setChecked(false);
                                        }
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(ChangeLoyaltyProgramAwardStep1Activity.this, "Przepraszamy w tej chwili nie mozemy pobrać listy nagród", Toast.LENGTH_SHORT).show();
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

    public void openExchangeLoyaltyProgramAwardStep2Activity(View view) {
        // ListView reports -1 when no row is checked, so the negative test catches a press before
        // any choice or before the list has loaded.
        int selectedIndex = awardListView.getCheckedItemPosition();

        if (selectedIndex < 0) {
            Toast.makeText(this, "Proszę wybrać nagrodę!", Toast.LENGTH_SHORT).show();
        } else {
            LoyaltyProgramAwardItem awardItem = (LoyaltyProgramAwardItem) awardListView.getItemAtPosition(selectedIndex);
            Intent awardActivity = new Intent(this, ChangeLoyaltyProgramAwardStep2Activity.class);
            // Step 2 reads these three keys back from its intent, so the key constants must match
            // on both sides.
            awardActivity.putExtra(NewAwardExchangeConst.AWARD_ID, awardItem.getIdLoyaltyProgramAward());
            awardActivity.putExtra(NewAwardExchangeConst.AWARD_NAME, awardItem.getName());
            awardActivity.putExtra(NewAwardExchangeConst.AWARD_COST_POINT, awardItem.getPointsCost());
            startActivity(awardActivity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates to ParentActivity; no menu handling is added here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mutable holder shared by the worker thread, which writes awardBeans, and the UI runnable,
     * which reads it after the network call returns.
     */
    private static class LoyaltyProgramAwardClass {
        public LoyaltyProgramAwardBean[] awardBeans;
    }
}
