/*
 * Lists notice messages in a RecyclerView with a single row layout, binding each notice's date,
 * icon and either its text or a cover image. The notices list is changed only through the set, add
 * and clear methods, each of which calls notifyDataSetChanged so every row is rebound. For image
 * notices the Glide listener resizes the image view to a scaled size before setting the bitmap.
 * Text notices clear any pending image load so a recycled row does not show an earlier picture.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeMessageAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

    private List<MessageNoticePushResult> notices = new ArrayList<>();
    private ItemBindListener listener;

    public void setNotices(List<MessageNoticePushResult> notices) {
        // Keeps the caller's list itself, so later addNotice, addNotices and clearNotices calls
        // change that same list.
        this.notices = notices;
        notifyDataSetChanged();
    }

    public void addNotices(List<MessageNoticePushResult> notices) {
        this.notices.addAll(notices);
        notifyDataSetChanged();
    }

    public void addNotice(MessageNoticePushResult notice) {
        // New notices go to the top at position 0, while addNotices appends at the end.
        this.notices.add(0, notice);
        notifyDataSetChanged();
    }

    public void clearNotices() {
        this.notices.clear();
        notifyDataSetChanged();
    }

    public void setListener(ItemBindListener listener) {
        this.listener = listener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public NoticeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because all rows share item_notice_message_layout.
        View view = AppContext.inflateLayoutWithParent(R.layout.item_notice_message_layout,
                parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoticeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final NoticeViewHolder holder, final int position) {
        MessageNoticePushResult notice = notices.get(position);
        String time = DateUtils.formatUnixTime(notice.getDate(), "yyyy-MM-dd HH:mm");
        holder.date.setText(time);

        // Only msg_id "3" is shown as an image notice; equals is called on getMsg_id, so it must
        // not be null.
        if (notice.getMsg_id().equals("3")) {
            holder.body.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);

            // into() loads into the image view and replaces any earlier load for it. The bitmap is
            // applied in onResourceReady only after the view is resized to the scaled size; if no
            // size is returned, the image is not set.
            Glide.with(AppContext.getAppContext())
                    .asBitmap()
                    .load(notice.getCover_img())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            // Returning false lets Glide hand the failure to the target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // getScaledSize sees the full-size bitmap because the request uses
                            // override(Target.SIZE_ORIGINAL).
                            int[] sizes = ImageUtils.getScaledSize(resource);
                            if (sizes != null) {
                                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                                layoutParams.width = sizes[0];
                                layoutParams.height = sizes[1];
                                holder.image.setLayoutParams(layoutParams);
                                holder.image.setImageBitmap(resource);
                            }

                            // Returning false leaves the request to complete normally; with no
                            // size the result is consumed so the view is not set.
                            return sizes == null;
                        }
                    })
                    .override(Target.SIZE_ORIGINAL)
                    .into(holder.image);
        } else {
            holder.body.setVisibility(View.VISIBLE);
            // Clearing cancels any image load left on a recycled holder, so a late bitmap cannot
            // appear in a text row.
            Glide.with(AppContext.getAppContext()).clear(holder.image);
            holder.image.setVisibility(View.GONE);
            holder.body.setText(notice.getContent());
        }

        // The icon is loaded for every notice, with the account picture shown while it loads.
        Glide.with(AppContext.getAppContext())
                .load(notice.getIcon())
                .placeholder(R.mipmap.me_accountpicture)
                .into(holder.icon);
    }
}
