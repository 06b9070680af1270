/*
 * Common ViewHolder base so MessageAdapter can return header and conversation holders from one
 * method.
 */
package com.jallenix.cloudmaster.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MessageBaseHolder extends RecyclerView.ViewHolder {

    public MessageBaseHolder(View itemView) {
        super(itemView);
    }

}
