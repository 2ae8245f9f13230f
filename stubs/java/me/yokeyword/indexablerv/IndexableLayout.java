/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * serves. What it does: a FrameLayout holding a RecyclerView that shows an IndexableAdapter's
 * grouped rows, plus a narrow letter bar on the right edge: touching a letter scrolls to that
 * group's title row and, once setOverlayStyle_MaterialDesign(color) was called, shows the letter
 * in a bubble of that color in the middle of the list while the finger is down.
 * Members are the ones the app calls: setLayoutManager, setOverlayStyle_MaterialDesign, setAdapter.
 */
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's bridge supplies the RecyclerView's rows, and refreshBar is registered on that
 * bridge, so every notifyDataSetChanged reloads the bar's letters and the bar stays in step with
 * the groups shown. A touch on the bar maps its height to a letter, and titlePosition then finds
 * that group's title row to scroll to. Unlike the library, this stub never pins a title row at the
 * top while the list scrolls.
 */
public class IndexableLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private TextView overlay;
    private IndexableAdapter<?> adapter;

    private final RecyclerView.AdapterDataObserver refreshBar = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            indexBar.setLetters(adapter == null ? new ArrayList<String>() : adapter.indexLetters());
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Shows the touched letter in a round bubble of this color while the letter bar is touched. */
    public void setOverlayStyle_MaterialDesign(int color) {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setGravity(Gravity.CENTER);
            overlay.setTextColor(Color.WHITE);
            overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            overlay.setVisibility(GONE);
            addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(color);
        overlay.setBackground(bubble);
    }

    /**
     * When no LayoutManager was set, this stub falls back to a vertical LinearLayoutManager. The
     * library instead requires setLayoutManager to be called first.
     */
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerAdapter().unregisterAdapterDataObserver(refreshBar);
        }
        this.adapter = adapter;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (adapter == null) {
            recyclerView.setAdapter(null);
            indexBar.setLetters(new ArrayList<String>());
            return;
        }
        adapter.recyclerAdapter().registerAdapterDataObserver(refreshBar);
        recyclerView.setAdapter(adapter.recyclerAdapter());
        indexBar.setLetters(adapter.indexLetters());
    }

    private void scrollToLetter(String letter) {
        if (adapter == null) {
            return;
        }
        int position = adapter.titlePosition(letter);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private void showOverlay(String letter) {
        if (overlay == null) {
            return;
        }
        if (letter == null) {
            overlay.setVisibility(GONE);
        } else {
            overlay.setText(letter);
            overlay.setVisibility(VISIBLE);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The letters of the groups present, drawn top to bottom; touch scrolls to a group. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> letters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                    context.getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> letters) {
            this.letters = letters;
            setVisibility(letters.isEmpty() ? GONE : VISIBLE);
            invalidate();
        }

        private float rowHeight() {
            float byText = paint.getTextSize() * 1.6f;
            return letters.isEmpty() ? 0 : Math.min(byText, (float) getHeight() / letters.size());
        }

        private float top() {
            return (getHeight() - rowHeight() * letters.size()) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float h = rowHeight();
            float y = top();
            float x = getWidth() / 2f;
            for (String letter : letters) {
                canvas.drawText(letter, x, y + h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
                y += h;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    float h = rowHeight();
                    int index = h <= 0 ? 0 : (int) ((event.getY() - top()) / h);
                    index = Math.max(0, Math.min(letters.size() - 1, index));
                    String letter = letters.get(index);
                    scrollToLetter(letter);
                    showOverlay(letter);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    showOverlay(null);
                    return true;
                default:
                    return true;
            }
        }
    }
}
