package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for StickyGridHeaders' StickyGridHeadersGridView (not served here). Given a
 * StickyGridHeadersSimpleAdapter, it groups neighbouring items with the same header id into
 * sections: each section starts on a new row with its header across the whole width, and its
 * last row is filled out with empty cells. Item clicks report the adapter's own positions. The
 * header scrolls with its section (it does not stick to the top). As a Pullable it allows a pull
 * down at the top and a pull up at the end, each only while enabled.
 */
public class StickyGridHeadersGridView extends GridView implements Pullable {

    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;

    private SectionAdapter mSections;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mSections = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter, Math.max(1, getNumColumns()));
            super.setAdapter(mSections);
        } else {
            mSections = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSections == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (mSections.positions[position] >= 0) {
                    View itemView = ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : view;
                    listener.onItemClick(parent, itemView, mSections.positions[position], id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSections != null && getNumColumns() > 0 && getNumColumns() != mSections.columns) {
            mSections.columns = getNumColumns();
            mSections.rebuild();
        }
    }

    public void setCanPullDown(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0 || getChildAt(0) == null) {
            return mCanPullDown;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0 && mCanPullDown;
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0) {
            return false;
        }
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getMeasuredHeight() && mCanPullUp;
    }

    /**
     * The grid's own cells: the adapter's items, section headers, and empty fillers. Every cell
     * is a Cell, which keeps a row of cells at one height.
     */
    private final class SectionAdapter extends BaseAdapter {

        static final int HEADER = -1;
        static final int FILLER = -2;

        final StickyGridHeadersSimpleAdapter inner;
        int columns;
        /**
         * For each cell: the adapter position of its item, or HEADER or FILLER.
         */
        int[] positions = new int[0];
        /**
         * For each cell: the adapter position of the first item of its section.
         */
        int[] sections = new int[0];
        final SparseIntArray rowHeights = new SparseIntArray();

        SectionAdapter(StickyGridHeadersSimpleAdapter inner, int columns) {
            this.inner = inner;
            this.columns = columns;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                }
            });
            build();
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            List<int[]> cells = new ArrayList<>();
            int sectionStart = 0;
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    sectionStart = i;
                    while (cells.size() % columns != 0) {
                        cells.add(new int[]{FILLER, cells.get(cells.size() - 1)[1]});
                    }
                    cells.add(new int[]{HEADER, i});
                    for (int c = 1; c < columns; c++) {
                        cells.add(new int[]{FILLER, i});
                    }
                }
                cells.add(new int[]{i, sectionStart});
            }
            positions = new int[cells.size()];
            sections = new int[cells.size()];
            for (int i = 0; i < cells.size(); i++) {
                positions[i] = cells.get(i)[0];
                sections[i] = cells.get(i)[1];
            }
            rowHeights.clear();
        }

        @Override
        public int getCount() {
            return positions.length;
        }

        @Override
        public Object getItem(int position) {
            return positions[position] >= 0 ? inner.getItem(positions[position]) : null;
        }

        @Override
        public long getItemId(int position) {
            return positions[position] >= 0 ? inner.getItemId(positions[position]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return positions[position] >= 0 && inner.isEnabled(positions[position]);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = positions[position];
            if (kind == HEADER) {
                return inner.getViewTypeCount();
            } else if (kind == FILLER) {
                return inner.getViewTypeCount() + 1;
            }
            return inner.getItemViewType(kind);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(parent.getContext());
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            int kind = positions[position];
            View content = null;
            if (kind == HEADER) {
                content = inner.getHeaderView(sections[position], old, cell);
            } else if (kind >= 0) {
                content = inner.getView(kind, old, cell);
            }
            if (content != old) {
                cell.removeAllViews();
                if (content != null) {
                    cell.addView(content);
                }
            } else if (content == null) {
                cell.removeAllViews();
            }
            cell.row = position / columns;
            cell.header = kind == HEADER;
            return cell;
        }

        /**
         * One grid cell. A header is laid out across the grid's whole width (the grid does not
         * clip it); a filler takes the height of the cells before it in its row, since the grid
         * starts the next row below the last cell of a row.
         */
        private final class Cell extends FrameLayout {

            int row;
            boolean header;

            Cell(Context context) {
                super(context);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                if (child == null) {
                    setMeasuredDimension(width, rowHeights.get(row));
                    return;
                }
                int childWidth = header ? StickyGridHeadersGridView.this.getWidth()
                        - StickyGridHeadersGridView.this.getPaddingLeft()
                        - StickyGridHeadersGridView.this.getPaddingRight() : width;
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(childWidth, width), MeasureSpec.EXACTLY),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                                child.getLayoutParams().height));
                int height = child.getMeasuredHeight();
                rowHeights.put(row, Math.max(height, rowHeights.get(row)));
                setMeasuredDimension(width, height);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                if (child != null) {
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }
    }
}
