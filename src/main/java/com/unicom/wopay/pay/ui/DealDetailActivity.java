/*
 * Shows one transaction in one of two modes chosen by Intent extras. With "dealOK", amounts and
 * codes arrive as separate string extras. With "beanbundle", a parcelled DealBean arrives; its
 * part fields are mapped to labels, and its part25 value is drawn as a CODE_128 barcode. onCreate
 * first measures the screen width, which createBarcodeBitmap uses for sizing, then hides the okbar
 * row and shows the barcode row before filling whichever mode applies. If both extras are present,
 * both blocks run in order, and the second overwrites the views they share.
 */
package com.unicom.wopay.pay.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.pay.model.bean.DealBean;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 交易记录（交易明细）
 */
public class DealDetailActivity extends BaseActivity{
	LinearLayout okBarLayout,barcodeLayout,discountLayout;
	TextView typeView,balanceView,streamView,dateTimeView,shopNameView,
	sumView,stateView,discountView,totalSumView,realPayView;
	ImageView barcodeImage;
	TextView barcodeText;
	/**
	 * Holds part25 as returned by RegExpValidatorUtils.separateNum; it is shown as the caption
	 * under the barcode image.
	 */
	private String separatedNumber;
	
	/**
	 * Filled from DisplayMetrics at the start of onCreate. createBarcodeBitmap depends on
	 * screenWidth having been set first.
	 */
	int screenWidth = 0,screenHeight = 0;
	
	/**
	 * A 14-digit yyyyMMddHHmmss string is rendered as yyyy-MM-dd HH:mm, dropping the seconds. An
	 * empty or null source yields today's date from DateTool instead.
	 */
	public String formatDealTime(String source) {
		return TextUtils.isEmpty(source) ? DateTool.getCurrentDay()
				: DateTool.dateToStr("yyyy-MM-dd HH:mm",
						DateTool.strToDate("yyyyMMddHHmmss", source));
	}
	
	/**
	 * Asks ZXing for a CODE_128 matrix at 80% of the screen width by 20% of it; on a
	 * 1080-pixel-wide screen that is 864 by 216. The matrix's own dimensions are then read back
	 * for the pixel buffer. WriterException propagates to the caller.
	 */
	public Bitmap createBarcodeBitmap(String content) throws WriterException{
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitMatrix matrix = multiFormatWriter.encode(content,BarcodeFormat.CODE_128,
				(int)(0.8F*screenWidth),(int)(0.2F*screenWidth));
		int width = matrix.getWidth();
        int height = matrix.getHeight();
        
        // Java zero-fills the array, and 0 is fully transparent in ARGB_8888. Only set modules
        // become opaque black (0xFF000000); the gaps show whatever lies behind the ImageView.
        int[] pixels = new int[width * height];
        for( int y = 0; y < height; y++ )
        {
        	// Row-major layout: pixel (x, y) sits at y * width + x, which matches the stride of
        	// width passed to setPixels below.
        	int offset = y * width;
			for( int x = 0; x < width; x++ )
        	{
				if (matrix.get( x, y )) {
					pixels[offset + x] = 0xFF000000;
				}
        	}
        }

        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
	}
	
	/**
	 * Formats exactly as formatDealTime does. The beanbundle branch calls it on part02
	 * concatenated with part22, so together they must form yyyyMMddHHmmss.
	 */
	@Override
	public String formatDate(String source) {
		return TextUtils.isEmpty(source) ? DateTool.getCurrentDay()
				: DateTool.dateToStr("yyyy-MM-dd HH:mm",
						DateTool.strToDate("yyyyMMddHHmmss", source));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_pay_deal);
		super.onCreate(savedInstanceState);
		
