package app.contract2;

/** Presenter side of the order list: OrderListPresenter implements it, PayOrderActivity calls it. */
public interface OrderPayView {
    void showPayResult(int page, int pageSize, Integer payStatus);
}
