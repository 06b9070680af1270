/*
 * Stand-in for the Tencent TBS (X5) document reader's TbsReaderView, not the real library: the TBS
 * package Maven serves (tbssdk 44286) refuses to build a TbsReaderView ("Current SDK not support
 * TbsReaderView"), so the preview screen could not open. This view takes the file types the reader
 * opens and shows the opened file's name and size; it renders no pages.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TYPES = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");

    private final TextView page;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        page = new TextView(context);
        addView(page);
    }

    /** True for a file type the reader opens. */
    public boolean preOpen(String fileType, boolean unused) {
        return TYPES.contains(fileType.toLowerCase());
    }

    /** Opens "filePath" (with "tempPath" for the reader's own files). */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        page.setText(file.getName() + " (" + file.length() + " B)");
    }

    public void onStop() {
        page.setText("");
    }
}
