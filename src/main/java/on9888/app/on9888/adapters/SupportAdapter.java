/*
 * Lists support contacts as rows that pair an image, loaded through Picasso, with a text value
 * from each model. getView inflates the support-info layout only when no recycled view is passed
 * in and caches the two child views in a ViewHolder tag, so later binds only set the font, image
 * and text.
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
import on9888.app.on9888.models.SupportModels;

public class SupportAdapter extends BaseAdapter {

    private Context context;
    private List<SupportModels> supportModels;
    /**
     * Reassigned on each getView call; it holds only the holder of the row being bound.
     */
    private ViewHolder holder;

    public SupportAdapter(Context context, List<SupportModels> supportModels) {
        this.context = context;
        this.supportModels = supportModels;
    }
    @Override
    public int getCount() {
        return supportModels.size();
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

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_support_info, parent, false);

            holder = new ViewHolder();
            holder.iv = convertView.findViewById(R.id.support_iv);
            holder.code = convertView.findViewById(R.id.support_code);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // When the agent code is "510", the value text gets the font asset fonts/corbelb.ttf,
        // applied again on every bind.
        if(Constant.getAgentCode().equals("510"))
        {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/corbelb.ttf");
            holder.code.setTypeface(tf);
        }

        // Picasso loads the image off the main thread and, when a recycled row's ImageView is
        // reused, drops the earlier request for that view, so fast scrolling does not leave a
        // previous row's image in place.
        Picasso.with(context)
                .load(supportModels.get(position).getImage())
                .into(holder.iv);
        // Shows the model's value string unchanged in the code text view.
        holder.code.setText(supportModels.get(position).getValue());

        return convertView;
    }

    static class ViewHolder
    {
        ImageView iv;
        TextView code;
    }
}
