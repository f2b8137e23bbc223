/*
 * Builds a paged emoticon panel in which each ViewPager page is a GridView of up to nine faces
 * plus a trailing delete cell. Tapping a face inserts its code into the EditText at the cursor as
 * an ImageSpan, so the text holds the code while the user sees the picture; the delete cell
 * removes a whole face code, or else one character, before the cursor. FACE_CODES and FACE_IDS are
 * parallel arrays, and both adapters index them by page start plus cell position.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛表情：论坛(Discuz)默认表情代码与表情图片的对应，以及评论输入框下方的表情翻页面板。
 * 点击表情时在输入框光标处插入表情代码(显示为表情图片)，发送的内容中是表情代码，由论坛转换为图片。
 */
public class ForumFaceUtil {

    /** 表情代码 */
    private static final String[] FACE_CODES = {
            ":)", ":(", ":D", ":'(", ":@", ":o", ":P", ":$",
            ";P", ":L", ":Q", ":lol", ":loveliness:", ":funk:", ":curse:", ":dizzy:",
            ":shutup:", ":sleepy:", ":hug:", ":victory:", ":time:", ":kiss:", ":handshake", ":call:"
    };

    /** 表情图片，与FACE_CODES一一对应 */
    private static final int[] FACE_IDS = {
            R.drawable.forum_face_smile, R.drawable.forum_face_sad, R.drawable.forum_face_biggrin,
            R.drawable.forum_face_cry, R.drawable.forum_face_huffy, R.drawable.forum_face_shocked,
            R.drawable.forum_face_tongue, R.drawable.forum_face_shy, R.drawable.forum_face_titter,
            R.drawable.forum_face_sweat, R.drawable.forum_face_mad, R.drawable.forum_face_lol,
            R.drawable.forum_face_loveliness, R.drawable.forum_face_funk, R.drawable.forum_face_curse,
            R.drawable.forum_face_dizzy, R.drawable.forum_face_shutup, R.drawable.forum_face_sleepy,
            R.drawable.forum_face_hug, R.drawable.forum_face_victory, R.drawable.forum_face_time,
            R.drawable.forum_face_kiss, R.drawable.forum_face_handshake, R.drawable.forum_face_call
    };

    /** 每页表情数，每页最后一格为删除键 */
    private static final int PAGE_SIZE = 9;
    /**
     * With nine faces plus the delete cell, a page fills exactly two rows of five.
     */
    private static final int COLUMNS = 5;

    /**
     * 初始化表情面板
     * 
     * @param context
     * @param viewPager 表情翻页控件
     * @param editText 评论输入框
     * @param listener 翻页监听，用于切换页码指示
     */
    public static void initFaceViewPager(Context context, ViewPager viewPager, EditText editText,
            ViewPager.OnPageChangeListener listener) {
        if (viewPager == null) {
            return;
        }
        List<View> pages = new ArrayList<View>();
        // Ceiling division: (24 + 9 - 1) / 9 = 3 pages for the 24 codes.
        int pageCount = (FACE_CODES.length + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(context, i, editText));
        }
        viewPager.setAdapter(new FacePagerAdapter(pages));
        if (listener != null) {
            // setOnPageChangeListener holds a single listener, so this replaces any listener set
            // earlier on the pager.
            viewPager.setOnPageChangeListener(listener);
        }
    }

    private static View createPage(final Context context, int page, final EditText editText) {
        final int start = page * PAGE_SIZE;
        // The last page is partial: on page 2, start = 18 and count = min(9, 24 - 18) = 6.
        final int count = Math.min(PAGE_SIZE, FACE_CODES.length - start);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(Util.dpToPixel(context, 8));
        gridView.setAdapter(new FaceGridAdapter(context, start, count));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editText == null) {
                    return;
                }
                // Cell positions run from 0 to count; position count is the delete cell that
                // FaceGridAdapter appends.
                if (position < count) {
                    insertFace(context, editText, start + position);
                } else {
                    deleteFace(editText);
                }
            }
        });
        return gridView;
    }

    /**
     * 在光标处插入表情代码，并以表情图片显示
     */
    private static void insertFace(Context context, EditText editText, int index) {
        String code = FACE_CODES[index];
        SpannableString spannable = new SpannableString(code);
        Drawable drawable = context.getResources().getDrawable(FACE_IDS[index]);
        // The picture is drawn at 1.3 times the text size so it lines up with the typed text
        // around it.
        int size = (int) (editText.getTextSize() * 1.3f);
        drawable.setBounds(0, 0, size, size);
        // The span covers the whole code, so the Editable keeps the plain code text for sending
        // while displaying the picture.
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, code.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getText();
        // getSelectionStart is -1 when the field has no cursor; clamping to 0 inserts the face at
        // the start in that case.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        editable.insert(cursor, spannable);
    }

    /**
     * 删除光标前的一个表情(整个表情代码)或一个字符
     */
    private static void deleteFace(EditText editText) {
        Editable editable = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        // Only a span ending exactly at the cursor counts, so ":lol" spanning 5 to 9 with the
        // cursor at 9 loses all four characters at once.
        ImageSpan[] spans = editable.getSpans(end - 1, end, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (editable.getSpanEnd(span) == end) {
                int spanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.delete(spanStart, end);
                return;
            }
        }
        // No face ends at the cursor, so a single character is removed.
        editable.delete(end - 1, end);
    }

    /**
     * Supplies one page's cells: mCount faces beginning at mStart in the shared arrays, followed
     * by the delete cell.
     */
    private static class FaceGridAdapter extends BaseAdapter {
        private Context mContext;
        private int mStart;
        private int mCount;

        FaceGridAdapter(Context context, int start, int count) {
            this.mContext = context;
            this.mStart = start;
            this.mCount = count;
        }

        @Override
        public int getCount() {
            // 最后一格为删除键
            return mCount + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no code, so it returns null.
            return position < mCount ? FACE_CODES[mStart + position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are ImageViews created here, so the cast is safe and only the image
            // needs resetting.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                int size = Util.dpToPixel(mContext, 32);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            if (position < mCount) {
                imageView.setImageResource(FACE_IDS[mStart + position]);
            } else {
                imageView.setImageResource(R.drawable.forum_face_delete);
            }
            return imageView;
        }
    }

    /**
     * Serves the prebuilt page views in order; the same view objects are added and removed as the
     * user pages.
     */
    private static class FacePagerAdapter extends PagerAdapter {
        private List<View> mPages;

        FacePagerAdapter(List<View> pages) {
            this.mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view on destroy lets instantiateItem add the same view again later
            // without it already having a parent.
            container.removeView((View) object);
        }
    }
}
