/*
 * Feeds a list view with proposed visit dates, one row each with the decorated date, a day-time
 * label, optional additional information and an optional doctor name. Rows are recycled through a
 * ViewHolder stored as the row's tag. The row whose id equals the static
 * NewVisitWizardConst.SELECTED_ID_PROPOSEDATE_TMP is highlighted.
 */
package pl.nortatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.nortatix.R;
import pl.nortatix.items.ProposeDateItem;
import pl.nortatix.utils.NewVisitWizardConst;

public class ProposeDateAdapter  extends BaseAdapter {

    /**
     * Kept by reference and not changed here, so the rows follow whatever the caller's list holds
     * when the view redraws.
     */
    private ArrayList<ProposeDateItem> listData;
    private LayoutInflater layoutInflater;
    private Context mContext;


    public ProposeDateAdapter(Context aContext, ArrayList<ProposeDateItem> listData) {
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
        // The row id is the proposal's own id, not its position.
        return listData.get(position).getIdProposeDate();
    }
    /**
     * Caches the four text views of a row so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView headlineView;
        public TextView daytime;
        public TextView additionalInformation;
        public TextView doctonName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // Inflated with no parent, so the list view attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_propose_date, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView) convertView.findViewById(R.id.proposeDateTextView);
            holder.daytime = (TextView) convertView.findViewById(R.id.dayTimeProposeTextView);
            holder.additionalInformation = (TextView) convertView.findViewById(R.id.additionInformationTextView);
            holder.doctonName = (TextView) convertView.findViewById(R.id.doctorNameTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProposeDateItem proposeDateItem = listData.get(position);
        holder.headlineView.setText(proposeDateItem.getProposeDateDecorated());
        holder.daytime.setText(proposeDateItem.getDayTimeEnumFormated());
        if(proposeDateItem.getAdditionalInformation() != null) {
            // The fixed prefix is joined in code, so the row shows the prefix followed by the
            // proposal's information text.
            holder.additionalInformation.setText("Dodatkowe informacje: "+ proposeDateItem.getAdditionalInformation());
        } else {
            // a recycled row must not keep the previous proposal's information
            holder.additionalInformation.setText("");
        }
        // A missing doctor name collapses the view with GONE so it takes no space; VISIBLE is set
        // again because a recycled row may have been hidden.
        if(proposeDateItem.getDoctorName() != null) {
            holder.doctonName.setText(proposeDateItem.getDoctorName());
            holder.doctonName.setVisibility(View.VISIBLE);
        } else {
            holder.doctonName.setVisibility(View.GONE);
        }
        // Background colours are set only while a proposal is selected: the matching row gets
        // color_text_inside and the others get text_color_inverse.
        if(NewVisitWizardConst.SELECTED_ID_PROPOSEDATE_TMP != null) {
            if (proposeDateItem.getIdProposeDate().equals(NewVisitWizardConst.SELECTED_ID_PROPOSEDATE_TMP)) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_inside));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_inverse));
            }
        }
        return convertView;
    }

}
