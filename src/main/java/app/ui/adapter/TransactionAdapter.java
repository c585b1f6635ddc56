/*
 * Shows each Choice as a transaction row with a Persian status label and an amount in toman. The
 * row is coloured green or red by the sign of the value from getId(). The label depends on
 * getLabel() and that sign, while the amount always shows the absolute value with thousands
 * grouping.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppUtils;
import app.model.Choice;

import ir.bradenex.winka.R;

import java.text.DecimalFormat;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    public List<Choice> items;
    public Context context;


    public TransactionAdapter(List<Choice> items, Context context) {

        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {


        Choice transaction = items.get(position);

        // "done" with a positive value reads as a deposit (واریز), and "done" with zero or a
        // negative value as a withdrawal (برداشت). "cancel" reads as rejected (رد شده), and any
        // other label as being examined (در حال بررسی).
        String label = transaction.getLabel().equals("done")
                ? (transaction.getId() > 0 ? "واریز" : "برداشت")
                : (transaction.getLabel().equals("cancel") ? "رد شده" : "در حال بررسی");

        holder.statusView.setText(label);

        // With this pattern a value of -1500000 prints as 1,500,000, since the sign is stripped
        // first; the separator character follows the default locale.
        DecimalFormat df = new DecimalFormat("#,###,###");
        holder.amountView.setText(AppUtils.formatText(df.format(java.lang.Math.abs(transaction.getId()))) + " تومان");


        // Zero falls into the red branch along with negative values.
        if (transaction.getId() > 0) {

            holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.green));

        } else {

            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
            holder.amountView.setTextColor(context.getResources().getColor(R.color.red));

        }


    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
        return new TransactionViewHolder(view);

    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView statusView;
        public TextView amountView;


        public TransactionViewHolder(View v) {

            super(v);

            amountView = (TextView) v.findViewById(R.id.amount);
            statusView = (TextView) v.findViewById(R.id.status);


        }
    }
}
