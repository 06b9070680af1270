package com.jallenix.cloudmaster.view.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.emoji.EmojiBean;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private List<EmojiBean> items;

    public EmojiAdapter(Context context, List<EmojiBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    public EmojiBean getEmoji(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the grid does not apply item_face's root layout size.
            view = LayoutInflater.from(context).inflate(R.layout.item_face, null);
            holder.image = (ImageView) view.findViewById(R.id.face_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A null item or a failed decode leaves whatever image a recycled view already shows.
        if (items.get(position) != null) {
            // The target is 32 dp, e.g. 64 px at density 2. Sampling shrinks only by whole
            // factors, so the bitmap may end up larger than this.
            int width = EmojiUtils.dpToPx(context, 32);
            int height = EmojiUtils.dpToPx(context, 32);
            Bitmap bitmap = EmojiUtils.decodeSampledBitmap(context.getResources(), items.get(position).getResIndex(), width, height);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView image;
    }
}
