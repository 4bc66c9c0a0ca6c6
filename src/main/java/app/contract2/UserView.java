package app.contract2;

import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.entity.User;

import java.util.List;

/** View side of the membership sheet: MembershipFragment implements it, UserGoodsPresenter calls it. */
public interface UserView {
    void showUser(User user);

    void showUserProducts(List<ProductData> products);
}
