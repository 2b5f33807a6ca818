/*
 * Shows a paged product list with a header row of two image buttons and a loading footer, opening
 * each item's url in WebViewActivity. onLoadMoreData runs an async task: onPreExecute shows the
 * footer and sets isLoadingData, onExecute fetches the next page from Portal.getProducts,
 * onSuccess appends it or stops paging, and onCompleted hides the footer and clears the flag. The
 * scroll listener asks for the next page once the footer row is on screen. Without a network, the
 * list is hidden and NonetwokView is shown, and its refresh callback retries the load. Back must
 * be pressed twice to close.
 */
package com.pelrovex.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrovex.joke.R;
import com.pelrovex.joke.activity.base.BaseActivity;
import com.pelrovex.joke.adapter.AppListViewAdapter;
import com.pelrovex.joke.entity.ProductInfo;
import com.pelrovex.joke.loader.AnsycTaskHandler;
import com.pelrovex.joke.net.Portal;
import com.pelrovex.joke.utils.Utils;
import com.pelrovex.joke.view.NonetwokView;
import com.pelrovex.joke.view.XListViewFooter00;

import java.util.ArrayList;

public class SpecialActivity extends BaseActivity {

    private LayoutInflater inflater;
    private Context mContext;
    private ListView listView;
    private XListViewFooter00 lvFooter;
    /**
     * Number of pages loaded so far; 0 means none yet, and each request asks for pageIndex + 1.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private AppListViewAdapter mAdapter;
    /**
     * Static, and replaced by a new empty list in each onCreate; the adapter holds this same list
     * object.
     */
    private static ArrayList<ProductInfo> mdatasource;
    /**
     * Set in onPreExecute and cleared in onCompleted so that scroll callbacks cannot start
     * overlapping loads.
     */
    private boolean isLoadingData = false;
    /**
     * Once false, the scroll listener stops loading; the network refresh callback calls
     * onLoadMoreData directly and skips this check.
     */
    private boolean hasMoreData = true;
    private ImageView Img_Setting;
    private static Boolean isExit = false;
    private LinearLayout test_head_layout;
    private ImageView test_fabiao, test_shenhe;
    private NonetwokView viewNoNetwork;
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_price);
        // The parent activity is used as context for the inflater, toasts, adapter and started
        // activities; getParent returns null when this activity is not embedded in another.
        mContext = getParent();
        inflater = LayoutInflater.from(mContext);

        listView = (ListView) findViewById(R.id.listView1);
        test_head_layout = (LinearLayout) inflater.inflate(R.layout.z_test_header, null);
        viewNoNetwork = (NonetwokView) findViewById(R.id.main_nonetwork);
        // Retrying restores the list, hides the offline view and loads the next page again.
        viewNoNetwork.setOnRefreshNetwork(new NonetwokView.IOnRefreshNetwork() {
            @Override
            public void refresh() {
                listView.setVisibility(ListView.VISIBLE);
                viewNoNetwork.hide();
                onLoadMoreData();
            }
        });
        lvFooter = new XListViewFooter00(this);
        try {
            mdatasource = new ArrayList<ProductInfo>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because the adapter shares mdatasource, addAll followed by notifyDataSetChanged is
        // enough to show a new page.
        mAdapter = new AppListViewAdapter(mContext, mdatasource);

        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addFooterView(lvFooter);


        listView.addHeaderView(test_head_layout);
        test_fabiao = (ImageView) test_head_layout.findViewById(R.id.test_fabiao);
        test_shenhe = (ImageView) test_head_layout.findViewById(R.id.test_shenhe);
        test_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toast(mContext, "哥进来了");

            }
        });
        test_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.toast(mContext, "哥要审核");

            }
        });
        listView.setAdapter(mAdapter);

        // The first load starts here; pageIndex becomes 1 only inside the background step, which
        // the scroll check relies on.
        onLoadMoreData();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println(firstVisibleItem + "==" + visibleItemCount + "===" + mAdapter.getCount());
                // pageIndex > 0 keeps early scroll callbacks from starting a second first load.
                // The visible counts include header and footer rows, so the check fires once the
                // last row, the footer, is on screen.
                if (!isLoadingData && pageIndex > 0 && hasMoreData && firstVisibleItem + visibleItemCount == totalItemCount) {
                    onLoadMoreData();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 列表位置包含头部视图，需换算为数据下标
                int index = position - listView.getHeaderViewsCount();
                // With one header, position 1 gives index 0; the header itself gives -1 and the
                // footer gives an index equal to the list size, so both are ignored.
                if (index < 0 || index >= mAdapter.getDataSource().size()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("url", mAdapter.getDataSource().get(index).getUrl());
                mContext.startActivity(intent);
            }
        });

    }

    public void onLoadMoreData() {
        // Offline, no request is made and pageIndex stays unchanged, so the refresh retry asks for
        // the same page.
        if (!Utils.hasNetwork(this)) {
            listView.setVisibility(ListView.GONE);
            viewNoNetwork.show();
        } else {
            new AnsycTaskHandler() {
                @Override
                protected void onPreExecute() {
                    lvFooter.show();
                    lvFooter.loading();
                    isLoadingData = true;
                }

                @Override
                protected Object onExecute() {
                    ArrayList<ProductInfo> mlist = new ArrayList<ProductInfo>();
                    try {
                        // pageIndex advances before the request and goes back when it throws, so
                        // the next call asks for the same page again.
                        mlist = Portal.getProducts(SpecialActivity.this, ++pageIndex, pageSize);
                    } catch (Exception e) {
                        pageIndex--;
                        Utils.toast(mContext, "当前网络异常");
                        e.printStackTrace();
                    }
                    return mlist;
                }

                @Override
                protected void onSuccess(Object result) {
                    // A null or empty result stops paging; an exception yields an empty list too.
                    // Without this a list end on screen would ask for empty pages again and again.
                    if (result == null || ((ArrayList<ProductInfo>) result).size() == 0) {
                        hasMoreData = false;
                    } else {
                        hasMoreData = true;

                        ArrayList<ProductInfo> pros = (ArrayList<ProductInfo>) result;
                        // Each page, of up to pageSize (10) items, is appended after earlier
                        // pages.
                        mdatasource.addAll(pros);
                        mAdapter.notifyDataSetChanged();

                    }
                }

                protected void onError(Exception e) {
                    super.onError(e);
                }

                @Override
                protected void onCompleted(boolean result) {
                    // Clearing the flag here lets the scroll listener start the next page.
                    lvFooter.hide();
                    isLoadingData = false;
                }
                ;
            }.start();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled. The first press shows a hint and consumes the key; a second
        // press within 2000 ms closes the activity and lets the key through.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // With presses at 10000 ms and 11500 ms the gap is 1500, not above 2000, so the second
        // press finishes; exitTime starts at 0, so the first press shows the hint.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getParent(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return true;
        } else {
            finish();
        }
        return false;
    }
}
