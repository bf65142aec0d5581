/*
 * Static helpers shared across the app: stream and string conversion, lenient number parsing, and
 * money formatting between fen, yuan and 万 units. It also covers input-format checks, files under
 * SDPATH on external storage, property files and centered toasts. SDPATH is the only state held
 * here. Several helpers catch and log failures instead of throwing, while the money parsers throw
 * on bad text, as noted at each method. The file helpers take relative paths and prefix SDPATH to
 * them.
 */
package com.unicom.wopay.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: Tools.java
 * @Description: 公共工具类
 * 
 */
public class Tools {
    private static final String TAG = Tools.class.getSimpleName();
    /**
     * Resolved once when the class loads and ends with a slash, so callers pass paths like
     * "logs/a.txt" without a leading separator.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/wopay/";

    // InputStream to String;
    public static String InputStreamToString(InputStream in) {
        // A null stream gives null. Every line gets \n appended, so a non-empty result ends with a
        // newline. A read error returns what was read so far, and the stream is closed in every
        // case.
        if (in == null)
            return null;
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String s = reader.readLine(); s != null; s = reader.readLine()) {
                builder.append(s + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    // String to InputStream;
    public static InputStream StringToInputStream(String str) {
        ByteArrayInputStream stream = null;
        try {
            if (str != null) {
                // getBytes uses the platform default charset, unlike InputStreamToString, which
                // always decodes UTF-8. A null string gives a null stream.
                stream = new ByteArrayInputStream(str.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    public static String convertObject(Object o) {
        if (o == null)
            return "";
        else
            return o.toString();
    }

    public static double convertStringToDouble(String str) throws NumberFormatException {

        double tem = 0;

        // Null or empty input gives 0. Unlike the int and long versions, an unparsable value is
        // logged and rethrown.
        if (str == null || str.equals(""))
            return 0;
        try {
            tem = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            MyLog.e(TAG, "NumberFormatException:>>" + e.toString() + "<<str>>" + str);
            throw e;
        }
        return tem;
    }

    public static int convertStringToInt(String str) {
        int tem = 0;
        if (str == null || str.equals(""))
            return 0;
        try {
            // Parse failures, including overflow such as "3000000000" or surrounding spaces such
            // as " 5", are logged and give 0.
            tem = new Integer(str).intValue();
        } catch (NumberFormatException e) {
            MyLog.e(TAG, "NumberFormatException:>>" + e.toString() + "<<str>>" + str);
        }
        return tem;
    }

    public static long convertStringToLong(String str) {
        long tem = 0;
        if (str == null || str.equals(""))
            return 0;
        try {
            // Follows the same rules as convertStringToInt: null, empty or unparsable input gives
            // 0.
            tem = Long.parseLong(str);
        } catch (NumberFormatException e) {
            MyLog.e(TAG, "NumberFormatException:>>" + e.toString() + "<<str>>" + str);
        }
        return tem;
    }

    /**
     * 创建文件夹
     * 
     * @param path
     */
    public static void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 在SD卡上创建目录
     * 
     */
    public static File createSDDir(String dir) {
        File dirFile = new File(SDPATH + dir);
        // mkdir creates only the last level, so SDPATH itself must already exist. The File is
        // returned whether or not the directory was created or storage is mounted.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            MyLog.e(TAG, "createSDDir:" + dirFile.getAbsolutePath());
            MyLog.e(TAG, "createSDDir:" + dirFile.mkdir());
        }
        return dirFile;
    }

    /**
     * 删除文件
     * 
     * @param path
     */
    public static void delFile(String path) {
        File file = new File(SDPATH + path);
        // Only regular files are deleted; a directory at that path is left in place.
        if (file.isFile()) {
            file.delete();
            Log.e("=======", "del2");
        }
        file.exists();
    }

    /**
     * 删除SD卡wopay目录及其下的文件
     * 
     */
    public static void deleteDir() {
        // Removes the whole SDPATH tree, including SDPATH itself.
        deleteDir(new File(SDPATH));
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Children go first because File.delete removes a directory only when it is empty.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDir(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 删除字符串中的多余空格
     * 
     * @param str
     * @return
     */
    public static String deleteSpace(String str) {
        // Every single space is a split point, so all spaces go, not only repeated ones: "a b  c"
        // splits into [a, b, "", c] and joins to "abc". Tabs stay, and a string without spaces is
        // returned unchanged.
        String[] string = str.split(" ");
        if (string.length > 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < string.length; i++) {
                sb.append(string[i]);
            }
            str = sb.toString();
        }
        return str;
    }

    public static String encode(String url) throws UnsupportedEncodingException {
        // Uses form encoding in UTF-8, so a space becomes "+" and each non-ASCII character becomes
        // %XX groups for its UTF-8 bytes.
        return URLEncoder.encode(url, "utf-8");
    }

    /**
     * 判断档案是否存在
     * 
     * @param path
     * @return
     */
    public static boolean fileIsExists(String path) {
        try {
            // Checks the path under SDPATH. Directories count too, and any exception counts as
            // absent.
            File f = new File(SDPATH + path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String formatName(String name) {
        if (TextUtils.isEmpty(name))
            return "";
        else {
            // Masks only the first character: "张三" becomes "*三" and a one-character name becomes
            // "*".
            return "*" + name.substring(1, name.length());
        }
    }

    /**
     * 生成随机码(MAX的范围为10000)
     * 
     * @return
     */
    public static String get4RandomID() {
        Random random = new Random();
        // nextInt gives 0 to 9999, and values under 1000 are multiplied by 10. So 123 gives
        // "1230", while 7 gives "70".
        int id = random.nextInt(10000);
        return Integer.toString(id < 1000 ? id * 10 : id);
    }

    // char在字符串中出现的次数
    private static int getCharNum(String str, char c) {
        char[] chars = str.toCharArray();
        int sum = 0;
        for (int i = 0; i < chars.length; i++) {
            if (c == chars[i]) {
                sum++;
            }
        }
        return sum;
    }

    public static String getDecimal2Bit(Double number) {
        // The "##.00" pattern leaves no digit before the point for values under 1, so 0.5 formats
        // as ".50" and the prefix turns it into "0.50". Rounding uses DecimalFormat's default,
        // half-even.
        String formatNumber = new DecimalFormat("##.00").format(number);
        if (number < 1) {
            formatNumber = "0" + formatNumber;
        }
        return formatNumber;
    }

    /**
     * 通过元得到分
     * 
     * @param yuan
     * @return
     */
    public static String getFenByYuan(String yuan) {
        if (TextUtils.isEmpty(yuan))
            yuan = "0";
        // BigDecimal keeps the exact decimal, so "12.5" times 100 is "1250.0" and cutting at the
        // last point gives "1250". "12.345" gives "1234", dropping fractions of a fen. A whole
        // input like "12" gives "1200" with no point, so substring(0, -1) throws, the catch
        // ignores it and "1200" is returned. Non-numeric input throws NumberFormatException.
        BigDecimal big1 = new BigDecimal(yuan);
        BigDecimal big2 = new BigDecimal(100);
        String result = big1.multiply(big2).toString();
        try {
            if (!result.contains("E")) {
                result = result.substring(0, result.lastIndexOf("."));
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static FilenameFilter getFileExtensionFilter(final String _extension) {

        FilenameFilter filter = new FilenameFilter() {

            public boolean accept(File dir, String name) {

                // A case-sensitive suffix match on the file name, so ".txt" does not accept
                // "A.TXT".
                return name.endsWith(_extension);
            }
        };

        return filter;
    }

    /**
     * 获取指定文件大小，文件不存在时创建该文件
     * 
     * @param path
     * @return
     */
    public static long getFileSize(String path) {
        long size = 0;
        File file = new File(SDPATH + path);
        // The size is what available() reports for a freshly opened stream. A missing file is
        // created empty, which needs its parent directory to exist, and 0 is returned.
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 判断是否小数位最多两位
     * 
     * @param str
     * @return
     */
    public static int getOverDecimal2(String str) {
        // 错误类型
        // 0:没有错误
        // 1:最多输入两位小数
        // 2:最多只能输入一个小数点
        // 3:最多输入8位整数或输入两位小数
        int error_type = 0;
        // Checks run in order and a later hit overwrites an earlier one. "1.234" has four
        // characters from the point on, giving 1. "1.2.34" gives 2 over 1. "123456789" has nine
        // characters and no point, giving 3, while "12345678.9" passes with 0. Null or empty gives
        // 0.
        if (str != null && !"".equals(str)) {
            int index = str.indexOf(".");
            if (index != -1 && str.length() - index > 3) {
                error_type = 1;
            }
            int point_num = getCharNum(str, '.');
            if (point_num > 1) {
                error_type = 2;
            }
            if (str.length() > 8) {
                if (point_num == 0)
                    error_type = 3;
            }
        }
        return error_type;
    }

    /**
     * 生成随机码(MAX的范围为1000000)
     * 
     * @return
     */
    public static String getRandomID() {
        Random random = new Random();
        int id = random.nextInt(1000000);
        // nextInt gives 0 to 999999, and values under 10000 are multiplied by 10, so 1234 gives
        // "12340".
        return Integer.toString(id < 10000 ? id * 10 : id);
    }

    /***
     * 把元转为万
     * 
     * @param ammount
     * @return
     */
    public static String getWanByYuan(String ammount) {
        String showMoney;
        DecimalFormat df = new DecimalFormat("#0.00");
        // Null, empty or the text "null" gives "0.00". Other unparsable text throws
        // NumberFormatException.
        if (ammount != null && !ammount.equals("") && !ammount.equals("null")) {
            double money = Double.parseDouble(ammount);
            // Amounts of 10000 or more, of either sign, are shown in 万: "123456" becomes 12.3456
            // and formats as "12.35万". The test uses the raw value, so "9999.999" rounds to
            // "10000.00" with no suffix.
            if (Math.abs(money) >= 10000) {
                showMoney = df.format(0.0001 * money);
                showMoney += "万";
            } else {
                showMoney = df.format(money);
            }
        } else {
            showMoney = "0.00";
        }
        return showMoney;
    }

    /***
     * 把元转为万 整数
     * 
     * @param ammount
     * @return
     */
    public static String getWanByYuanInt(String ammount) {
        String showMoney;
        DecimalFormat df = new DecimalFormat("#0");
        if (ammount != null && !ammount.equals("") && !ammount.equals("null")) {
            double money = Double.parseDouble(ammount);
            // Splits the same way as getWanByYuan but with no decimals: "150000" gives "15万" and
            // "1234.6" gives "1235".
            if (Math.abs(money) >= 10000) {
                showMoney = df.format(0.0001 * money);
                showMoney += "万";
            } else {
                showMoney = df.format(money);
            }
        } else {
            showMoney = "0";
        }
        return showMoney;
    }

    /**
     * 计算长度
     * 
     * @param str
     * @return
     */
    public static int getWordCount(String str) {
        // Each character outside \x00-\xff counts twice, so "ab中" gives 4.
        String str2 = str.replaceAll("[^\\x00-\\xff]", "**");
        return str2.length();
    }

    public static String getYuanByFen(String fen) {
        // Scales by 0.01 and formats with two decimals: "1234" gives "12.34" and "5" gives "0.05".
        // Empty, null or non-numeric input throws.
        Double yuan = Double.parseDouble(fen) * 0.01;
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(yuan);
    }

    public static boolean isChinese(char ch) {
        UnicodeBlock ub = UnicodeBlock.of(ch);
        // Besides CJK ideographs this accepts CJK punctuation, general punctuation and half- and
        // full-width forms. So "，" and "—" count, while ASCII letters and digits do not.
        if (UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub
                || UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub
                || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub
                || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B == ub
                || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub
                || UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub
                || UnicodeBlock.GENERAL_PUNCTUATION == ub) {
            return true;
        }
        return false;
    }

    public static boolean isChineseOrNum(char ch) {
        UnicodeBlock ub = UnicodeBlock.of(ch);
        String str = String.valueOf(ch);
        // Accepts the same blocks as isChinese, plus any character that
        // RegExpValidatorUtils.IsNumber accepts as a one-character string.
        if (UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub
                || UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub
                || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub
                || UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B == ub
                || UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub
                || UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub
                || UnicodeBlock.GENERAL_PUNCTUATION == ub
                || RegExpValidatorUtils.IsNumber(str)) {
            return true;
        }
        return false;
    }

    /**
     * 判断档案是否存在
     * 
     * @param path
     * @return
     */
    public static boolean isFileExist(String path) {
        File f = new File(SDPATH + path);
        f.isFile();
        // Also true when the path under SDPATH is a directory.
        return f.exists();
    }

    public static boolean isNum(char ch) {
        UnicodeBlock ub = UnicodeBlock.of(ch);
        String str = String.valueOf(ch);
        // Passes the character as a one-character string to RegExpValidatorUtils.IsNumber.
        if (RegExpValidatorUtils.IsNumber(str)) {
            return true;
        }
        return false;
    }

    /**
     * 是否真实姓名(除了字母 数字以外的字串)
     * 
     * @param str
     * @return
     */
    public static boolean isRealNameWord(String str) {
        // Null or empty input counts as a valid name.
        if (str == null || str.equals("")) {
            return true;
        }
        // Allows only ideographs from U+4E00 to U+9FA5 plus • and ·, so "张三" and "张·三" match while
        // "张3" and "Zhang" do not.
        Pattern mPattern = Pattern.compile("^[\\u4e00-\\u9fa5\u2022\u00b7]+$");
        Matcher mMatcher = mPattern.matcher(str);
        return mMatcher.matches();
    }

    /**
     * 判断是否只含字母、数字及`~!@#$%^
     * 
     * @param str
     * @return
     */
    public static boolean isSpecialRight(String str) {
        // At least one character is required, so an empty string fails, as does any other symbol
        // such as & or a space.
        Pattern p = Pattern.compile("^[A-Za-z0-9`~!@#$%^]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 从特定的文件名获取属性的实例
     * 
     * @param context
     * @param filename
     * @return 返回值为Propertises的对象，如果没有取到文件，则返回该对象的size（） ==0
     */
    public static Properties loadConfig(Context context, String filename) {
        Properties properties = new Properties();
        try {
            // The folder is AndroidTools.getSDPath plus "wopay". Any failure leaves the returned
            // Properties empty.
            String path = AndroidTools.getSDPath() + File.separator + "wopay" + File.separator;
            properties.load(new FileInputStream(new File(path, filename)));
        } catch (Exception e) {
            MyLog.e(TAG, "未找到propertis文件");
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 保存属性到特定的文件名称中
     * 
     * @param context
     * @param filename
     * @param properties
     */
    public static void saveConfig(Context context, String filename, Properties properties) {
        try {
            String path = AndroidTools.getSDPath() + File.separator + "wopay" + File.separator;
            // Creates the folder and then an empty file if they are missing. store rewrites the
            // whole file, and errors are printed and swallowed.
            if (!(new File(path).exists())) {
                new File(path).mkdirs();
            }
            if (!(new File(path + filename).exists())) {
                new File(path + filename).createNewFile();
            }
            properties.store(new FileOutputStream(new File(path, filename)), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToast(Context mContext, int resId) {
        // Both overloads show a short toast centered on screen; this one looks up the text from a
        // string resource first.
        Toast toast = Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context mContext, String text) {
        Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 转换为小数点后2位；格式为：#0.00
     * 
     * @param money
     * @return
     */
    public static String toTwoPointNum(String money) {
        if (!TextUtils.isEmpty(money)) {
            // RoundingMode.DOWN truncates toward zero, so "12.349" gives "12.34", "-1.239" gives
            // "-1.23" and "5" gives "5.00". Empty or null gives "0.00", and non-numeric text
            // throws NumberFormatException.
            double num = Double.parseDouble(money);
            DecimalFormat df = new DecimalFormat("#0.00");
            df.setMaximumFractionDigits(2);// 设置小数位数，控制保留小数点后面位数
            // 设置分组大小为0，禁用分组
            df.setGroupingSize(0);
            // 设置舍入模式（向下舍去）
            df.setRoundingMode(RoundingMode.DOWN);
            money = df.format(num);
        } else {
            money = "0.00";
        }
        return money;
    }

    /**
     * 转换为整数；
     * 
     * @param money
     * @return
     */
    public static String toWholeNum(String money) {
        if (!TextUtils.isEmpty(money)) {
            // Truncates toward zero: "12.9" gives "12" and "-3.7" gives "-3". Empty or null gives
            // "0".
            double num = Double.parseDouble(money);
            DecimalFormat df = new DecimalFormat("#0");
            df.setMaximumFractionDigits(0);// 设置小数位数，控制保留小数点后面位数
            // 设置分组大小为0，禁用分组
            df.setGroupingSize(0);
            // 设置舍入模式（向下舍去）
            df.setRoundingMode(RoundingMode.DOWN);
            money = df.format(num);
        } else {
            money = "0";
        }
        return money;
    }

}
