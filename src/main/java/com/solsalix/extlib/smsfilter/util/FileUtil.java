/*
 * Static helpers that move text and bytes between files, strings and app assets. getFile reads a
 * whole file into a String, with an optional charset, and writeFile does the reverse, creating
 * parent directories first. updateFile and GetAssetsFile copy raw bytes in 4096-byte chunks from a
 * file path or a bundled asset to a target path. No state is shared and no call order is needed,
 * since each call opens its own streams.
 */
package com.solsalix.extlib.smsfilter.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

public class FileUtil {
    public static String getFile(File file, String encoder) {
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            // A null, empty or whitespace-only encoder such as "  " falls back to the platform
            // default charset; an unknown charset name throws and ends in the null return.
            if (encoder != null && !"".equals(encoder.trim())) {
                reader = new InputStreamReader(new FileInputStream(file), encoder);
            } else {
                reader = new InputStreamReader(new FileInputStream(file));
            }

            // Each pass reads at most 512 chars and only the first length of them are appended, so
            // a 1300-char file is read in passes of 512, 512 and 276.
            char[] chars = new char[512];
            int length;
            while ((length = reader.read(chars)) != -1) {
                writer.write(chars, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, yields null rather than partial text, so
            // callers must check for null.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writer != null ? writer.toString() : null;
    }

    public static boolean updateFile(String oldFilePath, String newFilePath) {
        FileInputStream in;
        try {
            in = new FileInputStream(oldFilePath);
            // When available() reports zero bytes, nothing is copied, the target is not created
            // and the method returns false.
            if (in.available() != 0) {
                FileOutputStream fs = new FileOutputStream(newFilePath);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    fs.write(buffer, 0, length);
                }
                fs.close();
                in.close();
                return true;
            } else {
                return false;
            }

        } catch (IOException e1) {
            // IO errors such as a missing source are rethrown unchecked, keeping only the message
            // text.
            throw new RuntimeException(e1.getMessage());
        }
    }

    /**
     * 将字符串内容写入指定文件，必要时创建父目录
     */
    public static boolean writeFile(String data, String filePath) {
        File file = new File(filePath);

        // getParentFile is null for a bare name with no directory part, so filePath must contain a
        // parent directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new StringReader(data));
            // FileWriter truncates any existing file and encodes with the platform default
            // charset.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            char[] temp = new char[1024];
            int read;
            //每次读取1024个字符
            while ((read = reader.read(temp)) != -1) {
                writer.write(temp, 0, read);
            }
            writer.flush();
            reader.close();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A false result means the write failed, though the parent directories may already
            // exist by then.
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static boolean GetAssetsFile(Context context, String filename, String outPath, boolean isClear) {
        try {
            InputStream in = context.getAssets().open(filename);

            File file = new File(outPath);

            // With isClear the old file is deleted first; either way FileOutputStream truncates it
            // when the asset has content.
            if (isClear) {
                if (file.exists()) {
                    file.delete();
                }
            }

            // An asset reporting zero available bytes returns false and leaves the output path
            // untouched, or deleted when isClear is set.
            if (in.available() != 0) {
                FileOutputStream fs = new FileOutputStream(outPath);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    fs.write(buffer, 0, length);
                }
                fs.close();
                in.close();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

}
