/*
 * Maps emoticon codes to drawable resources by array position: faceImgNames[i] pairs with
 * faceImgs[i] for [/0] to [/22], and faceImgNames1[i] with faceImgs1[i] for [/23] to [/27].
 */
package com.garvalor.icc.util;

import com.garvalor.icc.view.activity.R;

public class FaceArrayUtil {
	/**
	 * 24 entries: 23 faces followed by a delete icon at index 23, one more than faceImgNames, so
	 * the delete icon has no code.
	 */
	public static int[] faceImgs = { 
			R.drawable.icc_cs_ico_face_0,
			R.drawable.icc_cs_ico_face_1,
			R.drawable.icc_cs_ico_face_2, 
			R.drawable.icc_cs_ico_face_3,
			R.drawable.icc_cs_ico_face_4, 
			R.drawable.icc_cs_ico_face_5,
			R.drawable.icc_cs_ico_face_6, 
			R.drawable.icc_cs_ico_face_7,
			R.drawable.icc_cs_ico_face_8, 
			R.drawable.icc_cs_ico_face_9,
			R.drawable.icc_cs_ico_face_10,
			R.drawable.icc_cs_ico_face_11,
			R.drawable.icc_cs_ico_face_12,
			R.drawable.icc_cs_ico_face_13,
			R.drawable.icc_cs_ico_face_14,
			R.drawable.icc_cs_ico_face_15,
			R.drawable.icc_cs_ico_face_16,
			R.drawable.icc_cs_ico_face_17,
			R.drawable.icc_cs_ico_face_18,
			R.drawable.icc_cs_ico_face_19,
			R.drawable.icc_cs_ico_face_20,
			R.drawable.icc_cs_ico_face_21,
			R.drawable.icc_cs_ico_face_22,
			R.drawable.icc_cs_ico_face_del };
	public static String[] faceImgNames = { "[/0]", "[/1]", "[/2]", "[/3]",
			"[/4]", "[/5]", "[/6]", "[/7]", "[/8]", "[/9]", "[/10]",
			"[/11]", "[/12]", "[/13]", "[/14]", "[/15]", "[/16]",
			"[/17]", "[/18]", "[/19]", "[/20]", "[/21]", "[/22]"};
	/**
	 * Six entries: five faces for [/23] to [/27], then the delete icon at index 5, which likewise
	 * has no name.
	 */
	public static int[] faceImgs1 = { 
		R.drawable.icc_cs_ico_face_23, 
		R.drawable.icc_cs_ico_face_24,
		R.drawable.icc_cs_ico_face_25, 
		R.drawable.icc_cs_ico_face_26,
		R.drawable.icc_cs_ico_face_27, 
		R.drawable.icc_cs_ico_face_del};
	public static String[] faceImgNames1 = { "[/23]", "[/24]", "[/25]",
			"[/26]", "[/27]", };
}
