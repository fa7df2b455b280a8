package com.valronia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A vertical list that does not scroll on its own: one row per item of its adapter, each row
 * inflated from the adapter's layout and bound by the adapter. A row click goes to the adapter's
 * item click listener; after each row is bound the adapter's item callback (under whichever of its
 * names it was set) sees the row too.
 */
public class VerticalListLayout extends LinearLayout {

    private Adapter<?> adapter;

    public VerticalListLayout(Context context) {
        this(context, null);
    }

    public VerticalListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.addRows(this);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }

    public interface OnBindListener<T> {
        void onBind(int position, View itemView, T item);
    }

    public interface ItemListener<T> {
        void bindItem(int position, View itemView, T item);
    }

    public interface ItemCallback<T> {
        void bindView(int position, View view, T item);
    }

    /** Callers implement it as either bindItem or onBindItem. */
    public interface ItemBinder<T> {
        default void bindItem(int position, View itemView, T item) {
            onBindItem(position, itemView, item);
        }

        default void onBindItem(int position, View itemView, T item) {
        }
    }

    /**
     * Rows come from {@link #getLayoutId()} (or {@link #getLayoutRes()}) and are bound by
     * {@link #bindView} (or {@link #bindItem} or {@link #onBind}); a subclass overrides one name of
     * each.
     */
    public abstract static class Adapter<T> {
        private final List<T> list;
        private OnItemClickListener<T> clickListener;
        private OnBindListener<T> bindListener;
        private ItemListener<T> itemListener;
        private ItemCallback<?> itemCallback;
        private ItemBinder<T> itemBinder;

        public Adapter(List<T> list) {
            this.list = list;
        }

        public int getLayoutId() {
            return getLayoutRes();
        }

        public int getLayoutRes() {
            return 0;
        }

        public void bindView(int position, View view, T item) {
            bindItem(position, view, item);
        }

        public void bindItem(int position, View itemView, T item) {
            onBind(position, itemView, item);
        }

        public void onBind(int position, View view, T item) {
        }

        public void setOnItemClickListener(OnItemClickListener<T> listener) {
            this.clickListener = listener;
        }

        public void setOnBindListener(OnBindListener<T> listener) {
            this.bindListener = listener;
        }

        public void setItemListener(ItemListener<T> listener) {
            this.itemListener = listener;
        }

        public void setItemCallback(ItemCallback<?> callback) {
            this.itemCallback = callback;
        }

        public void setItemBinder(ItemBinder<T> binder) {
            this.itemBinder = binder;
        }

        @SuppressWarnings("unchecked")
        void addRows(final VerticalListLayout parent) {
            if (list == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                final T item = list.get(i);
                final View row = inflater.inflate(getLayoutId(), parent, false);
                bindView(position, row, item);
                if (bindListener != null) {
                    bindListener.onBind(position, row, item);
                }
                if (itemListener != null) {
                    itemListener.bindItem(position, row, item);
                }
                if (itemCallback != null) {
                    ((ItemCallback<T>) itemCallback).bindView(position, row, item);
                }
                if (itemBinder != null) {
                    itemBinder.bindItem(position, row, item);
                }
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position, row, item);
                        }
                    }
                });
                parent.addView(row);
            }
        }
    }

    public abstract static class ItemAdapter<T> extends Adapter<T> {
        public ItemAdapter(List<T> list) {
            super(list);
        }
    }
}
