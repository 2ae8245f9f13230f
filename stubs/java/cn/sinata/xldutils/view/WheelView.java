/*
 * Stand-in for the in-house xldutils library: a vertical picker wheel built in code — a
 * ScrollView of text rows that snaps to the row in the middle and reports the chosen
 * index and text. Written in Java because the app uses its members both as getters and
 * setters (setItems(list), getSeletedItem()) and as Kotlin properties (items = list,
 * seletedItem). The misspelt names are the ones the app calls.
 */
package cn.sinata.xldutils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class WheelView extends ScrollView {
    /** Rows shown above and below the chosen one. */
    private static final int OFFSET = 2;

    private final LinearLayout column;
    private final int rowHeight;
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private Function2<Integer, String, Unit> onWheelViewListener;

    private final Runnable settleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            settle();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = rowHeight * (OFFSET * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** The rows as the wheel lays them out: OFFSET blank rows above and below the items. */
    public List<String> getItems() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            rows.add(((TextView) column.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** Replaces the rows and chooses the first one. */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        column.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            column.addView(row(""));
        }
        for (String item : items) {
            column.addView(row(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            column.addView(row(""));
        }
        selectedIndex = 0;
        scrollTo(0, 0);
        refreshColors();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    /** The chosen row's text, or "" when there are no rows. */
    public String getSeletedItem() {
        return selectedIndex < items.size() ? items.get(selectedIndex) : "";
    }

    public int getSeletion() {
        return selectedIndex;
    }

    /** Chooses row index without telling the listener. */
    public void setSeletion(final int index) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        refreshColors();
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * rowHeight);
            }
        });
    }

    public Function2<Integer, String, Unit> getOnWheelViewListener() {
        return onWheelViewListener;
    }

    /** Called with the index and text of the row chosen by scrolling. */
    public void setOnWheelViewListener(Function2<Integer, String, Unit> listener) {
        this.onWheelViewListener = listener;
    }

    private void settle() {
        if (items.isEmpty()) {
            return;
        }
        int index = Math.round(getScrollY() / (float) rowHeight);
        index = Math.max(0, Math.min(index, items.size() - 1));
        smoothScrollTo(0, index * rowHeight);
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshColors();
            if (onWheelViewListener != null) {
                onWheelViewListener.invoke(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setSingleLine(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        return view;
    }

    private void refreshColors() {
        for (int i = 0; i < items.size(); i++) {
            TextView view = (TextView) column.getChildAt(i + OFFSET);
            view.setTextColor(i == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }
}
