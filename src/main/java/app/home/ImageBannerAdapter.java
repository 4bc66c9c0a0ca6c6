/*
 * Binds each banner item to its image view: the item's image is loaded with Glide, tied to the
 * host fragment's lifecycle, center-cropped and given rounded corners.
 */
package app.home;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public final class ImageBannerAdapter extends BannerImageAdapter<ImageBean> {

    public final HomeFragment fragment;

    public ImageBannerAdapter(List<ImageBean> list, HomeFragment fragment) {
        super(list);
        this.fragment = fragment;
    }

    @Override
    public void onBindView(BannerImageHolder holder, ImageBean bannerItem, int position, int size) {
        // Holders without an image view are skipped; a null item still reaches Glide, with a null
        // model.
        if (holder != null && holder.imageView != null) {
            // RoundedCorners runs after CenterCrop, so the 30 pixel radius rounds the cropped
            // bitmap.
            Glide.with(this.fragment).load(bannerItem != null ? bannerItem.getImage() : null).apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(30)))).into(holder.imageView);
        }
    }
}
