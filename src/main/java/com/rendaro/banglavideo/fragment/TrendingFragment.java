/*
 * Shows a paged list of trending videos from the server, with pull-to-refresh and load-more on
 * scroll. onCreateView sets up the list and starts the first load. getRecyclerviewData, also
 * called by onRefresh, resets offset to zero and replaces the adapter with a fresh HomeAdapter.
 * onMoreAsked fetches the next page from the current offset and appends it to that adapter. offset
 * is the shared state: each non-empty page adds its size, so it counts the items received since
 * the last reset.
 */
package com.rendaro.banglavideo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rendaro.banglavideo.R;
import com.rendaro.banglavideo.adapter.HistoryAdapter;
import com.rendaro.banglavideo.adapter.HomeAdapter;
import com.rendaro.banglavideo.model.Video;
import com.rendaro.banglavideo.services.ApiClient;
import com.rendaro.banglavideo.services.ApiService;
import com.rendaro.banglavideo.util.ApplovinManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView recyclerView;
    private ApiService apiService = null;
    private ArrayList<Video> videoArraylist;
    /**
     * Number of videos loaded since the last reset, sent as the next page's offset. For example, a
     * first page of 20 makes it 20; the next request asks from 20 and, with 15 more, leaves it at
     * 35.
     */
    private int offset = 0;

    /**
     * onMoreAsked appends pages to whichever HomeAdapter the last first-page load created.
     */
    private HomeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);
        ApplovinManager.getInstance().showBannerMaxFragment(requireActivity(), view);
        try {
            ImageView backgroundImageView = view.findViewById(R.id.background);
            Glide.with(getContext())
                    .load(R.drawable.background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(backgroundImageView);
            recyclerView = view.findViewById(R.id.recyclerView);
            // The layout is picked once, when the view is created: two columns in landscape, a
            // single list column otherwise.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
            }
            recyclerView.setRefreshListener(this);
            recyclerView.setOnMoreListener(this);
            recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_red_light);
        } catch (Exception e) {}

        // This call sits outside the try, so the first load starts even if view setup threw.
        getRecyclerviewData();
        return view;
    }

    private void getRecyclerviewData() {
        // The reset makes a refresh start again from the first page rather than from where paging
        // stopped.
        offset = 0;
        apiService = ApiClient.getClient().create(ApiService.class);
        Call<ArrayList<Video>> call =  apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Video>> call, @NonNull Response<ArrayList<Video>> response) {
                // A reply that comes after the user left the screen is dropped.
                if (!isAdded()) {
                    return;
                }
                videoArraylist = response.body();
                if (videoArraylist != null && videoArraylist.size() > 0) {
                    offset += videoArraylist.size();
                    // A new adapter replaces any earlier one, so a refresh drops the pages loaded
                    // before it.
                    adapter = new HomeAdapter(getContext(), videoArraylist);
                    recyclerView.setAdapter(adapter);
                } else {
                    // An empty or missing first page shows an empty list and stops both the
                    // progress and the refresh spinners.
                    recyclerView.setAdapter(new HistoryAdapter(requireActivity(), new ArrayList<>()));
                    recyclerView.hideProgress();
                    recyclerView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Video>> call, @NonNull Throwable t) {
                recyclerView.hideProgress();
                recyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * Pull-to-refresh reloads from offset zero.
     */
    @Override
    public void onRefresh() {
        getRecyclerviewData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        apiService = ApiClient.getClient().create(ApiService.class);
        Call<ArrayList<Video>> call = apiService.getTrendingVideos(offset, "");
        call.enqueue(new Callback<ArrayList<Video>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Video>> call, @NonNull Response<ArrayList<Video>> response) {
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        offset += response.body().size();
                        adapter.add(response.body());
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page is taken as the end of the list: the more-listener is
                        // removed, so further scrolling asks for nothing.
                        recyclerView.setLoadingMore(false);
                        recyclerView.removeMoreListener();
                        recyclerView.hideMoreProgress();
                    }
                } else {
                    // A null body only stops the spinner and keeps paging on, so the same offset
                    // can be asked for again.
                    recyclerView.setLoadingMore(false);
                    recyclerView.hideMoreProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<Video>> call, @NonNull Throwable t) {
                // Paging stays on, so a later scroll asks for the same offset again.
                recyclerView.setLoadingMore(false);
                recyclerView.hideMoreProgress();
            }
        });
    }
}
