/*
 * Binds a list of bank models to rows of the bank-info layout, showing each bank's image next to
 * an owner name and an account number. The name and account are cut out of the model's title, and
 * Picasso loads the image. getView inflates a row only when no recycled view is offered and keeps
 * the row's child views in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package on9888.app.on9888.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import on9888.app.on9888.Constant;
import on9888.app.on9888.R;
import on9888.app.on9888.models.BankModel;

public class BankAdapter extends BaseAdapter {

    private Context context;
    private List<BankModel> bankModels;
    /**
     * Reassigned on every getView call, so it only ever refers to the row currently being bound.
     */
    private ViewHolder holder;

    public BankAdapter(Context context, List<BankModel> bankModels) {
        this.context = context;
        this.bankModels = bankModels;
    }

    @Override
    public int getCount() {
        return bankModels.size();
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

        // A null convertView means the list has no row to recycle, so one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_bank_info, parent, false);

            holder = new ViewHolder();
            holder.iv = convertView.findViewById(R.id.bank_iv);
            holder.name = convertView.findViewById(R.id.bank_owner_name);
            holder.account = convertView.findViewById(R.id.bank_owner_account);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the agent code equals "510", the name and account texts get the font asset
        // fonts/corbelb.ttf. This runs on every bind, recycled rows included.
        if(Constant.getAgentCode().equals("510"))
        {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/corbelb.ttf");
            holder.name.setTypeface(tf);
            holder.account.setTypeface(tf);
        }

        // The title must hold at least three colon-separated parts. For example "A:Owner:123"
        // splits to ["A","Owner","123"], so the name shows "Owner" and the account "123". With
        // fewer parts the setText calls below throw ArrayIndexOutOfBoundsException.
        String[] bankDetails = bankModels.get(position).getTitle().split(":");

        Picasso.with(context)
                .load(bankModels.get(position).getMobileImage())
                .into(holder.iv);

        holder.name.setText(bankDetails[1]);
        holder.account.setText(bankDetails[2]);
        return convertView;
    }

    static class ViewHolder
    {
        ImageView iv;
        TextView name, account;
    }
}
