package com.jallenix.cloudmaster.view.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.emoji.EmojiBean;
import com.jallenix.cloudmaster.model.emoji.EmojiModel;
import com.jallenix.cloudmaster.model.emoji.EmojiResult;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    private static List<EmojiBean> emojis;
    private static EmojiModel emojiModel;
    private static Map<String, Integer> emojiIndex;

    static {
        // Runs at class initialization, so the first use of EmojiUtils reads and parses the asset
        // on the calling thread. getEmojis reloads only while the list is still null.
        loadEmojis();
    }

    static List<EmojiBean> getEmojis() {
        if (emojis == null) {
            loadEmojis();
        }
        return emojis;
    }

    private static void loadEmojis() {
        Gson gson = new Gson();
        emojiModel = gson.fromJson(readEmojiJson(), EmojiModel.class);
        emojis = new ArrayList<>();
        emojiIndex = new HashMap<>();

        // Each name maps to a drawable id looked up by its png name; getIdentifier returns 0 when
        // no such drawable exists, and that 0 is stored too. A duplicate name keeps the last id in
        // emojiIndex but appears twice in emojis.
        for (int i = 0; i < emojiModel.getArray().getDict().size(); ++i) {
            EmojiResult result = emojiModel.getArray().getDict().get(i);
            EmojiBean bean = new EmojiBean();
            Resources resources = AppContext.getScaledResources();
            int resId = resources.getIdentifier(result.getPng(), "drawable", AppContext.getAppContext().getPackageName());
            bean.setResIndex(resId);
            bean.setEmojiName(result.getChs());
            emojis.add(bean);
            emojiIndex.put(result.getChs(), resId);
        }
    }

    private static String readEmojiJson() {
        AssetManager assets = AppContext.getAppContext().getAssets();
        try {
            InputStream is = assets.open("emojiJson.txt");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            // Only the first line is read, so the asset must hold the whole JSON on one line.
            String json = bf.readLine();
            is.close();
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // The first pass decodes only the bounds to learn the source size, and the second decodes
        // pixels at the chosen sample size.
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // Takes the smaller of the two rounded ratios, so neither side drops far below the
        // request, e.g. 200x100 into 50x50 gives 4 and 2, so 2. Images already within bounds stay
        // at 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 32 dp at density 1.5 gives 48 px.
        return (int) (dp * density + 0.5f);
    }

    public static SpannableString replaceWithEmoji(Context context, String source, float textSize) {
        Resources resources = context.getResources();
        SpannableString spannableString = new SpannableString(source);
        // Matches a bracketed run of CJK ideographs or word characters, such as "[smile]".
        Pattern pattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            Integer id = EmojiUtils.getEmojiResId(key);
            // null means the bracketed text is not a known key and stays as plain text. 0 means
            // the key is known but has no drawable.
            if (id != null) {
                if (id == 0)
                    continue;
                // The emoji is drawn at 1.3 times the text size, e.g. 20 px text gives a 26 px
                // square.
                int width = (int) ((float) textSize * 13 / 10);
                int height = (int) ((float) textSize * 13 / 10);
                Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                spannableString.setSpan(new ImageSpan(context, bitmap), start, start + key.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static Integer getEmojiResId(String key) {
        return emojiIndex.get(key);
    }

}
