/*
 * Helpers for files on local storage: writing and reading whole byte arrays, copying, moving and
 * recursively deleting files and directories, appending text, and mapping URLs to paths under an
 * IccCache directory on external storage. Most methods report failure by returning false or an
 * empty array rather than throwing, while urlToLocalPath throws IllegalArgumentException. Streams
 * opened here are released through closeStream in finally blocks, and moveDir hands regular files
 * to moveFile while recursing into subdirectories. urlToLocalPath builds on getIccCacheFilePath,
 * which creates the cache directory on demand, and on isInsideDir to keep the result inside it.
 */
package com.garvalor.icc.util;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 文件功能的帮助类
 */
public class FileUtil {
    
    /**
     * 将字节码转换成文件
     * 
     * @param bytes
     * @param file
     * @return
     **/
    public static boolean bytes2File(byte[] bytes, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = bytes;
            // A null array is written as zero bytes, so the call still creates or truncates the
            // file and returns true.
            if (bytes == null) {
                buffer = new byte[0];
            }
            outputStream.write(buffer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeStream(outputStream);
        }
    }
    
    /**
     * 关闭流
     * 
     * @param streams
     **/
    public static void closeStream(Closeable... streams) {
        // Each stream is closed on its own; a null entry or a failing close throws inside the try
        // and is ignored, so the remaining streams are still closed.
        for (Closeable stream : streams) {
            try {
                stream.close();
            } catch (Exception e) {}
        }
    }
    
    /**
     * 复制文件,目标文件存在，不覆盖
     * 
     * @param srcFilePath
     * @param descFilePath
     * @return
     **/
    public static boolean copyFile(String srcFilePath, String descFilePath) {
        return copyFile(srcFilePath, descFilePath, false);
    }
    
    /**
     * 复制文件
     * 
     * @param srcFilePath
     * @param descFilePath
     * @param isCover
     *            是否覆盖已经存在的文件
     * @return
     **/
    public static boolean copyFile(String srcFilePath, String descFilePath, boolean isCover) {
        File originFile = new File(srcFilePath);
        File targetFile = new File(descFilePath);
        // 判断源文件是否存在
        if (!originFile.exists()) {
            return false;
        }
        // 判断目标文件是否存在,存在,而且不覆盖
        if (targetFile.exists() && !isCover) {
            return false;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        
        try {
            fileInputStream = new FileInputStream(originFile);
            fileOutputStream = new FileOutputStream(targetFile);
            // Copies in chunks of at most 2048 bytes, shrinking the last chunk to what available()
            // reports; for a 5000-byte file the chunks are 2048, 2048 and 904.
            while (fileInputStream.available() > 0) {
                // 指定一次复制的文件大小
                int bufferSize = 1024 * 2;
                if (bufferSize > fileInputStream.available()) {
                    bufferSize = fileInputStream.available();
                }
                byte[] buffer2 = new byte[bufferSize];
                fileInputStream.read(buffer2);
                fileOutputStream.write(buffer2);
            }
            return true;
        } catch (Exception e1) {
            // Any I/O failure yields false, and the target may then be left partially written.
            return false;
        } finally {
            // 关闭输入输出流
            closeStream(fileInputStream, fileOutputStream);
        }
    }
    
    /**
     * 删除文件
     * 
     * @param filePath
     **/
    public static boolean deleteFile(String filePath) {
        // Regular files are deleted directly and directories are emptied recursively before being
        // removed; false comes back only when the path does not exist, true otherwise whatever the
        // individual delete calls reported.
        File deleteFile = new File(filePath);
        if (!deleteFile.exists()) {
            return false;
        } else {
            if (deleteFile.isFile()) {
                deleteFile.delete();
            } else {
                for (String element : deleteFile.list()) {
                    File delFile = new File(filePath + "/" + element);
                    if (!delFile.isDirectory()) {
                        delFile.delete();
                    } else if (delFile.isDirectory()) {
                        deleteFile(filePath + "/" + element);
                    }
                }
                // The directory can only be removed after its entries, since File.delete fails on
                // a non-empty directory.
                deleteFile.delete();
            }
            return true;
        }
    }
    
    /**
     * 将文件转化成字节码
     * 
     * @param file
     * @return
     **/
    public static byte[] file2Bytes(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The buffer is sized by available(), and any failure returns an empty array rather
            // than null.
            int available = inputStream.available();
            byte[] buffer = new byte[available];
            inputStream.read(buffer);
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            closeStream(inputStream);
        }
    }
    
