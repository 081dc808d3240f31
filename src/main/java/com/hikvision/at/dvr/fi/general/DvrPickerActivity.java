/*
 * Lists the DVRs stored through Shared, grouped under the brand their host series belongs to, in a
 * three-column grid where each brand header spans a full row. onCreate loads the stored DVRs into
 * a GroupedList and, if none could be listed, starts ConnectionActivity for a result; the addition
 * button starts it the same way. A successful result reloads the list from Shared, while any other
 * result closes this screen if it is still empty. Tapping a DVR opens EntryActivity for it, and
 * its deletion button removes it through Shared. Deletion and a successful connection both rebuild
 * the grid through mutateData.
 */
package com.hikvision.at.dvr.fi.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.app.AbsFragmentActivity;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.at.dvr.fi.vehicle.idea.Brand;
import com.hikvision.at.dvr.fi.vehicle.idea.Series;
import com.hikvision.at.widget.SimpleDecoration;
import com.hikvision.util.Objects;
import com.hikvision.widget.Views;

import java.util.List;

public final class DvrPickerActivity extends AbsFragmentActivity {

    @NonNull
    private static final String TAG = DvrPickerActivity.class.getSimpleName();

    /**
     * Marks the ConnectionActivity launch so onActivityResult can route its result to
     * onConnectionActivityResult.
     */
    private static final int REQUEST_CODE_CONNECTION = 0xFC;

    private static final int VIEW_TYPE_GROUP = 0;

    private static final int VIEW_TYPE_ELEMENT = 1;

