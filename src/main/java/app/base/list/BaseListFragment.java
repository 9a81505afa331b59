/*
 * Runs a paged list for subclasses that supply the endpoint, extra parameters, parser and tap
 * handler. onViewCreated wires the RecyclerView and scroll listener, then refresh asks for page 1.
 * Each load is numbered by asked, and success drops any answer that is not the newest, so a
 * refresh during a pending load wins. page, loading and hasMore carry the paging state from one
 * load to the next.
 */
package app.base.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseFragment;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;

import java.util.HashMap;
import java.util.List;

/**
 * A list that loads from getUrl() with getParams() plus the page ("current", from 1) and its
 * "size", page by page as it is scrolled to its end; parseData turns an answer into rows. An empty
 * first page shows the empty view.
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    /**
     * Sent as size and used as the full-page test: an answer with fewer than 10 rows ends paging.
     */
    public static final int PAGE_SIZE = 10;

    private final BaseAdapter<T> adapter;
    private int page = 1;
    /**
     * Set by load and cleared by the newest success or by any error; while it is set, loadMore
     * starts nothing.
     */
    private boolean loading;
    private boolean hasMore = true;
    /** Loads asked so far: only the last one's answer is shown. */
    private int asked;

    public BaseListFragment(BaseAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public abstract String getUrl();

    public abstract HashMap<String, Object> getParams();

    public abstract List<T> parseData(String response);

    public abstract void onItemClick(View item, int position);

    public BaseAdapter<T> getAdapter() {
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) loadMore();
            }
        });
        initEmptyView();
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    public void initEmptyView() {
        setEmptyText("暂无数据");
    }

    public void setEmptyText(String text) {
        ((TextView) getView().findViewById(R.id.tv_empty)).setText(text);
    }

    /** Loads the first page again. */
    public void refresh() {
        // Does not check loading, so it can start while a load is pending; the older answer is
        // then dropped by the ask check.
        page = 1;
        hasMore = true;
        load();
    }

    public void loadMore() {
        if (!loading && hasMore) load();
    }

    private void load() {
        loading = true;
        // current is captured so the answer knows its page even if refresh resets page in the
        // meantime.
        final int current = page, ask = ++asked;
        HashMap<String, Object> params = getParams();
        params.put("current", current);
        params.put("size", PAGE_SIZE);
        HttpManager.getInstance().post(getUrl(), params, new MyObserver(mContext) {
            @Override
            public void success(String response) {
                // A stale answer returns before clearing loading, so the flag stays set until the
                // newest answer arrives.
                if (ask != asked) return;
                loading = false;
                if (getView() == null) return;
                List<T> rows = parseData(response);
                if (current == 1) adapter.getData().clear();
                if (rows != null) adapter.getData().addAll(rows);
                // E.g. 10 rows back: hasMore stays true and page becomes 2; 7 rows or null data
                // ends paging.
                hasMore = rows != null && rows.size() >= PAGE_SIZE;
                page = current + 1;
                adapter.notifyDataSetChanged();
                getView().findViewById(R.id.tv_empty).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg, String response) {
                super.onError(code, msg, response);
                // Errors neither check ask nor advance page, so the next loadMore asks for the
                // same page again.
                loading = false;
            }
        });
    }
}
