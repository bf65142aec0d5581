/*
 * Converts between input streams, strings and byte arrays: a stream is read to its end into a
 * UTF-8 decoded String or into a byte array, and a String can be wrapped as an in-memory stream.
 */
package com.garvalor.icc.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * IO流转换的帮助类
 */
public class IOUtils {
    
    /**
     * 转换字符流
     * 
     * @param inputStream
     * @return
     **/
    public static String convertStreamToString(InputStream inputStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            String line = null;
            // Characters are copied as read, line terminators included; the stream is never
            // closed here and failures return null.
            char[] chars = new char[1024];
            int count;
            while ( (count = reader.read(chars)) != -1) {
                stringBuffer.append(chars, 0, count);
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 将一个字符串转化为输入流
     * 
     * @param sInputString
     * @return
     **/
    public static InputStream convertStringToStream(String sInputString) {
        // Null, empty or whitespace-only input returns null rather than an empty stream; otherwise
        // the bytes come from the platform default charset.
        if (sInputString != null && !sInputString.trim().equals("")) {
            try {
                return new ByteArrayInputStream(sInputString.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 读取流
     * 
     * @param inputStream
     * @return
     * @throws Exception
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads 1024-byte blocks until end of stream and returns everything collected; the input
        // is not closed here and read errors propagate to the caller.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        while ( (len = inputStream.read(buffer)) != -1) {
            arrayOutputStream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes afterwards.
        arrayOutputStream.close();
        return arrayOutputStream.toByteArray();
    }
}
