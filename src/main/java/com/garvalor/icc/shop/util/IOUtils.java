/*
 * Converts between streams and strings: it decodes a stream as UTF-8 text, wraps a string's bytes
 * in a stream, and reads a stream fully into a byte array. None of these methods closes the input
 * stream it is given.
 */
package com.garvalor.icc.shop.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtils {

    public static String convertStreamToString(InputStream inputStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            char[] data = new char[1024];
            int count;
            // Characters are copied as read, line breaks included. The stream is not closed here.
            while ((count = reader.read(data)) != -1) {
                sb.append(data, 0, count);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null stream, prints the trace and makes the method return
            // null.
            e.printStackTrace();
            try {
                return null;
            } catch (Exception err) {

            }
        }
        return null;
    }

    public static InputStream convertStringToStream(String sInputString) {
        ByteArrayInputStream tInputStringStream = null;
        // Null, empty or whitespace-only input gives null rather than an empty stream. getBytes
        // uses the platform's default charset, unlike the UTF-8 decoding above.
        if (sInputString != null && !sInputString.trim().equals("")) {
            try {
                tInputStringStream = new ByteArrayInputStream(sInputString.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tInputStringStream;
    }

    public static byte[] readStream(InputStream inputStream) throws Exception {

        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until end of stream; read errors reach the caller through the
        // declared Exception.
        while ((len = inputStream.read(buffer)) != -1) {
            arrayOutputStream.write(buffer, 0, len);
        }
        arrayOutputStream.close();
        return arrayOutputStream.toByteArray();
    }
}
