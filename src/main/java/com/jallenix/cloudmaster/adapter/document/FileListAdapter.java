/*
 * Lists file records with name, time and size, and picks a pdf or word icon from the file name.
 * setData swaps in the caller's list and redraws; no click handling is attached here.
 */
package com.jallenix.cloudmaster.adapter.document;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.model.base.AddFileInfoResult;
import com.jallenix.cloudmaster.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Local pdf/word files with date and size; taps are handled by the list's own item click.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    private List<AddFileInfoResult> files = new ArrayList<>();

    public void setData(List<AddFileInfoResult> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(AppContext.inflateLayoutWithParent(R.layout.item_cloud_document_download_history_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        AddFileInfoResult file = files.get(position);
        holder.title.setText(file.getName());
        holder.date.setText(file.getTime());
        // The size is shown as the stored value divided by 1024, with a KB suffix.
        holder.size.setText(file.getSize() / 1024 + "KB");
        // The name is lowercased before the check, so "Report.PDF" gets the pdf icon; every other
        // name, .doc or .txt alike, gets the word icon.
        holder.type.setImageResource(file.getName().toLowerCase().endsWith(".pdf") ? R.mipmap.me_favorite_pdf : R.mipmap.me_favorite_word);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        TextView title, date, size;
        ImageView type;

        FileHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_download_document_item_title);
            date = (TextView) itemView.findViewById(R.id.tv_download_document_item_date);
            // The size text goes into the view this layout names integral.
            size = (TextView) itemView.findViewById(R.id.tv_download_document_item_integral);
            type = (ImageView) itemView.findViewById(R.id.iv_download_document_item_type);
        }
    }
}
