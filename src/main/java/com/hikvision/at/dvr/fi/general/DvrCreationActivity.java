/*
 * Lets the user pick the vehicle series for a DVR received in the launch extras, showing series
 * under brand headers in a three-column grid. onCreate reads the DVR and flattens
 * Generals.BRAND_SERIES_MAP into a GroupedList. The adapter and the span lookup both index that
 * list by flat position, so headers and series form one sequence. Tapping a series calls onPick,
 * which stores the DVR with that series in the shared connected-DVR list, returns RESULT_OK and
 * closes. Callers launch it through Builder so that the DVR extra is present.
 */
package com.hikvision.at.dvr.fi.general;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.app.AbsFragmentActivity;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.at.dvr.fi.vehicle.idea.Brand;
import com.hikvision.at.dvr.fi.vehicle.idea.Series;
import com.hikvision.at.widget.SimpleDecoration;
import com.hikvision.util.Objects;
import com.hikvision.widget.Views;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DvrCreationActivity extends AbsFragmentActivity {

    @NonNull
    private static final String TAG = DvrCreationActivity.class.getSimpleName();

    private static final int VIEW_TYPE_GROUP = 0;

    private static final int VIEW_TYPE_ELEMENT = 1;

    /**
     * Key that Builder.dvr writes and onCreate reads, so both sides must use this same constant.
     */
    private static final String EXTRA_DVR = "extra:dvr";

    /**
     * Set once in onCreate from the extras. It is null if the activity was started without
     * Builder.dvr, and onPick depends on it being present.
     */
    @Nullable
    private Dvr mDvr;

    @NonNull
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_back: {
                    finish();
                    break;
                }
            }
        }

    };

    /**
     * Brands are the groups and their series the elements, laid out as one flat positional
     * sequence. The adapter, the span lookup and the click handler all index into it.
     */
    @NonNull
    private final GroupedList<Brand, Series> mGroupedList = GroupedList.newInstance();

    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            // A brand header takes all 3 grid columns and a series takes one. For example, a brand
            // with four series gives a header row, a row of three, and a row holding only the
            // fourth.
            return mGroupedList.isGroup(position) ? 3 : 1;
        }

    };

    @NonNull
    private final Adapter mAdapter = new Adapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mDvr = requireExtras().getParcelable(DvrCreationActivity.EXTRA_DVR);
        // Filled before the adapter is attached, so the first layout pass already sees every brand
        // and series.
        DvrCreationActivity.fill(mGroupedList, Generals.BRAND_SERIES_MAP);
        setContentView(R.layout.guide_activity_dvr_creation);
        findViewById(R.id.ib_back).setOnClickListener(mOnClickListener);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mAdapter);
        // The column count 3 must match the span returned for headers in mSpanSizeLookup, or
        // headers would not fill a whole row.
        final GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(mSpanSizeLookup);
        recyclerView.setLayoutManager(manager);
        final int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.connection_dvr_space_horizontal);
        final int verticalSpace = getResources().getDimensionPixelSize(R.dimen.connection_dvr_space_vertical);
        final SimpleDecoration decoration = SimpleDecoration.builder().horizontalSpace(horizontalSpace).verticalSpace(
              verticalSpace).build();
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Builds the DVR carrying the picked series, then rewrites the whole stored list: copy it,
     * drop entries with the same SSID, append, and save with shareConnectedDvrs. The edited DVR
     * therefore ends up last in the saved list.
     */
    private void onPick(@NonNull Series series) {
        final Dvr dvr = requireDvr().mutateHostSeries(series);
        final Shared shared = Shared.of(this);
        // Copied into a new ArrayList so that the removals and the append work on a list this
        // method owns before it is handed back to Shared.
        final List<Dvr> dvrs = new ArrayList<>(shared.getConnectedDvrs());
        final String ssid = dvr.getWifiRecord().getSsid();
        // Drop the stored DVR with the same SSID before adding the updated one
        for (int i = 0; i < dvrs.size(); i++) {
            if (dvrs.get(i).getWifiRecord().getSsid().equals(ssid)) {
                dvrs.remove(i);
            }
        }
        dvrs.add(dvr);
        shared.shareConnectedDvrs(dvrs);
        // RESULT_OK is set only on this path, after saving. Leaving through the back button
        // finishes without setting it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @NonNull
    private Dvr requireDvr() {
        return Objects.requireNonNull(mDvr);
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Adds each brand together with its whole series list as one group. Group order follows the
     * map's iteration order.
     */
    private static void fill(@NonNull GroupedList<Brand, Series> groupedList, Map<Brand, List<Series>> map) {
        for (Map.Entry<Brand, List<Series>> entry : map.entrySet()) {
            groupedList.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Starts DvrCreationActivity. dvr must be called before starting, because onCreate reads the
     * DVR from these arguments.
     */
    public static final class Builder extends AbsActivityBuilder {

        Builder() {
            super(DvrCreationActivity.class);
        }

        @NonNull
        public Builder dvr(@NonNull Dvr dvr) {
            arguments().putParcelable(DvrCreationActivity.EXTRA_DVR, dvr);
            return this;
        }

    }

    /**
     * Header holder that shows only the brand logo.
     */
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
                // The position is read at click time rather than bind time, so it reflects the
                // adapter's current rows.
                final int position = getAdapterPosition();
                switch (v.getId()) {
                    case R.id.item: {
                        onPick(mAdapter.getSeriesItem(position));
                        break;
                    }
                }
            }

        };

        @NonNull
        private final TextView mNameTV;

        @NonNull
        private final TextView mDescriptionTV;

        private SeriesItem(@NonNull View itemView) {
            super(itemView);
            this.mNameTV = Views.findViewFrom(itemView, R.id.tv_name);
            this.mDescriptionTV = Views.findViewFrom(itemView, R.id.tv_description);
            itemView.setOnClickListener(mOnClickListener);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            final int viewType;
            // Every valid position is either a brand header or a series. Any other position lies
            // outside the grouped list and is rejected.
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
                          LayoutInflater.from(context).inflate(R.layout.item_creation_series, viewGroup, false));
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
                    final Series series = getSeriesItem(position);
                    item.mNameTV.setText(series.getName());
                    // When there is no description, the text is cleared and the view hidden, so a
                    // recycled holder never keeps an earlier series' description.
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
        Series getSeriesItem(int index) {
            return Objects.requireNonNull(mGroupedList.getElement(index));
        }

    }
}
