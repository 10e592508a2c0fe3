/*
 * ArrayAdapter over image strings that Glide loads into each row's ImageView. Inflated views are
 * reused through a Holder kept in the view tag.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class ListAdapter extends ArrayAdapter<String> {
    public ListAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        // A view is inflated and sized only when none is offered for recycling; recycled views
        // already carry their Holder in the tag.
        if (convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        String item = getItem(position);
        // For a null item no Glide load is started.
        if (item!=null){
            Glide.with(getContext()).load(item).into(holder.im);
        }
        return convertView;
    }

    private class Holder{
        ImageView im;
        Holder(View convertView){
            im = convertView.findViewById(R.id.im_list);

            // The width leaves room for three paddings around two images. For example, a 1080px
            // screen with 16px padding gives (1080-48)/2 = 516 wide and 516*1167/700 = 860 high.
            int size = (int) ((getContext().getResources().getDisplayMetrics().widthPixels-3* getContext().getResources().getDimension(R.dimen.padding_gv))/2);
            int h =size*1167/700;
            im.setLayoutParams(new RelativeLayout.LayoutParams(size, h));
        }
    }
}