    /**
     * 获得ICC缓存文件 存放路径
     * 
     * @return
     **/
    public static String getIccCacheFilePath() {
        // Each call rebuilds the path and creates the directory if it is missing, so callers get
        // an existing directory without a separate setup step.
        String filePath = Environment.getExternalStorageDirectory() + "/IccCache";
        
        File targetDir = new File(filePath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        
        return filePath;
    }
    
    /**
     * 移动文件夹文件
     * 
     * @param src
     *            原路径
     * @param dest
     *            目标路径
     * @return
     */
    public static boolean moveDir(File src, File dest) {
        boolean isSucess = true;
        
        if (src == null || dest == null) {
            return false;
        }
        
        if (src.isDirectory()) {
            dest.mkdirs();
            File[] list = src.listFiles();
            // An empty or unlistable source directory returns true after only creating the
            // destination, leaving src in place.
            if (list == null || list.length == 0) {
                return true;
            }
            // Each entry moves to the same name under dest, recursing into subdirectories and
            // going through moveFile for regular files.
            for (File f : list) {
                File file = new File(dest.getPath() + File.separator + f.getName());
                moveDir(f, file);
            }
            // 删除原文件夹
            src.delete();
        } else if (src.isFile()) {
            moveFile(src, dest);
        } else {
            // A src that is neither a directory nor a regular file, such as a missing path,
            // reports false.
            isSucess = false;
        }
        
        return isSucess;
    }
    
    /**
     * 移动文件
     * 
     * @param src
     *            原路径
     * @param dest
     *            目标路径
     * @return
     */
    public static boolean moveFile(File src, File dest) {
        boolean isSucess = false;
        
        if (src == null || dest == null) {
            return false;
        }
        if (src.isFile()) {
            // An existing destination is deleted first so renameTo can take its place; when src is
            // not a regular file nothing changes and false is returned.
            dest.delete();
            isSucess = src.renameTo(dest);
        }
        
        return isSucess;
    }
    
    /**
     * 把文本写到文件里
     * 
     * @param text
     * @param path
     * @return
     */
    public static boolean saveInfo2File(String text, String path) {
        boolean isSucess = true;
        try {
            File file = new File(path);
            // Append mode, so repeated calls add text to the end of the file instead of replacing
            // it.
            PrintStream ps = new PrintStream(new FileOutputStream(file, true));
            ps.print(text);
            ps.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            isSucess = false;
        }
        return isSucess;
    }
    
    /**
     * URL转换为本地路径
     * 
     * @param url
     * @return
     **/
    public static String urlToLocalPath(String url) {
        String sign = "jsp?p=";
        String result = url.substring(url.indexOf(sign) + sign.length(), url.length());
        String cacheDir = getIccCacheFilePath();
        result = cacheDir + "/" + result;
        try {
            // Resolving ".." and links here rejects parameters such as "../x" whose result would
            // fall outside the cache directory, and an I/O error while resolving is rethrown the
            // same way.
            if (!isInsideDir(new File(cacheDir), new File(result))) {
                throw new IllegalArgumentException("Invalid path: " + url);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid path: " + url, e);
        }
        return result;
    }
    
    /**
     * Compares canonical paths; the appended separator keeps a sibling such as "/IccCache2" from
     * matching a base of "/IccCache", while the base itself counts as inside.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
    
}
