/*
 * Loads a text file from the app's assets as UTF-8 and holds its pieces as a list of strings,
 * split on a delimiter that defaults to a newline.
 */
package com.unicom.wopay.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class TextFile extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    // 按换行符分割文件内容
    public TextFile(Context mContext, String fileName) {
        this(mContext, fileName, "\n");
    }

    // 根据分隔符分割字符串
    public TextFile(Context mContext, String fileName, String key) {
        // split takes a regular expression and drops trailing empty pieces, so "a\nb\n" with the
        // default delimiter gives [a, b].
        super(Arrays.asList(read(mContext, fileName).split(key)));
    }

    // 读取assets中的文件
    public static String read(Context mContext, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    mContext.getAssets().open(fileName), "UTF-8");
            BufferedReader in = new BufferedReader(inputStreamReader);
            try {
                String s;
                // readLine strips \n or \r\n and each line gets one \n back, so line endings come
                // out uniform. On an IOException, whatever was read so far is returned.
                while ((s = in.readLine()) != null) {
                    sb.append(s);
                    sb.append("\n");
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {

        }
        return sb.toString();
    }

    // 获得已读的文件
    public ArrayList<String> getAlreadyReader() {
        return this;
    }

}
