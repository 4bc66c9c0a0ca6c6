/*
 * Receives the result of the storage-permission request that checkPermissionAndLoad starts, and
 * keeps the fileId and Flutter result so the load can resume. When access is confirmed, it
 * re-enters the presenter's load path, which answers the pending request.
 */
package app.playback;

import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;

import app.flutter.channel.MethodChannel;

import java.util.List;

public final class StoragePermissionCallback implements OnPermission {
    public final RecordPlaybackPresenter presenter;
    public final String fileId;
    public final MethodChannel.Result result;

    public StoragePermissionCallback(RecordPlaybackPresenter presenter, String fileId, MethodChannel.Result result) {
        this.presenter = presenter;
        this.fileId = fileId;
        this.result = result;
    }

    @Override
    public void hasPermission(List<String> permissions, List<String> granted, List<String> denied) {
        // Re-checks the actual permission instead of reading the granted list; if still missing,
        // the settings dialog is shown and its cancel finishes the page.
        if (HeXinPermission.isHasPermission(presenter.getContext(), Permission.getStoragePermission())) {
            RecordPlaybackPresenter.requestAudioRecordInfo(presenter, fileId, result);
        } else {
            RecordPlaybackPresenter.showStorageSettingDialog(presenter);
        }
    }

    @Override
    public void noPermission() {
        // A refusal goes to the same settings dialog; the pending Flutter result is not answered
        // here.
        RecordPlaybackPresenter.showStorageSettingDialog(presenter);
    }
}
