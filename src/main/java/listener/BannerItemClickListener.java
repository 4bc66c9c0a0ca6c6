package listener;

import android.content.Context;
import android.text.TextUtils;

import com.youth.banner.listener.OnBannerListener;
import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.ui.activity.WebViewActivity;

import java.util.List;

/**
 * Opens a tapped banner's link in the in-app web page; banners without a link do nothing.
 */
public class BannerItemClickListener implements OnBannerListener<ImageBean> {
    private final Context context;
    private final List<ImageBean> banners;
    private final boolean showTitleBar;

    public BannerItemClickListener(Context context, List<ImageBean> banners) {
        this(context, banners, true);
    }

    public BannerItemClickListener(Context context, List<ImageBean> banners, boolean showTitleBar) {
        this.context = context;
        this.banners = banners;
        this.showTitleBar = showTitleBar;
    }

    @Override
    public void OnBannerClick(ImageBean data, int position) {
        ImageBean banner = data != null ? data
                : (banners != null && position >= 0 && position < banners.size() ? banners.get(position) : null);
        if (banner == null || TextUtils.isEmpty(banner.getLink())) {
            return;
        }
        WebViewActivity.launch(context, banner.getLink(), showTitleBar);
    }
}
