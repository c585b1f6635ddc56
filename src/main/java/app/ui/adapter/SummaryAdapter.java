/*
 * Lists summary statistics rows, each with a value, a label and an amount. The current user's
 * entry is colored red and all others green, and the type field changes only how the amount is
 * shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.bradenex.winka.R;

import app.model.AppUtils;
import app.model.StatEntry;

import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {
    public List<StatEntry> items;
    public Context context;
    /**
     * Must be set before the first bind, since binding calls type.equals. The value "total" adds a
     * unit word after the amount.
     */
    public String type;

    /**
     * Both references are kept as given, so later changes to the list show only after a notify
     * call.
     */
    public SummaryAdapter(List<StatEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        StatEntry item = items.get(position);

        // Numbers are turned into text with String.valueOf before toLocalDigits converts their
        // digits.
        holder.valueText.setText(AppUtils.toLocalDigits(String.valueOf(item.getValue())));
        holder.labelText.setText(item.getLabel());
        // For example, an amount of 2000 with type "total" shows the converted digits followed by
        // the unit word; any other type shows the digits alone.
        holder.totalText.setText(AppUtils.toLocalDigits(String.valueOf(item.getAmount())) + (type.equals("total") ? " تومان" : ""));
        // Both branches set all three colors, so a recycled row never keeps the color of the
        // previous item.
        if(item.isMe()){
            holder.valueText.setTextColor(context.getResources().getColor(R.color.red));
            holder.labelText.setTextColor(context.getResources().getColor(R.color.red));
            holder.totalText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.green));
            holder.labelText.setTextColor(context.getResources().getColor(R.color.green));
            holder.totalText.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_summary, parent, false);

        return new SummaryViewHolder(itemView);
    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView valueText, labelText, totalText;

        public SummaryViewHolder(View v) {
            super(v);
            valueText = (TextView) v.findViewById(R.id.value);
            labelText = (TextView) v.findViewById(R.id.label);
            totalText = (TextView) v.findViewById(R.id.value2);
        }
    }
}
