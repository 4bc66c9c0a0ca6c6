package app.contract2;

import com.zenvivo.oversea.recorder.OrderBean;

import java.util.List;

/** View side of the order list: PayOrderActivity implements it, OrderListPresenter calls it. */
public interface OrderView {
    void showOrders(List<OrderBean> orders, int total);

    void showEmptyOrders();
}
