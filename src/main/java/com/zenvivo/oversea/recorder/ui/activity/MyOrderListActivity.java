/*
 * Shows the signed-in account's orders as a list that grows page by page as the user scrolls, and
 * reloads on pull-to-refresh. requestOrderList fetches a page through RequestUtils, parses the
 * JSON reply into OrderBean objects in newOrders, and posts a typed Message to messageHandler,
 * which changes the views on the main looper. Each page is appended both to orders, whose size
 * sets the next page number in loadNextPage, and to the adapter's own list, which ends in a footer
 * item showing load state. The scroll listener, pageRequestInFlight and the adapter's loading and
 * hasMore flags together decide when the next page is requested.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account2.UserManager;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.bean.OrderBean;
import com.zenvivo.oversea.recorder.bean.OrderBean.AudioFile;
import com.zenvivo.oversea.recorder.ui.activity.avimport.MyLinearLayoutManager;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;

/**
 * Layout, views and first load come from the BaseActivity hooks getLayoutId, initView and
 * initData; as the SwipeRefreshLayout listener it also handles pull-to-refresh in onRefresh.
 */
public class MyOrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public OrderAdapter adapter;
    public String accountId;
    public RecyclerView orderRecyclerView;
    /**
     * Index of the last row on screen, refreshed on every scroll and compared with the item count
     * when scrolling stops, to tell whether the footer or the last order row is showing.
     */
    public int lastVisiblePosition = 0;
    /**
     * Used only for the first request in initData; later page numbers are derived from the size of
     * orders.
     */
    public int pageIndex = 1;
    /**
     * Main-looper handler for the delayed page loads, the refresh timeout and the delayed footer
     * hide.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a page request starts and cleared when messageHandler handles reply type 0 or 1;
     * the delayed scroll loads check it so a second request is not started while one is
     * outstanding.
     */
    private boolean pageRequestInFlight = false;
    public MyLinearLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyView;
    /**
     * Every order loaded since the last refresh; its size drives the page number in loadNextPage.
     */
    public List<OrderBean> orders = new ArrayList<>();
    /**
     * Latest page parsed by requestOrderList; null when the reply's array is missing or null,
     * which the handler turns into hasMore false.
     */
    public List<OrderBean> newOrders = new ArrayList<>();

    public FrameLayout titleBarContainer;

    /**
     * Gives the adapter a list of its own, so the adapter's list is a different object from
     * orders.
     */
    public final List<OrderBean> createEmptyList() {
        return new ArrayList<>();
    }

    /**
     * Marks a request as in flight and asks for one page; every outcome ends in postMessage, so
     * the flag is cleared and the views change on the main looper, not in the callback.
     */
    public final void requestOrderList(final String accountId, final int pageIndex, final int pageSize) {
        pageRequestInFlight = true;
        RequestUtils.getInstance().getMyOrderList(accountId, pageIndex, pageSize, new RequestUtils.ResponseListener() {
            @Override
            public void getError(int code, String message) {
                // An error shows a toast; the list and the refresh layout stay, so the user can
                // pull to reload.
                postMessage(0, message);
            }

            @Override
            public void getResult(String result) {
                LogUtils.d("result-->" + pageIndex + "  " + pageSize + "  " + orders.size() + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    // A total of zero means the account has no orders at all, so type 1 with false
                    // shows the empty view instead of the list.
                    if (jsonObject.getInt("total") != 0) {
                        // A JSON null comes back from getString as the text null, so both checks
                        // lead to a null newOrders, read by the handler as no further pages.
                        if (jsonObject.getString("array") == null || "null".equals(jsonObject.getString("array"))) {
                            newOrders = null;
                        } else {
                            List<OrderBean> orderBeans = new ArrayList<>();
                            newOrders = orderBeans;
                            // Each element becomes one OrderBean; a missing key or wrong type
                            // throws JSONException and the whole page goes to the catch below.
                            JSONArray array = jsonObject.getJSONArray("array");
                            for (int i = 0; i < array.length(); i++) {
                                List<AudioFile> list = new ArrayList<>();
                                // Every order must carry an audioFile array; each entry supplies
                                // the fileName and timeLen given to AudioFile.
                                JSONArray jsonArray = array.getJSONObject(i).getJSONArray("audioFile");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    list.add(new AudioFile(jsonArray.getJSONObject(j).getString("fileName"), jsonArray.getJSONObject(j).getInt("timeLen")));
                                }
                                newOrders.add(new OrderBean(array.getJSONObject(i).getInt("totalDuration"),
                                        list,
                                        array.getJSONObject(i).getString("orderNumber"),
                                        array.getJSONObject(i).getInt("orderId"),
                                        array.getJSONObject(i).getLong("createTime"),
                                        array.getJSONObject(i).getInt("freeDuration"),
                                        array.getJSONObject(i).getString("source"),
                                        array.getJSONObject(i).getInt("cardDuration"),
                                        array.getJSONObject(i).getInt("status")));
                            }

                        }
                        // newOrders is assigned before this message is sent, so the handler
                        // appends this page.
                        postMessage(1, true);
                    } else {
                        postMessage(1, false);
                    }
                } catch (JSONException e) {
                    // On a parse failure an error toast is posted; the list and the empty view
                    // stay as they were.
                    e.printStackTrace();
                    postMessage(0, RequestUtils.DATA_ERROR);
                }
            }
        });
    }

    /**
     * The adapter starts empty with hasMore false; a footer item is present from the start because
     * getItemCount adds one.
     */
    public final void initRecyclerView() {
        adapter = new OrderAdapter(createEmptyList(), this, false);
        layoutManager = new MyLinearLayoutManager(this);
        orderRecyclerView.setLayoutManager(layoutManager);
        orderRecyclerView.setAdapter(adapter);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());

        orderRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only once scrolling stops; each load is posted 500 ms later and
                // skipped if a request is in flight by then.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Not loading and the footer is the last visible item: with 10 orders the
                    // count is 11, so index 10 on screen, 10 + 1 == 11, triggers the next page.
                    if (!adapter.isLoading() && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!pageRequestInFlight) {
                                    loadNextPage();
                                }
                            }
                        }, 500);
                    }
                    // loading is set once the no-more footer has been hidden, so here the last
                    // order row is the trigger: with 10 orders, index 9 on screen gives 9 + 2 ==
                    // 11.
                    if (adapter.isLoading() && lastVisiblePosition + 2 == adapter.getItemCount()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!pageRequestInFlight) {
                                    loadNextPage();
                                }
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll so the idle check compares against the final
                // resting position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();


            }
        });
    }

    /**
     * Pull-to-refresh goes to onRefresh, and the close button ends the activity.
     */
    public final void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        this.findViewById(R.id.close_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Single route into messageHandler: what is the type (0 error, 1 page result, 2 end of paging,
     * 3 open file dialog) and obj its payload, a String, Boolean or OrderBean to match.
     */
    public final void postMessage(int type, Object data) {
        Message message = Message.obtain();
        message.what = type;
        message.obj = data;
        messageHandler.sendMessage(message);
    }

    /**
     * Bound to the main looper, so every view and adapter change from a network reply runs on the
     * UI thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Clearing the flag here lets a later idle scroll request the page again.
                    pageRequestInFlight = false;
                    if (null != refreshLayout) {
                        refreshLayout.setRefreshing(false);
                    }
                    ToastManager.showDefineToast(getBaseContext(), (String) msg.obj);
                    break;

                case 1:
                    pageRequestInFlight = false;
                    refreshLayout.setRefreshing(false);
                    // true means the account has orders, so the list is shown even when this page
                    // brought none.
                    if ((boolean) msg.obj) {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        LogUtils.d("66666666");
                        // A page with rows goes into both orders and the adapter with hasMore
                        // true; a null page adds nothing and sets hasMore false so the footer
                        // shows the no-more text.
                        if (null != newOrders) {
                            orders.addAll(newOrders);
                            adapter.appendOrders(newOrders, true);
                        } else {
                            adapter.appendOrders(null, false);
                        }
                    } else {
                        // false means total was zero, so the empty view replaces the list.
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    refreshLayout.setRefreshing(false);

                    // Ends paging without adding rows, as a null page does in type 1; unlike types
                    // 0 and 1 it leaves pageRequestInFlight as it is.
                    adapter.appendOrders(null, false);
                    break;

                case 3:
                    // Posted by a row with more than one audio file when its name is tapped.
                    showAudioFilesDialog((OrderBean) msg.obj);
                    break;
            }
        }
    };

    /**
     * Builds a modal list of an order's audio files: one inflated row per file with its name and
     * its timeLen formatted by getStrFM, added under ll_order_container in list order.
     */
    public final void showAudioFilesDialog(OrderBean orderBean) {
        List<AudioFile> list = orderBean.getAudioFile();
        final Dialog dialog = new Dialog(this, R.style.quit_dialog);
        View contentView = View.inflate(this, R.layout.audio_file_list_layout, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Window.setLayout takes pixels, so the width is 800 pixels on any screen; the height
        // wraps the rows.
        dialogWindow.setLayout(800, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // This close_order_list view belongs to the dialog's layout, so it only dismisses the
        // dialog and leaves the activity open.
        contentView.findViewById(R.id.close_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewGroup parentView = (LinearLayout) contentView.findViewById(R.id.ll_order_container);
        // An empty list still shows the dialog, just with no rows.
        for (int i = 0; i < list.size(); i++) {
            AudioFile audioFile = list.get(i);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.order_audio_file_item_layout, null, false);
            TextView nameTv = (TextView) view.findViewById(R.id.tv_order_audio_name);
            TextView durationTv = (TextView) view.findViewById(R.id.tv_order_audio_duration);
            nameTv.setText(audioFile.getFileName());
            durationTv.setText(TimeConversionUtil.getStrFM(audioFile.getTimeLen()));
            parentView.addView(view);
        }
        dialog.show();
    }


    /**
     * Derives the next page from how many orders are held, rounding a partial page up: 0 orders
     * requests page 1, 20 requests page 3, and 25 counts as 3 pages and requests page 4.
     */
    public final void loadNextPage() {
        int page = orders.size() / 10;
        if (orders.size() % 10 > 0) {
            page++;
        }
        LogUtils.d("updateRecyclerView-->" + orders.size() + page);
        requestOrderList(accountId, page + 1, 10);

    }

    @Override
    public void initView() {
        super.initView();
        titleBarContainer = findViewById(R.id.title_bar_container);
        refreshLayout = findViewById(R.id.order_list_refresh_layout);
        emptyView = findViewById(R.id.ll_empty_view);
        orderRecyclerView = (RecyclerView) findViewById(R.id.rv_order_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_list_layout;
    }

    /**
     * Builds the adapter before the first request, since the handler appends to it when the reply
     * comes; the first request asks for page pageIndex with 10 rows.
     */
    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.adapterTitleBar(this, titleBarContainer);
        // Read once here and reused by every later page request.
        accountId = UserManager.Companion.getInstance().getUserId();
        initListeners();
        initRecyclerView();
        requestOrderList(accountId, this.pageIndex, 10);

    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        // Clearing orders makes loadNextPage request page 1. clearOrders notifies the view, so the
        // old rows are removed until the reply calls appendOrders.
        adapter.clearOrders();
        this.orders.clear();
        this.loadNextPage();
        // The spinner is forced off after one second even if no reply has come; the reply also
        // turns it off.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public boolean shouldAdaptStatusBar() {
        // Status bar spacing is applied in initData through StatusBarUtil on the title bar
        // container.
        return false;
    }

    /**
     * Adapter over its own list plus one trailing footer item; appendOrders and clearOrders change
     * the list, and hasMore and loading drive the footer text and the activity's scroll trigger.
     */
    public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<OrderBean> orderList;
        public Context context;
        /**
         * Order rows use 0 and the footer 1; onCreateViewHolder treats any type other than 0 as
         * the footer.
         */
        public int itemViewType = 0;
        public int footerViewType = 1;
        /**
         * Set by appendOrders, and set true again by the footer after it hides the no-more text.
         */
        public boolean hasMore = false;
        /**
         * Set true 500 ms after the no-more footer appears and false when the footer binds with
         * hasMore true; read by the scroll listener through isLoading.
         */
        public boolean loading = false;

        public OrderAdapter(List<OrderBean> orderList, Context context, boolean hasMore) {
            this.orderList = orderList;
            this.context = context;
            this.hasMore = hasMore;
        }

        public boolean isLoading() {
            return loading;
        }

        /**
         * Replaces the list and redraws it.
         */
        public final void clearOrders() {
            this.orderList = new ArrayList<>();
            this.notifyDataSetChanged();
        }

        /**
         * A null list only updates hasMore; notifyDataSetChanged rebinds every row, the footer
         * included, so it shows the new state.
         */
        public final void appendOrders(List<OrderBean> orderBeans, boolean hasMore) {
            if (null != orderBeans) {
                this.orderList.addAll(orderBeans);
            }
            this.hasMore = hasMore;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One more than the orders for the footer, so an empty list still has one item, at
            // position 0.
            return this.orderList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 orders, positions 0 to 2 are rows and 3 is the footer.
            if (position == this.getItemCount() - 1) {
                return this.footerViewType;
            }
            return this.itemViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderViewHolder && position < orderList.size()) {
                // Durations go through getStrFM, free and card ones with a leading minus, and
                // createTime is multiplied by 1000 as a long, taking it as seconds, before being
                // formatted as a date.
                OrderBean orderBean = orderList.get(position);
                List<AudioFile> audioFiles = orderBean.getAudioFile();
                LogUtils.d("orderBean-->" + orderBean.getString());
                // Null or empty audio lists get blank text and no click action, so a reused holder
                // keeps no earlier listener.
                if (audioFiles != null && audioFiles.size() > 0) {
                    // One file: just its name, with a listener that does nothing.
                    if (audioFiles.size() == 1) {
                        ((OrderViewHolder) holder).fileNameText.setText(audioFiles.get(0).getFileName());
                        ((OrderViewHolder) holder).fileNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        // Several files: first name, then on a new line the two string resources
                        // around the file count, then an arrow; a tap opens the file list through
                        // message type 3.
                        final String fileName = audioFiles.get(0).getFileName() + "\n" + getString(R.string.order_show_file_list_1)
                                + audioFiles.size() + getString(R.string.order_show_file_list_2) + " >";
                        ((OrderViewHolder) holder).fileNameText.setText(fileName);
                        ((OrderViewHolder) holder).fileNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postMessage(3, orderBean);
                            }
                        });
                    }
                } else {
                    ((OrderViewHolder) holder).fileNameText.setText("");
                    ((OrderViewHolder) holder).fileNameText.setOnClickListener(null);
                }
                ((OrderViewHolder) holder).freeDurationText.setText("-" + TimeConversionUtil.getStrFM(orderBean.getFreeDuration()));

                ((OrderViewHolder) holder).cardDurationText.setText("-" + TimeConversionUtil.getStrFM(orderBean.getCardDuration()));
                ((OrderViewHolder) holder).orderNumberText.setText(orderBean.getOrderNumber());
                ((OrderViewHolder) holder).sourceText.setText(orderBean.getSource());
                ((OrderViewHolder) holder).totalDurationText.setText(TimeConversionUtil.getStrFM(orderBean.getTotalDuration()));
                ((OrderViewHolder) holder).dateText.setText(TimeConversionUtil.getDateToString2(orderBean.getCreateTime() * 1000L));

                // Status 2 shows the deleted label in the delete colour; any other value shows
                // deduction done.
                if (orderBean.getStatus() == 2) {
                    ((OrderViewHolder) holder).statusText.setText(R.string.deleted_account);
                    ((OrderViewHolder) holder).statusText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.uint_delete_bg));
                } else {
                    ((OrderViewHolder) holder).statusText.setText(R.string.ready_lib_deduction_is_done);
                    ((OrderViewHolder) holder).statusText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.order_text_bg));
                }

            } else if (getItemCount() < 10) {
                (((FooterViewHolder) holder).getLoadingText()).setVisibility(View.GONE);
                (((FooterViewHolder) holder).getLoadingProgress()).setVisibility(View.GONE);

            } else {
                (((FooterViewHolder) holder).getLoadingText()).setVisibility(View.VISIBLE);
                (((FooterViewHolder) holder).getLoadingProgress()).setVisibility(View.VISIBLE);
                // Reached for the footer only with at least 9 orders, as item counts under 10 hide
                // it: 8 orders gives count 9 and a hidden footer, 9 orders gives 10 and a shown
                // one.
                if (hasMore) {
                    loading = false;
                    // With no rows the footer keeps whatever text it had before.
                    if (orderList.size() > 0) {
                        (((FooterViewHolder) holder).getLoadingText()).setText(getString(R.string.dictinary_loading));
                    }


                } else {
                    // Shows the no-more text, then after 500 ms hides the footer and sets loading
                    // and hasMore true, so the next idle scroll onto the last order row asks for
                    // another page.
                    if (orderList.size() > 0) {
                        (((FooterViewHolder) holder).getLoadingText()).setText(getString(R.string.order_is_load_more));
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                (((FooterViewHolder) holder).getLoadingText()).setVisibility(View.GONE);
                                (((FooterViewHolder) holder).getLoadingProgress()).setVisibility(View.GONE);
                                loading = true;
                                hasMore = true;
                            }
                        }, 500);
                    }

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates an order row; anything else inflates the loading footer.
            return viewType == itemViewType ? (RecyclerView.ViewHolder) (new OrderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.order_item_layout, parent, false))) : (RecyclerView.ViewHolder) (new FooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.loading_view, parent, false)));
        }

        /**
         * Holds the eight text views of one order row, looked up once per inflated view.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {
            public TextView fileNameText;
            public TextView dateText;
            public TextView freeDurationText;
            public TextView sourceText;
            public TextView cardDurationText;
            public TextView orderNumberText;
            public TextView totalDurationText;
            public TextView statusText;

            public OrderViewHolder(View itemView) {
                super(itemView);
                fileNameText = itemView.findViewById(R.id.tv_order_audio_name);
                dateText = itemView.findViewById(R.id.dateText);
                freeDurationText = itemView.findViewById(R.id.freeDurationText);
                sourceText = itemView.findViewById(R.id.source_text);
                cardDurationText = itemView.findViewById(R.id.cardDurationText);
                orderNumberText = itemView.findViewById(R.id.orderNumberText);
                totalDurationText = itemView.findViewById(R.id.totalDurationText);
                statusText = itemView.findViewById(R.id.statusText);
            }
        }

        /**
         * Status text and progress bar that onBindViewHolder shows, hides or retitles.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public TextView loadingText;
            public ProgressBar loadingProgress;

            public FooterViewHolder(View itemView) {
                super(itemView);
                loadingText = itemView.findViewById(R.id.f_4_back_to_top_tv);
                loadingProgress = itemView.findViewById(R.id.loading_progress_bar);
            }

            public final TextView getLoadingText() {
                return this.loadingText;
            }

            public final ProgressBar getLoadingProgress() {
                return this.loadingProgress;
            }
        }
    }
}
