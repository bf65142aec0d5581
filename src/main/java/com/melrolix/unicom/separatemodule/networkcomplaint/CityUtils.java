/*
 * Maps one numeric code to two string-array resources. getCityResId returns the array of list
 * entries, and getCityCodeResId returns the code array with the same number in its name.
 * getCityCode then reads one element of such an array at a list position. Both switches accept the
 * same 31 codes and fall back to R.array.no_item for anything else, which getCityCode turns into
 * an empty string. A value that works in one lookup therefore works in the other, and an unknown
 * value fails the same way in both.
 */
package com.melrolix.unicom.separatemodule.networkcomplaint;

import android.content.res.Resources;

import com.melrolix.unicom.ui.R;

/**
 * 描述: 城市内外部标识，下拉列表id和item的int值
 */
public class CityUtils {
    /**
     * Returns "" when given R.array.no_item, so an unknown code from getCityCodeResId produces an
     * empty code instead of an element of the placeholder array. Otherwise position must lie
     * within the array, or the array access throws. Example: getCityCode(res,
     * getCityCodeResId(10), 2) returns the third string of city010_code.
     */
    public static String getCityCode(Resources res, int cityArray, int position) {
        if (cityArray == R.array.no_item)
            return "";
        return res.getStringArray(cityArray)[position];
    }

    /**
     * Chooses the code array for a numeric key. The switch lists the same keys as getCityResId, so
     * any key found here also has an entry array there, and the reverse holds too. Example: 10
     * gives R.array.city010_code, while 12 is not listed and gives R.array.no_item.
     */
    public static int getCityCodeResId(int resId) {
        switch (resId) {
            case 10:
                return R.array.city010_code;
            case 11:
                return R.array.city011_code;
            case 13:
                return R.array.city013_code;
            case 17:
                return R.array.city017_code;
            case 18:
                return R.array.city018_code;
            case 19:
                return R.array.city019_code;
            case 30:
                return R.array.city030_code;
            case 31:
                return R.array.city031_code;
            case 34:
                return R.array.city034_code;
            case 36:
                return R.array.city036_code;
            case 38:
                return R.array.city038_code;
            case 50:
                return R.array.city050_code;
            case 51:
                return R.array.city051_code;
            case 59:
                return R.array.city059_code;
            case 70:
                return R.array.city070_code;
            case 71:
                return R.array.city071_code;
            case 74:
                return R.array.city074_code;
            case 75:
                return R.array.city075_code;
            case 76:
                return R.array.city076_code;
            case 79:
                return R.array.city079_code;
            case 81:
                return R.array.city081_code;
            case 83:
                return R.array.city083_code;
            case 84:
                return R.array.city084_code;
            case 85:
                return R.array.city085_code;
            case 86:
                return R.array.city086_code;
            case 87:
                return R.array.city087_code;
            case 88:
                return R.array.city088_code;
            case 89:
                return R.array.city089_code;
            case 90:
                return R.array.city090_code;
            case 91:
                return R.array.city091_code;
            case 97:
                return R.array.city097_code;
            // Unlisted keys, including 0 and negative numbers, end here. getCityCode recognises
            // this id and returns "".
            default:
                return R.array.no_item;
        }
    }

    /**
     * Chooses the array of entries shown in the list for the same keys as getCityCodeResId.
     * Example: 97 gives R.array.city097, and an unlisted key gives R.array.no_item.
     */
    public static int getCityResId(int resId) {
        switch (resId) {
            case 10:
                return R.array.city010;
            case 11:
                return R.array.city011;
            case 13:
                return R.array.city013;
            case 17:
                return R.array.city017;
            case 18:
                return R.array.city018;
            case 19:
                return R.array.city019;
            case 30:
                return R.array.city030;
            case 31:
                return R.array.city031;
            case 34:
                return R.array.city034;
            case 36:
                return R.array.city036;
            case 38:
                return R.array.city038;
            case 50:
                return R.array.city050;
            case 51:
                return R.array.city051;
            case 59:
                return R.array.city059;
            case 70:
                return R.array.city070;
            case 71:
                return R.array.city071;
            case 74:
                return R.array.city074;
            case 75:
                return R.array.city075;
            case 76:
                return R.array.city076;
            case 79:
                return R.array.city079;
            case 81:
                return R.array.city081;
            case 83:
                return R.array.city083;
            case 84:
                return R.array.city084;
            case 85:
                return R.array.city085;
            case 86:
                return R.array.city086;
            case 87:
                return R.array.city087;
            case 88:
                return R.array.city088;
            case 89:
                return R.array.city089;
            case 90:
                return R.array.city090;
            case 91:
                return R.array.city091;
            case 97:
                return R.array.city097;
            // Same fallback as getCityCodeResId, so the entry list and the code lookup agree for
            // unknown keys.
            default:
                return R.array.no_item;
        }
    }

}
