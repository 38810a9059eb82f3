/*
 * Lists the patient's visits from the server and opens VisitInfoActivity for a tapped row.
 * refreshDate fetches into a UserVisitBeansClass holder on a worker thread, and
 * uiCallbackCompleteList turns the result into VisitItem rows on the UI thread. The list loads
 * when the view is built and again on each visit confirm or reject broadcast while the view
 * exists. The static isActive flag is true from view creation or onStart until onStop or
 * onDestroyView.
 */
package pl.nortatix.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.nortatix.R;
import pl.nortatix.VisitInfoActivity;
import pl.nortatix.adapters.UserVisitsAdapter;
import pl.nortatix.beans.VisitBean;
import pl.nortatix.items.VisitItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

/**
 * Fragment listy wizyt u klienta
 */
public class UserVisitsFragment extends Fragment{

    //Potrzebne do ustalenia czy aktywitty jest uruchomiony czy nie
    public static boolean isActive=false;

    /**
     * Registered in onCreateView and unregistered in onDestroyView on the same activity. Each
     * broadcast it gets starts a fresh download.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private ListView userVisitListView;
    private ImageView spinnerImageView;

    ProgressDialog dialog;

    /**
     * Shared by the worker thread, which stores visitBeans, and the handler, which reads them once
     * the message arrives.
     */
    UserVisitBeansClass userVisitBeansClass;
    ArrayList<VisitItem> listData;

    @Override
    public void onStart() {
        super.onStart();
        isActive=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set here as well as in onStart, since the view is built before the fragment starts.
        isActive=true;
        View view=inflater.inflate(R.layout.activity_user_visits, container, false);

        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getActivity());
        userVisitListView = (ListView) view.findViewById(R.id.userVisitList);
        spinnerImageView = (ImageView) view.findViewById(R.id.spinnerImageView);

        // Only the first load shows this dialog; refreshes from broadcasts run without one.
        dialog = ProgressDialog.show(getActivity(), "Prosze czekać",
                "Trwa pobieranie listy wizyt...", true);
        // A missing idPatient gives -1. The long is boxed, so the Long constructor is chosen over
        // the String one.
        userVisitBeansClass = new UserVisitBeansClass(pref.getLong("idPatient",-1));
        refreshDate();

        IntentFilter filter = new IntentFilter();
        filter.addAction("pl.nortatix.intents.visit.confirm");
        filter.addAction("pl.nortatix.intents.visit.reject");

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDate();
            }
        };
        if(getActivity()!=null)
            getActivity().registerReceiver(mBroadcastReceiver, filter);
        return view;
    }

    // The receiver is registered with each new view, so it goes with the view.
    @Override
    public void onDestroyView() {
        isActive=false;
        super.onDestroyView();
        if(getActivity()!=null)
            getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void refreshDate(){
        // Each call starts a new empty listData, so rows come only from the newest result.
        listData= new ArrayList<>();
        Thread thrd = new Thread() {
            @Override
            public void run() {
                try {
                    NetworkClient networkClient = new NetworkClient();
                    userVisitBeansClass.visitBeans=networkClient.getUserVisitList(userVisitBeansClass.idPatient);
                    // no list at all is a failed request, not a patient without visits
                    uiCallbackCompleteList.sendEmptyMessage(userVisitBeansClass.visitBeans != null ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    uiCallbackCompleteList.sendEmptyMessage(0);
                }
            }
        };
        thrd.start();
    }

    private Handler uiCallbackCompleteList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The screen may have been left while the list was loading.
            if (getActivity() == null)
                return;
            dialog.dismiss();
            // Code 1 builds the list. Any other code shows one error toast, and the earlier
            // adapter stays on screen.
            switch (msg.what) {
                case 1: {
                    complete();
                    break;
                }
                default:
                    Toast.makeText(getActivity(), "Nie można w danej chwili pobrać listy wizyt", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * A null or empty result shows a toast and still installs an adapter over the empty listData.
     * A new adapter and click listener are set on every refresh.
     */
    private void complete(){
        if(!Utils.isNullOrEmpty(userVisitBeansClass.visitBeans)){
            listData.clear();
          for(VisitBean visitBean:userVisitBeansClass.visitBeans){
              listData.add(new VisitItem(visitBean));
          }
        }else{
            Toast.makeText(getActivity(), "Nie ustaliłeś jeszcze żadnej wizyty", Toast.LENGTH_SHORT).show();
        }

        userVisitListView.setAdapter(new UserVisitsAdapter(getActivity(), listData));
        userVisitListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        userVisitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's id for the tapped row is unboxed to long and passed as the visit
                // ID for VisitInfoActivity.
                Long itemId = userVisitListView.getItemIdAtPosition(position);
                Intent visitInfo = new Intent(getActivity(), VisitInfoActivity.class);
                visitInfo.putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, (long) itemId);
                startActivity(visitInfo);
            }
        });
    }

    /**
     * Mutable holder passed between the worker thread and the handler. The constructor used sets
     * either idPatient or gcmId, and the other stays null.
     */
    private static class UserVisitBeansClass{
        public Long idPatient;
        public VisitBean[] visitBeans;
        public String gcmId;

        public UserVisitBeansClass(String gcmId) {
            this.gcmId = gcmId;
        }
        public UserVisitBeansClass(Long idPatient) {
            this.idPatient = idPatient;
        }
    }

}
