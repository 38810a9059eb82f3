/*
 * Sends a free-text suggestion with a star rating for the patient whose ID is in default shared
 * preferences. A worker thread makes the request, and uiCallbackSendSuggestion shows the outcome
 * on the UI thread as a toast, opening MainActivity on success.
 */
package pl.nortatix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import pl.nortatix.MainActivity;
import pl.nortatix.R;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.Utils;

/**
 * Fragment wysyłania sugestii
 */
public class SuggestionFragment extends Fragment {

	private Long idPatient;
	private String gcmId;
    private EditText suggestionEditText;
    private RatingBar ratingBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_suggestion, container, false);
		gcmId= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("gcmId",null);
		// The ID saved at registration, or -1 when none was stored. It is sent as it is.
		idPatient= PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("idPatient", -1);
		suggestionEditText=(EditText) view.findViewById(R.id.suggestionEditText);
		ratingBar=(RatingBar) view.findViewById(R.id.suggestionRatingBar);
		Button button=(Button) view.findViewById(R.id.sendSuggestionButton);
        Button backToMainActivityBtn=(Button) view.findViewById(R.id.backToMainActivityBtn);
        // The shared layout's back button is hidden on this screen.
        backToMainActivityBtn.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSuggestion(v);
			}
		});
		return view;
	}

	/**
	 * Nothing is sent unless validation passes. Text and rating are read on the worker thread, and
	 * the rating is sent as text, e.g. 3.5 stars as "3.5". A true reply posts 1; false or any
	 * exception posts 0.
	 */
	public void sendSuggestion(View view){
		if(validateSuggestionFields()){
            Thread thrd = new Thread() {
                @Override
                public void run() {
                    try {
                        NetworkClient networkClient = new NetworkClient();
                        boolean loginMesg = networkClient.sendSuggestion(idPatient,
                                suggestionEditText.getText().toString(),
                                ratingBar.getRating() + "");

                        if (loginMesg) {
                            uiCallbackSendSuggestion.sendEmptyMessage(1);
                        } else {
                            uiCallbackSendSuggestion.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiCallbackSendSuggestion.sendEmptyMessage(0);
                    }
                }
            };
            thrd.start();

		}
	}

    /**
     * Rejects empty text and anything over 500 characters: 500 is accepted, 501 is not.
     */
    private boolean validateSuggestionFields(){
        if(!Utils.isString(suggestionEditText.getText().toString())){
            Toast.makeText(getActivity(), "Wprowadź treść sugestii", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(suggestionEditText.getText().toString().length()>500){
            Toast.makeText(getActivity(), "Treść sugestii zbyt długa - max. 500 znaków", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Bound to the thread that creates the fragment, so results from the sending thread are shown
     * there. 0 means failure and 1 success.
     */
    private Handler uiCallbackSendSuggestion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					errorSendSuggestion();
					break;
				}
				case 1: {
					successSendSuggestion();
					break;
				}
				default:
					break;
			}
		}

	};

    /**
     * Opens MainActivity after the toast without clearing the form.
     */
    public void successSendSuggestion() {
        Toast.makeText(getActivity(), "Poprawnie wysłano sugestie", Toast.LENGTH_SHORT).show();
        Intent mainActivity=new Intent(getActivity(), MainActivity.class);
        startActivity(mainActivity);
    }

    public void errorSendSuggestion() {
        Toast.makeText(getActivity(), "Wystąpił błąd - spróbuj ponownie za chwilę", Toast.LENGTH_SHORT).show();
    }
}
