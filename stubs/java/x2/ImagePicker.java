// Stand-in for the multi-image picker the app calls (its real name is not known, and no registry
// here serves it). A builder: create() makes one, e/c/a(boolean) set showing the camera, single
// choice and preview (meanings inferred from the one call site, which passes false to each),
// maxCount(int) the most pictures to choose, and start(activity, requestCode) starts the picker. The
// result Intent carries the chosen files' absolute paths under "select_result" and
// "is_camera_image" = false.
package x2;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    private boolean showCamera;
    private boolean single;
    private boolean preview;
    private int maxCount = 9;

    public static ImagePicker create() {
        return new ImagePicker();
    }

    public ImagePicker e(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker c(boolean single) {
        this.single = single;
        return this;
    }

    public ImagePicker a(boolean preview) {
        this.preview = preview;
        return this;
    }

    public ImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, single ? 1 : maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
