/*
 * Feeds clinic rows to a list view and narrows them by clinic name. The constructor keeps one list
 * as both the shown list and the full list. getCount, getItem, getItemId and getView all read the
 * shown list. The filter builds its result from the full list, and publishResults swaps that
 * result in as the shown list and redraws. Which row looks selected comes from the static
 * NewVisitWizardConst.SELECTED_ID_CLINIC_TMP, which is set outside this adapter, so rows show a
 * new value only when getView next runs for them.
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
import pl.nortatix.items.ClinicItem;
import pl.nortatix.utils.NewVisitWizardConst;

/**
 * Adapter for the clinic-selection list. It filters by clinic name, and highlights the row whose
 * id matches the wizard's selected clinic.
 */
public class ClinicsAdapter extends BaseAdapter implements Filterable {

    /**
     * The rows now on screen. publishResults replaces it with either a new filtered list or
     * fullListData itself.
     */
    private ArrayList<ClinicItem> listData;
    /**
     * The list given to the constructor. Filtering always starts from it.
     */
    private ArrayList<ClinicItem> fullListData;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ValueFilter valueFilter;

    /**
     * Both fields start as the same list object, so until a filter runs, the shown rows and the
     * full set are one list.
     */
    public ClinicsAdapter(Context aContext, ArrayList<ClinicItem> listData) {
        this.mContext = aContext;
        this.listData = listData;
        this.fullListData = listData;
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

    /**
     * Unboxes the clinic's Long id, so a row whose id is null throws NullPointerException here.
     */
    @Override
    public long getItemId(int position) {
        return listData.get(position).getIdClinic();
    }

    /**
     * Kept in each row's tag so that a recycled row reuses its two child views instead of looking
     * them up again.
     */
    static class ViewHolder {
        public TextView headlineView;
        public RadioButton radioButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A null convertView means there is no row to recycle: inflate one and attach a new
        // holder. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_clinic, null);
            holder = new ViewHolder();
            holder.headlineView = (TextView) convertView.findViewById(R.id.title);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.selectedClinicRadioButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClinicItem clinicItem = listData.get(position);
        holder.headlineView.setText(clinicItem.getClinicName());
        // Only when a selection exists: the row whose id equals it (Long.equals, e.g. selected 7
        // and row id 7) is checked and takes color_text_inside; every other row is unchecked and
        // takes text_color_inverse.
        if (NewVisitWizardConst.SELECTED_ID_CLINIC_TMP != null) {
            if (clinicItem.getIdClinic().equals(NewVisitWizardConst.SELECTED_ID_CLINIC_TMP)) {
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
        // Created on first request and then reused, so every caller gets the same filter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full list. Otherwise matching is a
            // case-insensitive substring test on the clinic name.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ClinicItem> filterList = new ArrayList<ClinicItem>();
                for (ClinicItem clinicItem : fullListData) {
                    // Both sides are upper-cased before the substring test, so the constraint "ab"
                    // matches a name "Cabinet", because "CABINET" contains "AB".
                    if (clinicItem.getClinicName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(clinicItem);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = fullListData.size();
                results.values = fullListData;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering only ever stores an
            // ArrayList<ClinicItem>. notifyDataSetChanged makes the list call getCount and getView
            // again on the new rows.
            listData = (ArrayList<ClinicItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
