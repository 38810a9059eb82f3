/*
 * Shows the award list given at construction, one row per award with its name and its cost in
 * points. Rows are inflated from list_row_layout_award, and their two text views are cached in a
 * holder kept in the row's tag. The list is never filtered or replaced, so positions map straight
 * onto the original list.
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
import pl.nortatix.items.LoyaltyProgramAwardItem;

/**
 * Adapter for the award list. Each row shows the award's name and its cost in points.
 */
public class LoyaltyProgramAwardAdapter extends BaseAdapter {

    private ArrayList<LoyaltyProgramAwardItem> listData;
    private LayoutInflater layoutInflater;

    public LoyaltyProgramAwardAdapter(Context aContext, ArrayList<LoyaltyProgramAwardItem> listData) {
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
        // The award's Long id is unboxed, so an award with a null id throws here.
        return listData.get(position).getIdLoyaltyProgramAward();
    }

    static class ViewHolder {
        public TextView nameView;
        public TextView costView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Inflate and tag a new row only when the list offers none to recycle. A recycled row
        // already carries its holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_layout_award, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.title);
            holder.costView = (TextView) convertView.findViewById(R.id.awardCostTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoyaltyProgramAwardItem awardItem = listData.get(position);
        holder.nameView.setText(awardItem.getName());
        // Plain string concatenation: a cost of 100 shows "Punkty: 100", and a null cost shows
        // "Punkty: null".
        holder.costView.setText("Punkty: " + awardItem.getPointsCost());

        return convertView;
    }
}
