/*
 * Click listener that pops up a cancelable dialog showing the rejection reason it was built with,
 * and closes it with a single OK button.
 */
package pl.nortatix.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows the reason the operator gave for rejecting the visit.
 */
public class RejectReasonButtonVisitListListner implements View.OnClickListener{

	private Context mContext;
	private long idVisit;
	private String rejectReason;

	public RejectReasonButtonVisitListListner(Context mContext, long idVisit, String rejectReason){
		this.mContext = mContext;
		this.idVisit = idVisit;
		this.rejectReason = rejectReason;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is built on every click, so each click opens its own copy of the message.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle("Powód anulowania wizyty");
		builder.setMessage(rejectReason);
		// OK only dismisses the dialog. Because setCancelable is true, back or an outside tap
		// closes it as well.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
