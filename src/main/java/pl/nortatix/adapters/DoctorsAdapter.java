/*
 * Feeds a list view with doctor rows, each showing the doctor's name and surname, the clinic name
 * and a radio button, and narrows the shown rows by a text filter. The constructor keeps the given
 * list both as the shown list and as the full source. The filter searches the full source on a
 * worker thread and publishes a new list that replaces the shown one, after which the list view
 * redraws. Selection is read from the shared static NewVisitWizardConst.SELECTED_ID_DOCTOR_TMP, so
 * the wizard sets it before rows are drawn for a row to be highlighted.
 */
package pl.nortatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import pl.nortatix.R;
import pl.nortatix.items.DoctorItem;
import pl.nortatix.utils.NewVisitWizardConst;

public class DoctorsAdapter  extends BaseAdapter implements Filterable {

    /**
     * The list currently shown: getCount, getItem, getItemId and getView all read it, and
     * publishResults replaces it with each filter result.
     */
    private ArrayList<DoctorItem> listData;
    /**
     * The list given to the constructor. Filtering always starts from it, so a shorter constraint
     * after a longer one widens the results again.
     */
    private ArrayList<DoctorItem> fullListData;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ValueFilter valueFilter;

    public DoctorsAdapter(Context aContext, ArrayList<DoctorItem> listData) {
        this.mContext = aContext;
        this.listData = listData;
        // Both fields refer to the same list object at first, so the caller's list is the
        // filtering source.
        this.fullListData = listData;
        layoutInflater = LayoutInflater.from(aContext);
        // Creates the single ValueFilter up front, and later getFilter calls return this same
        // instance.
        getFilter();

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
        // The row id is the doctor's id rather than the position, so it stays with the doctor when
        // filtering reorders rows.
        return listData.get(position).getIdDoctor();
    }
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView headlineView;
        public RadioButton radioButton;
        public TextView clinicNameView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // Inflated with no parent, so the row is not attached here and the list view adds it.
            convertView = layoutInflater.inflate(R.layout.list_row_layout_doctor, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.selectedDoctorRadioButton);
            holder.clinicNameView = (TextView) convertView.findViewById(R.id.clinicNameSummaryTextView);
            // The holder is stored as the row's tag, and the else branch reads it back when the
            // row is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoctorItem doctorItem = listData.get(position);
        holder.headlineView.setText(doctorItem.getDoctorName() + " " +  ((doctorItem == null) ? "" : doctorItem.getDoctorSurname()));
        holder.clinicNameView.setText(doctorItem.getClinicName());
        // When a doctor is selected in the wizard, the matching row gets a checked radio button
        // and the color_text_inside background, and every other row is unchecked with the
        // text_color_inverse background.
        if(NewVisitWizardConst.SELECTED_ID_DOCTOR_TMP != null) {
            if (doctorItem.getIdDoctor().equals(NewVisitWizardConst.SELECTED_ID_DOCTOR_TMP)) {
                holder.radioButton.setChecked(true);
                 convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_inside));
            } else {
                holder.radioButton.setChecked(false);
                 convertView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_inverse));
            }
        }

         return convertView;
    }

    @Override
    public Filter getFilter() {
        if(valueFilter==null) {
            valueFilter=new ValueFilter();
        }
        return valueFilter;
    }
    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty constraint returns the full list, so clearing the search text brings
            // back every doctor.
            if(constraint != null && constraint.length()>0) {
                ArrayList<DoctorItem> filterList=new ArrayList<DoctorItem>();
                for(int i=0;i<fullListData.size();i++) {
                    // Case-insensitive substring test against name, then surname, then clinic
                    // name; the else-if chain adds a doctor at most once even when several fields
                    // match. Example: constraint "ow" becomes "OW" and matches a surname "Nowak"
                    // upper-cased to "NOWAK".
                    if (fullListData.get(i).getDoctorName().toUpperCase() .contains(constraint.toString().toUpperCase())){
                        filterList.add(fullListData.get(i));
                    } else if (fullListData.get(i).getDoctorSurname().toUpperCase() .contains(constraint.toString().toUpperCase())) {
                        filterList.add(fullListData.get(i));
                    } else if (fullListData.get(i).getClinicName()!= null) {
                         if (fullListData.get(i).getClinicName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterList.add(fullListData.get(i));
                        }
                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            }else{
                results.count=fullListData.size();
                results.values=fullListData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: the shown list becomes the filtered list, and
            // notifyDataSetChanged makes the list view redraw from it.
            listData = (ArrayList<DoctorItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
