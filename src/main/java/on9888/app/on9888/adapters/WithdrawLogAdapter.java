/*
 * Shows withdrawal history entries with the same log layout and view ids as the deposit history,
 * so both lists render identical rows. Each row shows an amount, a creation date, remarks and a
 * status text colored by its code. Row views are cached in a ViewHolder tag for recycling.
 * updateArrayList replaces the backing list and triggers a redraw through notifyDataSetChanged.
 */
package on9888.app.on9888.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import on9888.app.on9888.Constant;
import on9888.app.on9888.R;
import on9888.app.on9888.models.WithdrawInfoModel;

public class WithdrawLogAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by updateArrayList; getCount and getView read whichever list is current.
     */
    private ArrayList<WithdrawInfoModel> withdrawInfoModelArrayList;
    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound.
     */
    private ViewHolder holder;

    public WithdrawLogAdapter(Context context, ArrayList<WithdrawInfoModel> withdrawInfoModelArrayList) {
        this.withdrawInfoModelArrayList = withdrawInfoModelArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return withdrawInfoModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the view_logs layout and its deposit_log ids, so the holder fields match those of
        // the deposit history adapter.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_logs, parent, false);

            holder = new ViewHolder();
            holder.amount = convertView.findViewById(R.id.deposit_log_amount_tv);
            holder.date = convertView.findViewById(R.id.deposit_log_date_tv);
            holder.remark = convertView.findViewById(R.id.deposit_log_remarks_tv);
            holder.status = convertView.findViewById(R.id.deposit_log_status_tv);
            holder.label1 = convertView.findViewById(R.id.deposit_log_label_1_tv);
            holder.label2 = convertView.findViewById(R.id.deposit_log_label_2_tv);
            holder.label3 = convertView.findViewById(R.id.deposit_log_label_3_tv);

            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();

        }

        // For agent code "510", every text view in the row, the three labels included, gets the
        // font asset fonts/corbelb.ttf.
        if(Constant.getAgentCode().equals("510"))
        {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/corbelb.ttf");
            holder.label1.setTypeface(tf);
            holder.label2.setTypeface(tf);
            holder.label3.setTypeface(tf);
            holder.amount.setTypeface(tf);
            holder.date.setTypeface(tf);
            holder.remark.setTypeface(tf);
            holder.status.setTypeface(tf);
        }

        WithdrawInfoModel singleModel = withdrawInfoModelArrayList.get(position);

        // The amount and creation date are displayed as the raw strings from the model.
        holder.amount.setText(singleModel.getAmount());
        holder.date.setText(singleModel.getCreated());
        // A remark that is null, empty or the literal text "null" is shown as "-". The null test
        // runs first, so the equals calls never run on a null. For example, a remark of "null"
        // shows "-", while "late" shows "late".
        holder.remark.setText(singleModel.getRemarks() == null ? "-" :
                (singleModel.getRemarks().equals("")
                        || singleModel.getRemarks().equals("null")) ? "-" : singleModel.getRemarks());
        // "Y" maps to the accepted string, "P" to pending, and any other code to rejected.
        holder.status.setText(singleModel.getStatus().equals("Y") ? context.getString(R.string.accepted):
                singleModel.getStatus().equals("P") ? context.getString(R.string.pending) : context.getString(R.string.rejected) );

        // The color is chosen separately from the text: "Y" is green, "N" is red, and any other
        // code, "P" included, is yellow.
        if(singleModel.getStatus().equals("Y")){
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            if(singleModel.getStatus().equals("N")){
                holder.status.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                holder.status.setTextColor(context.getResources().getColor(R.color.yellow));
            }
        }
        return convertView;
    }

    /**
     * Stores the given list as-is and notifies observers, so the next layout pass reads counts and
     * rows from it.
     */
    public void updateArrayList(ArrayList<WithdrawInfoModel> withdrawInfoModelArrayList){
        this.withdrawInfoModelArrayList = withdrawInfoModelArrayList;
        notifyDataSetChanged();
    }

    static class ViewHolder
    {
        TextView amount, date, remark, status, label1, label2, label3;
    }
}
