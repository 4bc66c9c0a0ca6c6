// Stand-in for the multi-image picker the app calls as x2.b_2 (its real name is not known, and no
// registry here serves it). A builder: a() makes one, e/c/a(boolean) set showing the camera, single
// choice and preview (meanings inferred from the one call site, which passes false to each), b(int)
// the most pictures to choose, and d(activity, requestCode) starts the picker. The result Intent
// carries the chosen files' absolute paths under "select_result" and "is_camera_image" = false.
package x2;

import android.app.Activity;
import android.content.Intent;

public class b_2 {
    private boolean showCamera;
    private boolean single;
    private boolean preview;
    private int maxCount = 9;

    public static b_2 a() {
        return new b_2();
    }

    public b_2 e(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public b_2 c(boolean single) {
        this.single = single;
        return this;
    }

    public b_2 a(boolean preview) {
        this.preview = preview;
        return this;
    }

    public b_2 b(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void d(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, single ? 1 : maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