		// The screen width has to be known before the beanbundle branch calls createBarcodeBitmap.
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);    
        screenWidth = dm.widthPixels;
       screenHeight = dm.heightPixels; 
		
		// The okbar row starts hidden and is shown only in the dealOK branch. The barcode row is
		// made visible in every case, including dealOK.
		okBarLayout = (LinearLayout)findViewById(R.id.okbar_ll);
		okBarLayout.setVisibility(View.GONE);
		barcodeLayout = (LinearLayout)findViewById(R.id.barcode_ll);
		barcodeLayout.setVisibility(View.VISIBLE);
		discountLayout = (LinearLayout)findViewById(R.id.wopay_deal_discount_ll);
		typeView = (TextView)findViewById(R.id.typaval_tv);
		balanceView = (TextView)findViewById(R.id.balanceval_tv);
		streamView = (TextView)findViewById(R.id.streamval_tv);
		dateTimeView = (TextView)findViewById(R.id.datetimeval_tv);
		stateView = (TextView)findViewById(R.id.stateval_tv);
		shopNameView = (TextView)findViewById(R.id.shopnameval_tv);
		sumView = (TextView)findViewById(R.id.sumval_tv);
		barcodeImage = (ImageView)findViewById(R.id.barcode_iv);
		discountView = (TextView)findViewById(R.id.discountval_tv);
		totalSumView = (TextView)findViewById(R.id.totalsum_tv);
		realPayView = (TextView)findViewById(R.id.realpay_val_tv);
		barcodeText = (TextView)findViewById(R.id.barcode_tv);

		if(getIntent().hasExtra("dealOK")){
			initTitleBar("交易详情");
			okBarLayout.setVisibility(View.VISIBLE);
			Bundle bundle = getIntent().getExtras();
			// new BigDecimal(String) throws on null, empty or non-numeric text. In dealOK mode,
			// sumval, discountsumval and realsumval must therefore all be numeric strings.
			BigDecimal sumValue = new BigDecimal(bundle.getString("sumval"));
			BigDecimal discountSumValue = new BigDecimal(bundle.getString("discountsumval"));
			BigDecimal realSumValue = new BigDecimal(bundle.getString("realsumval"));
			
			sumValue.setScale(2, BigDecimal.ROUND_HALF_UP);
			// The "0.00" pattern always prints two decimals, so 12.5 becomes "12.50".
			// DecimalFormat rounds HALF_EVEN by default.
			DecimalFormat df = new DecimalFormat("0.00");
			String discountType = bundle.getString("discountType");
			String typeText = "";
	        // Each line replaces typeText only on its own code match. An unknown code leaves the
	        // label empty, and an absent typaval makes equals throw.
	        typeText = bundle.getString("typaval").equals("01")?"消费":typeText;
	        typeText = bundle.getString("typaval").equals("02")?"消费撤销":typeText;
	        typeText = bundle.getString("typaval").equals("03")?"退款":typeText;
	        typeView.setText(typeText);
	        
	        String payTypeText = "";
	        // The extra is read under the key "paytyeval" exactly as spelled. Code 01 maps to
	        // wallet-balance payment, 02 to bank-card payment, and anything else to an empty
	        // label.
	        payTypeText = bundle.getString("paytyeval").equals("01")?"沃账户余额支付":payTypeText;
	        payTypeText = bundle.getString("paytyeval").equals("02")?"银行卡支付":payTypeText;
	        balanceView.setText(payTypeText);
	        
	        streamView.setText(bundle.getString("streamval"));
	        
	        dateTimeView.setText(formatDealTime(bundle.getString("datetimeval")));
	        // stateView is first filled with stateval, then overwritten a few lines below by the
	        // label derived from stateval2.
	        stateView.setText(bundle.getString("stateval"));
	        shopNameView.setText(bundle.getString("shopval"));
	        
	        // Both the amount row and the ￥ row show realsumval. sumval only appears as the
	        // struck-through original total.
	        sumView.setText(df.format(realSumValue)+"元");
	        String stateText = "";
	        stateText = bundle.getString("stateval2").equals("F")?"交易失败":stateText;
	        stateText = bundle.getString("stateval2").equals("S")?"交易成功":stateText;
	        stateText = bundle.getString("stateval2").equals("R")?"有退款":stateText;
	        stateText = bundle.getString("stateval2").equals("0")?"等待支付":stateText;
	        stateView.setText(stateText);
	        
	        realPayView.setText("￥ "+df.format(realSumValue));
	        // The discount rows are hidden when discountsumval is empty or formats to 0.00; for
	        // example, "0.004" formats as "0.00" and counts as no discount.
	        if(TextUtils.isEmpty(bundle.getString("discountsumval"))||df.format(discountSumValue).equals("0.00")){
				discountLayout.setVisibility(View.GONE);
				totalSumView.setVisibility(View.GONE);
			}else{
				BigDecimal totalSum = new BigDecimal(bundle.getString("sumval"));
				totalSumView.setText("￥"+df.format(totalSum));
				totalSumView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				
				String discountTypeTxt = "";
				// Type "1" (instant reduction) keeps the struck total visible. Type "2" (cashback)
				// hides it, and for type codes 02 or 03 also hides the discount row. Any other
				// value leaves the label prefix blank.
				if("1".equals(discountType)){
					
					discountTypeTxt="立减";
				}else if("2".equals(discountType)){
					discountTypeTxt="返现";
					totalSumView.setVisibility(View.GONE);
					if("02".equals(bundle.getString("typaval"))||"03".equals(bundle.getString("typaval"))){
						discountLayout.setVisibility(View.GONE);
					}
				}
				// For example, type "1" with discountsumval 5 renders as 扫码支付立减5.00元.
				discountView.setText("扫码支付"+discountTypeTxt+df.format(discountSumValue)+"元");
			}
		}
		//需要条形吗
		if(getIntent().hasExtra("beanbundle")){
			initTitleBar("交易记录");
			Bundle bundle = getIntent().getBundleExtra("beanbundle");
	        DealBean bean = (DealBean)bundle.getParcelable("paybean");
	        
	        if(bean!=null){
	        	// part05 and part06 must parse as decimals. part06 feeds both the ￥ row and the
	        	// amount row; part05 feeds only the struck-through total.
	        	BigDecimal sumValue = new BigDecimal(bean.getPart05());
		        BigDecimal discountSumValue = new BigDecimal(bean.getPart06());
		        
		        sumValue.setScale(2, BigDecimal.ROUND_HALF_UP);
		        discountSumValue.setScale(2, BigDecimal.ROUND_HALF_UP);
	    		DecimalFormat df = new DecimalFormat("0.00");
	    		String discountType = bean.getPart26();
	    		realPayView.setText("￥"+df.format(discountSumValue));
	    		// part08 drives the discount rows. Empty hides them at once; "0" hides them after
	    		// they are filled; any other value is shown verbatim, without formatting.
	    		if(TextUtils.isEmpty(bean.getPart08())){
	    			totalSumView.setVisibility(View.GONE);
	    			discountLayout.setVisibility(View.GONE);
	    		}else{
	    			String discountTypeTxt = "";
	    			if("1".equals(discountType)){
	    				discountTypeTxt="立减";
	    				
	    			}else if("2".equals(discountType)){
	    				discountTypeTxt="返现";
	    				totalSumView.setVisibility(View.GONE);
	    				// For cashback, the discount row is also hidden when status part04 is "F"
	    				// or type part03 is "02" or "03".
	    				if(bean.getPart04().equals("F")||"02".equals(bean.getPart03())||"03".equals(bean.getPart03())){
	    					discountLayout.setVisibility(View.GONE);
	    				}
	    			}
	    			discountView.setText("扫码支付"+discountTypeTxt+bean.getPart08()+"元");
	    			totalSumView.setText("￥"+df.format(sumValue));
	    			totalSumView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    			// This is an exact string comparison: "0" hides the rows, but "0.00" does not.
	    			if (bean.getPart08().equals("0")) {
	    				totalSumView.setVisibility(View.GONE);
	    				discountLayout.setVisibility(View.GONE);
	    			}
	    		}

	    		String typeText = "";
	            typeText = bean.getPart03().equals("01")?"消费":typeText;
	            typeText = bean.getPart03().equals("02")?"消费撤销":typeText;
	            typeText = bean.getPart03().equals("03")?"退款":typeText;
	            typeView.setText(typeText);
	    		
	            String payTypeText = "";
	            payTypeText = bean.getPart12().equals("01")?"余额支付":payTypeText;
	            payTypeText = bean.getPart12().equals("02")?"银行卡支付":payTypeText;
	            balanceView.setText(payTypeText);
	            streamView.setText(bean.getPart01());
	            dateTimeView.setText(formatDate(bean.getPart02()+bean.getPart22()));
	            shopNameView.setText(bean.getPart18());
	            sumView.setText(df.format(discountSumValue)+"元");
	            
	            String stateText = "";
	            stateText = bean.getPart04().equals("F")?"交易失败":stateText;
	            stateText = bean.getPart04().equals("S")?"交易成功":stateText;
	            stateText = bean.getPart04().equals("R")?"有退款":stateText;
	            // Status "0" clears the label here, whereas the dealOK branch shows a
	            // waiting-for-payment text for the same code.
	            stateText = bean.getPart04().equals("0")?"":stateText;
	            stateView.setText(stateText);
	            
	        	// part25 is used twice, as the barcode content and, grouped, as its caption. If
	        	// encoding throws, both the image and the caption stay unset and only the stack
	        	// trace is printed.
	        	separatedNumber = RegExpValidatorUtils.separateNum(bean.getPart25());
	        	try {
	        		Bitmap bitmap = createBarcodeBitmap(bean.getPart25());
					barcodeImage.setImageBitmap(bitmap);
					barcodeText.setText(separatedNumber);
				} catch (WriterException e) {
					e.printStackTrace();
				}
	        }else{
	        	MyLog.e("bean", "null......................");
	        }
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