    @NonNull
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back: {
                    finish();
                    break;
                }
                case R.id.ib_addtion: {
                    startConnectionActivity();
                    break;
                }
            }
        }

    };

    /**
     * Brands are the groups and DVRs the elements, laid out as one flat positional sequence. The
     * adapter, the span lookup and the item click handlers all read it.
     */
    @NonNull
    private final GroupedList<Brand, Dvr> mGroupedList = GroupedList.newInstance();

    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            // A brand header spans all 3 grid columns and a DVR takes one. For example, a brand
            // with two DVRs gives a header row, then a row with two filled cells and one empty
            // cell.
            return mGroupedList.isGroup(position) ? 3 : 1;
        }

    };

    @NonNull
    private final Adapter mAdapter = new Adapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_dvr_picker);
        findViewById(R.id.ib_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.ib_addtion).setOnClickListener(mOnClickListener);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mAdapter);
        final GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(mSpanSizeLookup);
        recyclerView.setLayoutManager(manager);
        final int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.connection_dvr_space_horizontal);
        final int verticalSpace = getResources().getDimensionPixelSize(R.dimen.connection_dvr_space_vertical);
        final SimpleDecoration decoration = SimpleDecoration.builder().horizontalSpace(horizontalSpace).verticalSpace(
              verticalSpace).build();
        recyclerView.addItemDecoration(decoration);

        // Loaded after the RecyclerView is set up, then checked. With nothing to show, the user is
        // sent straight to ConnectionActivity.
        final List<Dvr> dvrs = Shared.of(this).getConnectedDvrs();
        DvrPickerActivity.fill(mGroupedList, dvrs);

        if (isThereNoDvr()) {
            startConnectionActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than the connection one are left to the superclass call above.
        switch (requestCode) {
            case REQUEST_CODE_CONNECTION: {
                onConnectionActivityResult(resultCode, data);
                break;
            }
        }
    }

    /**
     * Counts only the DVRs that fill placed under a brand. Stored DVRs whose series matches no
     * brand key therefore still count as none.
     */
    private boolean isThereNoDvr() {
        return mGroupedList.elementsSize() == 0;
    }

    private void onPick(@NonNull Dvr dvr) {
        startEntryActivity(dvr);
    }

    private void startConnectionActivity() {
        ConnectionActivity.builder().asStarter().forResult().requestCode(REQUEST_CODE_CONNECTION).startFrom(this);
    }

    /**
     * RESULT_OK means the stored list may have changed, so it is read again from Shared and the
     * grid rebuilt.
     */
    private void onConnectionActivityResult(int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                final List<Dvr> dvrs = Shared.of(this).getConnectedDvrs();
                mutateData(dvrs);
                break;
            }
            default: {
                // When ConnectionActivity returns without success and nothing is listed, this
                // screen closes instead of showing an empty grid.
                if (isThereNoDvr()) {
                    finish();
                }
                return ;
            }
        }
    }

    private void startEntryActivity(@NonNull Dvr dvr) {
        EntryActivity.builder().dvr(dvr).asStarter().startFrom(this);
    }

    private void onDelete(@NonNull Dvr dvr) {
        final Shared shared = Shared.of(this);
        // deleteConnectedDvr returns the list that is displayed next, so the grid is rebuilt from
        // it rather than by removing a single row.
        final List<Dvr> dvrs = shared.deleteConnectedDvr(dvr);
        mutateData(dvrs);
    }

    /**
     * The list is cleared first because fill only appends. notifyDataSetChanged then redraws every
     * row, since the positions of headers and DVRs can all shift.
     */
    private void mutateData(List<Dvr> dvrs) {
        mGroupedList.clear();
        DvrPickerActivity.fill(mGroupedList, dvrs);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Walks brands in the key order of Generals.BRAND_SERIES_MAP and, for each brand, the DVRs in
     * list order. A DVR is added under a brand when Brand.matched of its host series equals that
     * brand. A DVR matching no key is left out, and a brand with no matching DVR never reaches
     * add.
     */
    private static void fill(@NonNull GroupedList<Brand, Dvr> groupedList, @NonNull List<Dvr> dvrs) {
        for (Brand brand : Generals.BRAND_SERIES_MAP.keySet()) {
            for (Dvr dvr : dvrs) {
                if (brand.equals(Brand.matched(dvr.getHostSeries()))) {
                    groupedList.add(brand, dvr);
                }
            }
        }
    }

    private static final class BrandItem extends RecyclerView.ViewHolder {

        @NonNull
        private final ImageView mLogoIV;

        private BrandItem(@NonNull View itemView) {
            super(itemView);
            this.mLogoIV = Views.findViewFrom(itemView, R.id.iv_logo);
        }
    }

    private final class SeriesItem extends RecyclerView.ViewHolder {

        @NonNull
        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time so it matches the adapter's current rows. The whole item and
                // the deletion button share this listener and are told apart by view id.
                final int position = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.item: {
                        onPick(mAdapter.getDvrItem(position));
                        break;
                    }
                    case R.id.ib_deletion: {
                        onDelete(mAdapter.getDvrItem(position));
                        break;
                    }
                }
            }

        };

        @NonNull
        private final TextView mNameTV;

        @NonNull
        private final TextView mDescriptionTV;

        @NonNull
        private final ImageButton mDeletionIB;

        private SeriesItem(@NonNull View itemView) {
            super(itemView);
            this.mNameTV = Views.findViewFrom(itemView, R.id.tv_name);
            this.mDescriptionTV = Views.findViewFrom(itemView, R.id.tv_description);
            this.mDeletionIB = Views.findViewFrom(itemView, R.id.ib_deletion);
            itemView.setOnClickListener(mOnClickListener);
            mDeletionIB.setOnClickListener(mOnClickListener);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            final int viewType;
            // Every valid position is either a brand header or a DVR. Anything else lies outside
            // the grouped list and is rejected.
            if (mGroupedList.isGroup(position)) {
                viewType = VIEW_TYPE_GROUP;
            } else if (mGroupedList.isElements(position)) {
                viewType = VIEW_TYPE_ELEMENT;
            } else {
                throw new IllegalArgumentException("Unknown position:" + position);
            }
            return viewType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            final RecyclerView.ViewHolder holder;
            switch (viewType) {
                case VIEW_TYPE_GROUP: {
                    holder = new BrandItem(
                          LayoutInflater.from(context).inflate(R.layout.item_brand, viewGroup, false));
                    break;
                }
                case VIEW_TYPE_ELEMENT: {
                    holder = new SeriesItem(
                          LayoutInflater.from(context).inflate(R.layout.item_series, viewGroup, false));
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unknown view type:" + viewType);
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_GROUP: {
                    final BrandItem item = (BrandItem) viewHolder;
                    final Brand brand = Objects.requireNonNull(mGroupedList.getGroup(position));
                    item.mLogoIV.setImageResource(brand.getLogoRes());
                    break;
                }
                case VIEW_TYPE_ELEMENT: {
                    final SeriesItem item = (SeriesItem) viewHolder;
                    final Dvr dvr = getDvrItem(position);
                    // Rows show the name and description of the DVR's host series rather than any
                    // other DVR field.
                    final Series series = dvr.getHostSeries();
                    item.mNameTV.setText(series.getName());
                    // When there is no description, the text is cleared and the view hidden, so a
                    // recycled holder does not keep an earlier row's text.
                    item.mDescriptionTV.setText(series.isDescriptionPresent() ? series.getDescription() : "");
                    item.mDescriptionTV.setVisibility(series.isDescriptionPresent() ? View.VISIBLE : View.GONE);
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Unknown view type:" + viewType);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mGroupedList.size();
        }

        @NonNull
        Dvr getDvrItem(int index) {
            return Objects.requireNonNull(mGroupedList.getElement(index));
        }

    }
}
