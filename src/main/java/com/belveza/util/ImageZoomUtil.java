/*
 * Scales drawable resources so that one side matches a dp size in pixels, and decodes image files
 * at reduced resolution. Both resource getters decode the bitmap and compute a scale as dp times
 * density over the matching side. They then pass that scale to zoomImage, which applies it through
 * a Matrix.
 */
package com.belveza.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

/**
 * 
 * @ClassName: ImageZoomUtil
 * @Description: 图片按照比例进行缩放,并不失真。
 * 技术说明:使用Matrix 来设置缩放效果.
 */

public class ImageZoomUtil {  
      
    /** 
     * zoomWidth:图片是否按照宽度进行缩放  ,
     * dpValue : 缩放的基数. 按照DP单位换算成实际像素单位后再进行计算.
     * 获得垂直方向 等比缩放后的图片  
     */  
    public static BitmapDrawable getVerticalZoomedImage(Context context , int ResID, boolean zoomWidth ,  int dpValue,float density) {  
        Resources res = context.getResources();  
        Bitmap bitmap = BitmapFactory.decodeResource(res, ResID);  
        int bmpWidth =bitmap.getWidth();  
        int bmpHeight = bitmap.getHeight();  

      //将DP单位换算成实际像素单位
        float scaleHeight = dpValue * density / bmpHeight;
        float scaleWidth = scaleHeight;
        
        // Without zoomWidth only the height changes, so the width keeps its source pixels and the
        // ratio is not kept.
        if(!zoomWidth){
        	scaleWidth = 1f;
        }

        return zoomImage(bitmap, bmpWidth, bmpHeight, scaleWidth , scaleHeight);  
    }  
      
    /** 
     * zoomHeight:图片是否按照高度进行缩放  ,
     * dpValue : 缩放的基数.按照DP单位换算成实际像素单位后再进行计算.
     * 获得水平方向 等比缩放后的图片  
     */  
    public static BitmapDrawable getHorizontalZoomedImage(Context context , int ResID, boolean zoomHeight ,  int dpValue,float density) {  
        Resources res = context.getResources();  
        Bitmap bitmap = BitmapFactory.decodeResource(res, ResID);  
        int bmpWidth =bitmap.getWidth();  
        int bmpHeight = bitmap.getHeight();  

      //将DP单位换算成实际像素单位
        float scaleWidth = dpValue * density / bmpWidth;
        float scaleHeight = scaleWidth;
        // Without zoomHeight the height keeps its source pixels; with it, both axes share the
        // width scale.
        if(!zoomHeight){
        	scaleHeight = 1f;
        }

        return zoomImage(bitmap, bmpWidth, bmpHeight, scaleWidth , scaleHeight);  
    }
    
    /**
     * 用于实现缩放功能.
     * @param bitmap : 输入的Bitmap对象.
     * @param bmpWidth : 原始图片的宽度.
     * @param bmpHeight : 原始图片的高度.
     * @param scaleWidth : 宽度的缩放比例.
     * @param scaleHeight : 高度的缩放比例.
     */
    private static BitmapDrawable zoomImage(Bitmap bitmap , int bmpWidth, int bmpHeight, float scaleWidth ,float scaleHeight){
	      //缩放图片动作  
	      Matrix matrix = new Matrix();  
	      matrix.postScale(scaleWidth, scaleHeight);   
	      
	      // The source rectangle covers the whole bitmap, and the filter flag smooths the scaled
	      // pixels.
	      Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0,bmpWidth, bmpHeight, matrix,true);  
	      return new BitmapDrawable(newbm);
    }
    
    /**
     * 对图片进行优化处理.
     */
    public static Bitmap getThumbnailImage(String imagePath){
    	BitmapFactory.Options opts=new BitmapFactory.Options();
        // The first pass fills outHeight and outWidth without decoding any pixels.
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imagePath, opts);
        
        opts.inJustDecodeBounds=false;
        float maxHeight=100f;
        
        // Integer division picks the sample factor: an 850 px tall image gives 8, which decodes to
        // about 106 px. Images under 100 px give 0, which is clamped to 1.
        int be=(int)(opts.outHeight/maxHeight);  
        if(be<=0){
        	be=1;
        }

        opts.inSampleSize = be;
        return BitmapFactory.decodeFile(imagePath, opts);
    }
}
