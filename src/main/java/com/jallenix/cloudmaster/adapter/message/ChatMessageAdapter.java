/*
 * Shows a chat conversation in a RecyclerView, choosing one row layout per message from its
 * direction and kind and filling it from the shared messages list. getItemViewType turns each
 * message into a row code through messageType, then into a layout resource through layoutForType.
 * That resource id is what onCreateViewHolder receives as viewType and inflates directly.
 * onBindViewHolder hands the row to fillMessage, which sets the time header, avatar, send status
 * and the kind-specific content, and routes taps to the listener. addMessage appends and
 * addMessages prepends, and neither notifies the adapter, so callers must call a notify method
 * after changing the list.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.callbacks.ChatViewCallback;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.DateUtils;
import com.jallenix.cloudmaster.util.ImageUtils;
import com.jallenix.cloudmaster.util2.UiHelper;
import com.jallenix.cloudmaster.view.ChatViewHolder;
import com.jallenix.cloudmaster.view.SelectableRoundedImageView;
import com.jallenix.cloudmaster.view.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatViewHolder> {

    private Context context;
    /**
     * The time header logic compares each entry with the one before it, so the list is expected in
     * ascending time order.
     */
    private List<ChatMessageResult> messages = new ArrayList<>();
    /**
     * Receives taps on message content and on the avatar of direct 0 rows; the content handlers
     * check it for null before calling it.
     */
    private ChatViewCallback listener;
    private LayoutInflater inflater;
    /**
     * Loaded for rows whose direct is not 0; selfAvatar is used for direct 0 rows.
     */
    private String peerAvatar;
    private String selfAvatar;

    public ChatMessageAdapter(Context context, String peerAvatar, String selfAvatar) {
        this.context = context;
        this.peerAvatar = peerAvatar;
        this.selfAvatar = selfAvatar;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void addMessage(ChatMessageResult message){
        // Appends at the end without notifying RecyclerView; the caller must notify, for example
        // with notifyItemInserted(getMessageCount() - 1).
        messages.add(message);
    }

    public void addMessages(List<ChatMessageResult> messagess){
        // Inserts the whole batch before the current first message, keeping the batch's own order;
        // every existing position shifts by messagess.size(), and nothing is notified here.
        messages.addAll(0,messagess);
    }

    public List<ChatMessageResult> getMessages() {
        // Returns the live backing list, so changes made through it change what the adapter shows
        // once it is notified.
        return messages;
    }

    public int getMessageCount(){
        return messages.size();
    }
    
    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id, not a small index: for example, direct 1 with
        // msg_id 2 gives 196609, which maps to item_msg_img_right, and inflateViewHolder inflates
        // that id as it is.
        return layoutForType(messageType(messages.get(position).getDirect(),messages.get(position).getMsg_id()));
    }

    public ChatViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be a layout id produced by getItemViewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(viewType, parent, false);
        return new ChatViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ChatViewHolder holder, int position) {
        fillMessage(holder, messages.get(position),position);
    }

    private void fillMessage(final ChatViewHolder holder, final ChatMessageResult message,int position) {
        // msg_id 4 uses the system layout, which only has the system text view, so the time,
        // avatar and status steps below are skipped.
        if (message.getMsg_id() == 4) {
            holder.findTextView(R.id.tv_msg_system).setText(message.getMsg_text());
            return;
        }
        TextView textView = holder.findTextView(R.id.tv_msg_time);
        // The first row shows its time only while fewer than 20 messages are loaded; with 20 or
        // more it stays hidden.
        if (position == 0){
            if (messages.size() < 20){
                textView.setText(DateUtils.formatSmartTime(message.getPost_data_int()));
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }
        }else {
            // A later row shows its time only if its getPost_data_int is more than 300000 (5 * 60
            // * 1000) above the previous row's. Visibility is set on both branches because holders
            // are recycled.
            if (message.getPost_data_int() - messages.get(position-1).getPost_data_int() > 5 * 60 * 1000){
                textView.setText(DateUtils.formatSmartTime(message.getPost_data_int()));
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }
        }
        SelectableRoundedImageView roundImageView = (SelectableRoundedImageView) holder.findImageView(R.id.iv_head_picture);

        // direct 0 rows get selfAvatar and a click that calls listener.onRefresh(); other rows get
        // peerAvatar.
        if (message.getDirect() == 0) {
            Glide.with(AppContext.getAppContext())
                    .load(selfAvatar)
                    .placeholder(R.mipmap.me_accountpicture)
                    .into(roundImageView);
            roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh();
                }
            });
        } else {
            Glide.with(AppContext.getAppContext())
                    .load(peerAvatar)
                    .placeholder(R.mipmap.me_accountpicture)
                    .into(roundImageView);
        }

        // direct 0 hides both status views. Otherwise loadingType 0 shows the progress bar, 1
        // hides both, and any other value shows the failure icon.
        if (message.getDirect() == 0) {
            holder.setVisible(R.id.progress_status, false);
            holder.setVisible(R.id.iv_msg_fail, false);
        } else {
            if (message.getLoadingType() == 0){
                holder.setVisible(R.id.progress_status, true);
                holder.setVisible(R.id.iv_msg_fail, false);
            }else {
                if (message.getLoadingType() == 1){
                    holder.setVisible(R.id.progress_status, false);
                    holder.setVisible(R.id.iv_msg_fail, false);
                }else {
                    holder.setVisible(R.id.progress_status, false);
                    holder.setVisible(R.id.iv_msg_fail, true);
                }
            }
        }

        // Unknown kinds map to 0 and match no case, so only the time, avatar and status set above
        // are applied.
        switch (messageType(message.getDirect(), message.getMsg_id())) {
            case 131072: // left text
            case 196608: // right text
                TextView contentView = holder.findTextView(R.id.tv_chat_msg);
                // Emoji are drawn at the text view's current text size so they line up with the
                // text.
                contentView.setText(EmojiUtils.replaceWithEmoji(context, message.getMsg_text(), contentView.getTextSize()));
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onMessageBind(holder,message);
                        }
                    }
                });
                break;

            case 131074: // left voice
            case 196610: // right voice
                // The read marker is hidden for isRead 0 and shown for any other value.
                if (message.getIsRead() == 0){
                    holder.setVisible(R.id.iv_msg_read, false);
                }else {
                    holder.setVisible(R.id.iv_msg_read, true);
                }

                RelativeLayout relativeLayout = holder.findLayout(R.id.layout_audio_msg);
                UiHelper uiHelper = new UiHelper(AppContext.getAppContext());
                // The bubble width is set from the message duration by UiHelper.
                uiHelper.adjustWidth(relativeLayout,message.getDuration());
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onMessageBind(holder,message);
                        }
                    }
                });
                break;

            case 131075: // left video
            case 196611: // right video
                SelectableRoundedImageView imageView = (SelectableRoundedImageView) holder.findImageView( R.id.iv_video_cover);
                // A null or empty getWmm_key shows the error image directly without starting a
                // Glide load.
                if (message.getWmm_key() == null || message.getWmm_key().equals("")){
                    imageView.setImageResource(R.mipmap.skill_load_error);
                }else {
                    Glide.with(AppContext.getAppContext())
                            .load(message.getWmm_key())
                            .placeholder(R.mipmap.skill_loading)
                            .error(R.mipmap.skill_load_error)
                            .into(imageView);
                }

                ImageView iconView = holder.findImageView(R.id.iv_btn_play);
                // Play is disabled for loadingType 0 or 2, the values that show the progress bar
                // or the failure icon on direct non-zero rows; only other values attach the play
                // click handler.
                if (message.getLoadingType() == 0 || message.getLoadingType() == 2){
                    iconView.setEnabled(false);
                }else {
                    iconView.setEnabled(true);
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onMessageBind(holder,message);
                            }
                        }
                    });
                }
                break;

            case 131073: // left image
            case 196609: // right image
                SelectableRoundedImageView image = (SelectableRoundedImageView) holder.findImageView(R.id.iv_msg_img);
                if (message.getWmm_key() == null || message.getWmm_key().equals("")){
                    image.setImageResource(R.mipmap.skill_load_error);
                }else {
                    // The view is resized from the file before loading, so the row takes its final
                    // size up front; if getScaledSizeFromFile returns null, the current layout
                    // params stay.
                    int[] sizes = ImageUtils.getScaledSizeFromFile(message.getWmm_key());
                    if (sizes != null){
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        layoutParams.width = sizes[0];
                        layoutParams.height = sizes[1];
                        image.setLayoutParams(layoutParams);
                    }
                    Glide.with(AppContext.getAppContext())
                            .load(message.getWmm_key())
                            .placeholder(R.mipmap.skill_loading)
                            .error(R.mipmap.skill_load_error)
                            .into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onMessageBind(holder,message);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Handlers read this field when clicked, so setting it later still reaches rows that are
     * already bound.
     */
    public void setOnItemClickListener(ChatViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Unknown codes, including 0, fall to item_msg_list_time.
     */
    private int layoutForType(int type) {
        switch (type) {
            case 131073:
                return R.layout.item_msg_img_left;
            case 196609:
                return R.layout.item_msg_img_right;
            case 131072:
                return R.layout.item_msg_text_left;
            case 196608:
                return R.layout.item_msg_text_right;
            case 131074:
                return R.layout.item_msg_audio_left;
            case 196610:
                return R.layout.item_msg_audio_right;
            case 131075:
                return R.layout.item_msg_video_left;
            case 196611:
                return R.layout.item_msg_video_right;
            case 262144:
                return R.layout.item_msg_system_layout;
            default:
                return R.layout.item_msg_list_time;
        }
    }

    // Maps direction and message kind to a row type; 262144 is a system message, 0 is unknown
    private int messageType(int direct, int subType) {
        // Codes put the direction in the high part, 131072 for direct 0 and 196608 otherwise, and
        // add 0 for text, 1 for image, 2 for voice and 3 for video. subType 2 maps to image and 1
        // to voice, so direct 0 with subType 1 gives 131074.
        if (direct == 0) {//left
            if (subType == 0) {
                return 131072;
            } else if (subType == 2) {
                return 131073;
            } else if (subType == 1) {
                return 131074;
            } else if (subType == 3) {
                return 131075;
            } else if (subType == 4) {
                return 262144;
            } else {
                return 0;
            }
        } else {//right
            if (subType == 0) {
                return 196608;
            } else if (subType == 2) {
                return 196609;
            } else if (subType == 1) {
                return 196610;
            } else if (subType == 3) {
                return 196611;
            } else if (subType == 4) {
                return 262144;
            } else {
                return 0;
            }
        }
    }

}
