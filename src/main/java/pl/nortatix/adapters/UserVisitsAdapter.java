/*
 * Feeds a list view with the user's visits, one row each showing doctor and clinic, planned date,
 * day time, optional additional information and a status line. The visit's status picks the status
 * text and colour and which action pair is shown: cancel, select another date, or view the reject
 * reason. Each shown action gets new listeners built from the context and the visit id, plus the
 * reject reason for that action, so a tap acts on the visit the row shows now. Rows are recycled
 * through a ViewHolder stored as the row's tag, so getView hides the optional views before
 * applying the row's own state.
 */
package pl.nortatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import pl.nortatix.R;
import pl.nortatix.enums.VisitStatusEnum;
import pl.nortatix.items.VisitItem;
import pl.nortatix.listeners.CancelButtonVisitListListner;
import pl.nortatix.listeners.RejectReasonButtonVisitListListner;
import pl.nortatix.listeners.SelectDateVisitListListner;
import pl.nortatix.utils.Utils;

public class UserVisitsAdapter    extends BaseAdapter {

    /**
     * Kept by reference and not changed here; getView reads each position from it several times.
     */
    private ArrayList<VisitItem> listData;
    private LayoutInflater layoutInflater;
    private Context mContext;


    public UserVisitsAdapter(Context aContext, ArrayList<VisitItem> listData) {
        this.mContext = aContext;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the visit's id, not its position.
        return listData.get(position).getIdVisit();
    }
    /**
     * Caches the twelve child views of a row; each action is a label and button pair that get the
     * same kind of listener.
     */
    static class ViewHolder {
        public TextView headlineView;
        public TextView statusView;
        public TextView plannedDate;
        public TextView cancelLabel;
        public Button cancelButton;
        public TextView selectLabel;
        public Button selectButton;
        public TextView rejectLabel;
        public Button rejectButton;
        public TextView dayTime;
        public TextView additionalInformation;
        public TextView changeVisitTimeReason;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // Inflated with no parent, so the list view attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_user_visit, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusTextView);
            holder.plannedDate = (TextView) convertView.findViewById(R.id.plannedDateTextView);
            holder.cancelLabel = (TextView) convertView.findViewById(R.id.cancelTextView);
            holder.cancelButton = (Button) convertView.findViewById(R.id.cancelButton);

            holder.selectLabel = (TextView) convertView.findViewById(R.id.selectDateTextView);
            holder.selectButton = (Button) convertView.findViewById(R.id.selectDateButton);

