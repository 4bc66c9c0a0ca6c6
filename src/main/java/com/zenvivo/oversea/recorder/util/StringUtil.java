/*
 * Builds random alphanumeric strings and joins the recognised text pieces of an AudioTextBean into
 * one string.
 */
package com.zenvivo.oversea.recorder.util;

import com.zenvivo.oversea.recorder.bean.AudioTextBean;

import java.util.List;
import java.util.Random;

public class StringUtil {
    //返回指定长度的随机字符串
    public static String getRandomString(int length) {
        String str = "";
        if (length < 1) {
            // A zero or negative length gives an empty string.
            return str;
        }
        //随机字符的取值范围
        String sources = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        Random r = new Random();
        for (int j = 0; j < length; j++) {
            // The source has 62 characters, so each pick is an index from 0 to 61.
            int num = r.nextInt(sources.length());
            str += sources.charAt(num);
        }
        return str;
    }


    public static String handlerText(AudioTextBean audioTextBean) {
        if (audioTextBean != null) {
            if (audioTextBean.getAsrResultBean() != null && !audioTextBean.getAsrResultBean().isEmpty()) {
                List<AudioTextBean.AsrResultBean> asrResultBeans = audioTextBean.getAsrResultBean();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < asrResultBeans.size(); i++) {
                    // Pieces are joined in list order with no separator: "Hi" and "there" become
                    // "Hithere".
                    stringBuilder.append(asrResultBeans.get(i).getText());
                }
                String text = stringBuilder.toString();
                return text;
            }
        }
        // A null bean, a null list or an empty list all give an empty string.
        return "";
    }

}
