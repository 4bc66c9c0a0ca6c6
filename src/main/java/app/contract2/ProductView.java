package app.contract2;

import com.zenvivo.oversea.recorder.entity.ProductData;

import java.util.List;

/** View side of the pay goods sheet: ProductPayFragment implements it, ProductListPresenter calls it. */
public interface ProductView {
    /** An empty or failed load. */
    void showNoProducts();

    void showProducts(List<ProductData> products);
}
