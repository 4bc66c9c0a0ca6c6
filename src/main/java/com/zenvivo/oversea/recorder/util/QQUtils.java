/*
 * Opens the QQ app through URI intents to join a group by its key, chat with a user, or show a
 * group. Each of these returns false when no installed app handles the URI. The no-argument join
 * and getQQNum read the key and number from the app config. checkApkInstalled asks the package
 * manager whether the QQ package is present.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class QQUtils {
    private static final String TAG = "QQUtils";

    private static final String QQ_GROUP_1 = "YOUR_QQ_GROUP_KEY_1";
    private static final String QQ_GROUP_2 = "YOUR_QQ_GROUP_KEY_2";
    private static final String QQ_GROUR_NUM_1 = "YOUR_QQ_GROUP_NUMBER_1";
    private static final String QQ_GROUR_NUM_2 = "YOUR_QQ_GROUP_NUMBER_2";
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";


    public static boolean joinQQGroup(Context context) {
        // Uses the android_key of the config's QQ section.
        return joinQQGroup(context, AppConfigUtils.getInstance().getAppConfig(context).getQQConfig().android_key);
    }

    /****************
     * 发起添加群流程。
     *
     * @param key
     *            群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public static boolean joinQQGroup(Context context, String key) {
        try {
            Log.i(TAG, "key = " + key);
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                    + key;
            // No action is set, only the data URI; true only means startActivity did not throw.
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
            Log.e(TAG, e.getMessage());
            return false;
            // 未安装手Q或安装的版本不支持
        }
    }

    /**
     * 检查手机上是否安装了指定应用
     *
     * @param context 上下文
     */
    public static boolean checkApkInstalled(Context context) {
        if (TextUtils.isEmpty(PACKAGE_NAME_QQ)) return false;
        try {
            // An absent package makes getApplicationInfo throw NameNotFoundException, which is
            // reported as false.
            if (context.getPackageManager().getApplicationInfo(PACKAGE_NAME_QQ, 0) == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getQQNum(Context context) {
        return AppConfigUtils.getInstance().getAppConfig(context).getQQConfig().qq_number;
    }

    /**
     * 启动QQ并和某人进行聊天
     */
    public static boolean openQQChat(Context context, String uin) {
        try {
            // uin is appended as given; openQQGroup builds the same URI with chat_type group
            // instead of wpa.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exx) {
            return false;
        }
    }

    /**
     * 启动QQ，显示QQ群资料
     */
    public static boolean openQQGroup(Context context, String uin) {
        try {
            String url = "mqqwpa://im/chat?chat_type=group&uin=" + uin;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exx) {
            return false;
        }
    }

}
