/*
 * Click handler that opens ConfirmCancelVisitActivity for one visit. It passes the visit id, fixed
 * at construction, as a long extra under NewVisitWizardConst.SELECTED_ID_VISIT.
 */
package pl.nortatix.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import pl.nortatix.ConfirmCancelVisitActivity;
import pl.nortatix.utils.NewVisitWizardConst;

public class CancelButtonVisitListListner implements View.OnClickListener{

	private Context mContext;
	/**
	 * A primitive long, so putExtra stores a long extra, and the receiving activity must read it
	 * as a long.
	 */
	private long idVisit;	
	
	public CancelButtonVisitListListner(Context mContext, long idVisit){
		this.mContext = mContext;
		this.idVisit = idVisit;
	}
	
	@Override
	public void onClick(View v) {
		Intent newCancelVisit = new Intent(mContext, ConfirmCancelVisitActivity.class);
 	    newCancelVisit.putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, idVisit);
 	    mContext.startActivity(newCancelVisit);
	
	}

}
