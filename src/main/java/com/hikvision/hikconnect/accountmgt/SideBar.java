/*
 * Draws 27 index symbols, '#' then A to Z, in equal vertical cells and maps the Y of a touch to
 * one of them. While a finger is down or moving, changing symbol updates the highlight, the hint
 * text and the list position. Lifting or cancelling clears the highlight and hides the hint.
 * scrollTo first looks for a matching section in a SectionIndexer adapter, and otherwise scans the
 * rows by the first letter of each name.
 */
package com.hikvision.hikconnect.accountmgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.PinyinUtil;

/**
 * A-Z index beside a list of names. Touching a letter shows it in the hint text and scrolls the
 * list to the first row whose name starts with it (or, when none does, with the nearest letter
 * after it).
 */
public class SideBar extends View {
    private static final char[] LETTERS = {'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView textView;
    /**
     * -1 while nothing is touched. onDraw highlights the cell at this index.
     */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp in pixels: with a scaledDensity of 3.0 the letters are 33 px.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The hint that shows the touched letter; hidden while nothing is touched.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
        textView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each symbol gets one 27th of the height; on a 540 px view a cell is 20 px.
        float cell = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2.0f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? 0xff1e88e5 : Color.GRAY);
            // Subtracting half of descent plus ascent (ascent is negative) puts the text's
            // vertical middle on the centre of the cell.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y over height picks a cell. On a 540 px view, y 105 gives 105/540*27 = 5.25, so cell 5,
        // 'E'. The clamp keeps drags above or below the view at '#' or 'Z'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Repeated events inside one cell do nothing, so the list is not repositioned on
                // every small move.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (textView != null) {
                        textView.setText(String.valueOf(LETTERS[index]));
                        textView.setVisibility(View.VISIBLE);
                    }
                    scrollTo(LETTERS[index]);
                    invalidate();
                }
                // Returning true on down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(char letter) {
        // Does nothing until a list with an adapter has been set.
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            if (sections != null) {
                for (int i = 0; i < sections.length; i++) {
                    // Sections are compared by their String form, ignoring case.
                    if (String.valueOf(letter).equalsIgnoreCase(String.valueOf(sections[i]))) {
                        listView.setSelection(indexer.getPositionForSection(i));
                        return;
                    }
                }
            }
        }
        // When no section matches, '#' goes to the top of the list.
        if (letter == '#') {
            listView.setSelection(0);
            return;
        }
        // The scan keeps the first row with the smallest first letter after the touched one. For
        // example, touching 'C' with rows starting B, E, D selects the first D row. If no row
        // starts at or after the letter, the list does not move.
        int best = -1;
        char bestLetter = Character.MAX_VALUE;
        for (int position = 0; position < adapter.getCount(); position++) {
            char first = firstLetter(adapter.getItem(position));
            // An exact match returns at the first such row.
            if (first == letter) {
                listView.setSelection(position);
                return;
            }
            if (first > letter && first < bestLetter) {
                bestLetter = first;
                best = position;
            }
        }
        if (best != -1) {
            listView.setSelection(best);
        }
    }

    /**
     * AreaItem rows use their name and any other item uses its String form. A null or blank name
     * counts as '#'.
     */
    private static char firstLetter(Object item) {
        String name = item instanceof AreaItem ? ((AreaItem) item).getName() : String.valueOf(item);
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        // The trimmed name goes through PinyinUtil.firstLetter and is upper-cased, so a lower-case
        // result still matches its capital.
        return Character.toUpperCase(PinyinUtil.firstLetter(name.trim()));
    }
}