            holder.rejectLabel = (TextView) convertView.findViewById(R.id.rejectReasonTextView);
            holder.rejectButton = (Button) convertView.findViewById(R.id.rejectReasonButton);
            holder.dayTime = (TextView) convertView.findViewById(R.id.dayTimeTextView);
            holder.additionalInformation = (TextView) convertView.findViewById(R.id.additionInformationTextView);
            holder.changeVisitTimeReason = (TextView) convertView.findViewById(R.id.changeTimeVisitReasonTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Builds "name surname clinic", dropping pieces Utils.isString rejects; a null surname
        // adds nothing. Example: name "Jan", surname null, clinic "Centrum" give "Jan " then "Jan
        // " then "Jan  Centrum".
        String headlinveViewName = "";
        if(Utils.isString(listData.get(position).getDoctorName())) {
            headlinveViewName = listData.get(position).getDoctorName() + " " + ((listData.get(position).getDoctorSurname() == null) ? "" : listData.get(position).getDoctorSurname());
        }
        // The separator is added in every case, so a visit without a doctor name gets a headline
        // starting with a space.
        headlinveViewName = headlinveViewName + " ";
        if(Utils.isString(listData.get(position).getClinicName())) {
            headlinveViewName = headlinveViewName + listData.get(position).getClinicName();
        }
        holder.headlineView.setText(headlinveViewName);
        holder.plannedDate.setText(listData.get(position).getPlannedDate());
        holder.dayTime.setText(listData.get(position).getDayTimeEnumFormated());
        // Hidden first and shown only when there is text, so a recycled row does not keep the
        // previous visit's information visible.
        holder.additionalInformation.setVisibility(View.GONE);
        if(Utils.isString(listData.get(position).getAdditionalInformation())) {
             holder.additionalInformation.setText(listData.get(position).getAdditionalInformation());
            holder.additionalInformation.setVisibility(View.VISIBLE);

        }
        VisitStatusEnum visitStatusEnum = listData.get(position).getVisitStatusEnum();
        // Every action control is hidden before the status checks, for a visit with no status too.
        // Each status then shows only its own controls, even on a recycled row.
        holder.cancelLabel.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.selectLabel.setVisibility(View.GONE);
        holder.selectButton.setVisibility(View.GONE);
        holder.rejectLabel.setVisibility(View.GONE);
        holder.rejectButton.setVisibility(View.GONE);
        holder.changeVisitTimeReason.setVisibility(View.GONE);
        if(visitStatusEnum != null) {

            // The checks are separate ifs, but an enum value equals at most one constant, so at
            // most one block runs per row.
            if(visitStatusEnum.equals(VisitStatusEnum.UNCORFIRM)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.wait_visit_label));
                holder.cancelLabel.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                // Label and button get separate listener instances for the same visit id, so
                // tapping either acts alike; each replaces the listener left by the row's previous
                // visit.
                holder.cancelButton.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.cancelLabel.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.statusView.setText("Czeka na potwierdzenie" );
            }
            if(visitStatusEnum.equals(VisitStatusEnum.USER_DEMAND_ANOTHER_DATE)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.wait_visit_label));
                holder.cancelLabel.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.cancelLabel.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.statusView.setText("Poprosiłeś o inny termin" );
            }
            if(visitStatusEnum.equals(VisitStatusEnum.REJECTED)){
                holder.rejectLabel.setVisibility(View.VISIBLE);
                holder.rejectButton.setVisibility(View.VISIBLE);
                // Only this action also carries the visit's reject reason into its listener.
                holder.rejectLabel.setOnClickListener(new RejectReasonButtonVisitListListner(mContext, listData.get(position).getIdVisit(), listData.get(position).getRejectReason()));
                holder.rejectButton.setOnClickListener(new RejectReasonButtonVisitListListner(mContext, listData.get(position).getIdVisit(),  listData.get(position).getRejectReason()));
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_exit));
                holder.statusView.setText("Anulowana przez operatora" );
            }

            if(visitStatusEnum.equals(VisitStatusEnum.FUTURE)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_success));
                holder.cancelLabel.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.cancelLabel.setOnClickListener(new CancelButtonVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.statusView.setText("Potwierdzona" );
            }

            // This status and the next both show the select-date pair instead of cancel.
            if(visitStatusEnum.equals(VisitStatusEnum.PROPOSE_DATE_SENT)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_success));
                holder.selectLabel.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectLabel.setOnClickListener(new SelectDateVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.selectButton.setOnClickListener(new SelectDateVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.statusView.setText("Dostępna w innym terminie" );
            }

            if(visitStatusEnum.equals(VisitStatusEnum.PROPOSE_DATE_SENT_REOPEN)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_success));
                holder.selectLabel.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.VISIBLE);
                // The change reason is shown only when Utils.isString accepts it; otherwise it
                // stays GONE from the reset above.
                if(Utils.isString(listData.get(position).getChangeVisitTimeReason())){
                    holder.changeVisitTimeReason.setVisibility(View.VISIBLE);
                    holder.changeVisitTimeReason.setText(listData.get(position).getChangeVisitTimeReason());
                }

                holder.selectLabel.setOnClickListener(new SelectDateVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.selectButton.setOnClickListener(new SelectDateVisitListListner(mContext, listData.get(position).getIdVisit()));
                holder.statusView.setText("Przychodnia zmieniła termin" );
            }

            if(visitStatusEnum.equals(VisitStatusEnum.PAST)){
                // the row's plain text colour, not one left by the visit this row showed before
                holder.statusView.setTextColor(holder.plannedDate.getTextColors());
                holder.statusView.setText("Odbyta" );
            }

            // This status and the next show only a label in the button_exit colour, with no action
            // controls.
            if(visitStatusEnum.equals(VisitStatusEnum.USER_REJECTED)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_exit));
                holder.statusView.setText("Anulowana przez użytkownika" );
            }
            if(visitStatusEnum.equals(VisitStatusEnum.USER_REPORT_REJECTED)){
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_exit));
                holder.statusView.setText("Zgłoszona do anulowania" );
            }
        } else{
            // A visit with no status gets a fixed label in the button_exit colour and, after the
            // reset above, no action controls.
            holder.statusView.setTextColor(mContext.getResources().getColor(R.color.button_exit));
            holder.statusView.setText("Odczucona");
        }

        return convertView;
    }



}
