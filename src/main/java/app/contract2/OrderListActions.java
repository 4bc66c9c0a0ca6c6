package app.contract2;

/** Presenter side of the order list: OrderListPresenter implements it, PayOrderActivity calls it. */
public interface OrderListActions {
    void loadOrders(int page, int pageSize, Integer payStatus);
}
