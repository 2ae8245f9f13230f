/*
 * Stand-in for the IndexableRecyclerView library (me.yokeyword.indexablerv), which no registry
 * serves. What it does: the adapter the app subclasses for its indexed contact list. It keeps the
 * list given to setDatas (by reference: the caller may refill it and call notifyDataSetChanged),
 * groups the entities by index letter (first character of getFieldIndexBy(), uppercased; A-Z,
 * anything else under "#", which comes last), sorts groups and, inside a group, by the index text,
 * and shows one title row per group followed by its content rows. A click on a content row reaches
 * the OnItemContentClickListener. The subclass creates and binds the title and content rows.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    /** Click on a content row: the view, the entity's position in the list given to setDatas,
     *  the row's position in the shown list (titles included), and the entity. */
    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    static final String OTHER_INDEX = "#";
    static final int TYPE_TITLE = 2147483646;
    static final int TYPE_CONTENT = 2147483645;

    private List<T> datas;
    private OnItemContentClickListener<T> contentClickListener;
    private final Bridge bridge = new Bridge();
    private final List<Row<T>> rows = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Shows this list; it is read again on every notifyDataSetChanged(). */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.contentClickListener = listener;
    }

    /** Re-reads the list given to setDatas, regroups it and refreshes the shown rows. */
    public void notifyDataSetChanged() {
        rebuildRows();
        bridge.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ used by IndexableLayout

    RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerAdapter() {
        return bridge;
    }

    /** Index letters in shown order, each with the position of its title row. */
    List<String> indexLetters() {
        List<String> letters = new ArrayList<>();
        for (Row<T> r : rows) {
            if (r.entity == null) {
                letters.add(r.title);
            }
        }
        return letters;
    }

    int titlePosition(String letter) {
        for (int i = 0; i < rows.size(); i++) {
            Row<T> r = rows.get(i);
            if (r.entity == null && r.title.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    static String indexLetterOf(IndexableEntity entity) {
        String text = entity == null ? null : entity.getFieldIndexBy();
        if (text == null || text.isEmpty()) {
            return OTHER_INDEX;
        }
        char c = Character.toUpperCase(text.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : OTHER_INDEX;
    }

    // ------------------------------------------------------------------ internals

    private static final class Row<T> {
        final String title;        // index letter of the group
        final T entity;            // null for a title row
        final int originalPosition;

        Row(String title, T entity, int originalPosition) {
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private void rebuildRows() {
        rows.clear();
        if (datas == null) {
            return;
        }
        List<Row<T>> contents = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            T e = datas.get(i);
            if (e != null) {
                contents.add(new Row<>(indexLetterOf(e), e, i));
            }
        }
        Collections.sort(contents, (a, b) -> {
            int byLetter = letterOrder(a.title) - letterOrder(b.title);
            if (byLetter != 0) {
                return byLetter;
            }
            return indexText(a.entity).compareToIgnoreCase(indexText(b.entity));
        });
        String current = null;
        for (Row<T> r : contents) {
            if (!r.title.equals(current)) {
                current = r.title;
                rows.add(new Row<T>(current, null, -1));
            }
            rows.add(r);
        }
    }

    private static int letterOrder(String letter) {
        return OTHER_INDEX.equals(letter) ? 'Z' + 1 : letter.charAt(0);
    }

    private static String indexText(IndexableEntity e) {
        String s = e.getFieldIndexBy();
        return s == null ? "" : s;
    }

    private final class Bridge extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).entity == null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || position >= rows.size()
                        || contentClickListener == null) {
                    return;
                }
                Row<T> r = rows.get(position);
                if (r.entity != null) {
                    contentClickListener.onItemClick(v, r.originalPosition, position, r.entity);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row<T> r = rows.get(position);
            if (r.entity == null) {
                onBindTitleViewHolder(holder, r.title);
            } else {
                onBindContentViewHolder(holder, r.entity);
            }
        }
    }
}
