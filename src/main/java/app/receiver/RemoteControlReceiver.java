/*
 * Broadcast receiver that, for the recording_jump action, moves every running task whose base
 * activity belongs to this app to the front; other actions are only logged.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvivo.oversea.recorder.service.RecordingService;
import com.zenvivo.oversea.recorder.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * des：收到跳转广播时将应用任务移到前台
 */
public class RemoteControlReceiver extends BroadcastReceiver {
  // 对服务对象的弱引用
  public final WeakReference<RecordingService> serviceRef;

  public RemoteControlReceiver(RecordingService service) {
    // A weak reference lets the service be collected even while this receiver is still registered.
    serviceRef = new WeakReference<>(service);
  }

  @SuppressLint("MissingPermission")
  public final void bringAppToFront(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // 获取当前正在运行的所有 Task 列表（最大 20 个）
    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
    // 遍历任务列表
    for (ActivityManager.RunningTaskInfo info : list) {
      // 判断该 Task 的 base Activity 是否属于当前应用
      if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
        // 将该 Task 移到前台
        am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    final RecordingService service = serviceRef.get();

    Log.i("RemoteControlReceiver", action);

    // The constant is on the left of equals, so a broadcast with no action is simply ignored here.
    if ("com.zenvivo.oversea.recorder.remote.control.recording_jump".equals(action)) {
      bringAppToFront(context);
    }
  }
}
