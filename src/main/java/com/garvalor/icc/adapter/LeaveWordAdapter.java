/*
 * Lists leave-word messages held in a JSONArray and inflates a new row for each one. Each row
 * copies fields from its JSON object, joins the URL-decoded reply texts, and gathers the
 * attachment images. A tap on a row toggles its reply section. A long press asks for confirmation
 * and then has IccClient delete the message, with the activity registered as the command handler
 * and a progress dialog stored on it. Attachments are split on commas into ImageShow lists and
 * passed to ImageBrowserActivity through the CacheConfig instance.
 */
package com.garvalor.icc.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.view.activity.ImageBrowserActivity;
import com.garvalor.icc.view.activity.LeavewordAtivity;
import com.garvalor.icc.view.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveWordAdapter extends BaseAdapter {

	private LeavewordAtivity activity = null;
	private JSONArray lwList = null;

	public LeaveWordAdapter(LeavewordAtivity context, JSONArray lwImageList) {
		this.activity = context;
		this.lwList = lwImageList;
	}

	private class ViewHolder {
	}

	@Override
	public int getCount() {
		int count = 0;
		if (lwList != null) {
			// A null array counts as zero rows.
			count = lwList.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An index the array cannot read gives a printed JSONException and a null item.
			obj = lwList.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View rev, ViewGroup parent) {

		LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The recycled view is ignored, so every call builds a new row and binds its listeners
		// again.
		final View view = factory.inflate(R.layout.icc_leaveword_list, null);

		LinearLayout layout_frame = (LinearLayout) view.findViewById(R.id.layout_frame);
		final TextView tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
		final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		final TextView tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
		final TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
		final TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		final TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		final TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		final TextView tv_cate = (TextView) view.findViewById(R.id.tv_cate);
		ImageView iv_replied = (ImageView) view.findViewById(R.id.iv_replied);
		final Button btn_show_images = (Button) view.findViewById(R.id.btn_show_images);
		final Button replyShowImageBtn = (Button) view.findViewById(R.id.btn_reply_show_images);
		final RelativeLayout replyInfoLayout = (RelativeLayout) view.findViewById(R.id.reply_info_layout);
		final TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		// The row position is kept in the tag so the click listeners can read it back.
		layout_frame.setTag(position);
		
		layout_frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer)v.getTag();
				// Whether tv_reply is on screen decides which way the toggle goes.
				if(tv_reply.isShown()){
					replyInfoLayout.setVisibility(View.GONE);	
				}else{
					replyInfoLayout.setVisibility(View.VISIBLE);
					// On the last row, the list is selected at that position so the opened reply
					// section comes into view.
					if(pos==lwList.length()-1)
						activity.lv_leaveword.setSelection(pos);
				}
			}
		});
		
		layout_frame.setTag(position);
		layout_frame.setOnLongClickListener(new View.OnLongClickListener() {
			  
		        
		        @Override  
		        public boolean onLongClick(View v) {  
		        	final int pos=(Integer)v.getTag();
		        	new AlertDialog.Builder(activity).setTitle("提示")  
			                .setMessage("是否删除这条留言信息?")  
			                .setPositiveButton("确认", new DialogInterface.OnClickListener() { 			  
		                             @Override  
			                     public void onClick(DialogInterface dialog, int which) {				                           
			 						String leaveId = null;
									try {
										// If lwPK cannot be read, the exception is printed and the
										// delete request still goes out with a null ID.
										leaveId = (String) lwList.getJSONObject(pos).get("lwPK");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									
									// The progress dialog is kept in the activity's dialog field,
									// where it outlives this listener.
									activity.dialog = ProgressDialog.show(activity, "", "正在删除该条留言，请稍等...");
									IccClient icc = IccClient.getInstance(activity);
									// The activity is registered as the handler before the request
									// is sent.
									icc.addCmdHandler(activity);
									icc.deleteLeaveMessage(leaveId);
				                     }  
			                 }).setNegativeButton("取消", null).show();  
		        
		            // Returning false leaves the long press unconsumed, so the row's click
		            // listener also fires and toggles the reply section.
		            return false;  
		        }  
		    }); 
		
		try {
			JSONObject obj = lwList.getJSONObject(position);
			if (obj != null) {
				if (obj.has("lwSendTime")) {
					String sendtime = (String) obj.get("lwSendTime");
					// The last four characters are dropped, so a value of n characters shows its
					// first n-4. A value shorter than four characters throws
					// StringIndexOutOfBoundsException, which the JSONException handler does not
					// catch.
					tv_sendtime.setText(sendtime.substring(0, sendtime.length() - 4));
				}
				if (obj.has("lwName")) {
					String name = (String) obj.get("lwName");

					tv_name.setText(name);
				}
				if (obj.has("lwCompanyName")) {
					String companyName = (String) obj.get("lwCompanyName");

					tv_companyName.setText(companyName);
				}
				if (obj.has("lwEmail")) {
					String email = (String) obj.get("lwEmail");

					tv_email.setText(email);
				}
				if (obj.has("lwPhone")) {
					String phone = (String) obj.get("lwPhone");

					tv_phone.setText(phone);
				}
				if (obj.has("lwSubject")) {
					String subject = (String) obj.get("lwSubject");

					tv_subject.setText(subject);
				}
				if (obj.has("lwMsg")) {
					String msg = (String) obj.get("lwMsg");

					tv_msg.setText(msg);
				}
				if (obj.has("lwAttach")) {
					// The button's visibility is set only when lwAttach is present; without it the
					// button keeps its layout default.
					final String lwAttach = obj.getString("lwAttach");
					if (lwAttach != null && !"".equals(lwAttach)) {
						btn_show_images.setVisibility(View.VISIBLE);
					} else {
						btn_show_images.setVisibility(View.GONE);
					}
				}

				// The listener reads lwAttach again at click time from the captured object.
				btn_show_images.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String lwAttach = obj.getString("lwAttach");
							if (lwAttach != null && !"".equals(lwAttach)) {
								ArrayList<ImageShow> imageShows = attachTOImageShow(lwAttach);
								Intent intent = new Intent();
								// The image list goes to the browser through the CacheConfig
								// instance, not through the intent.
								CacheConfig.getInstance(activity).setImageShow(imageShows);
								intent.setClass(activity, ImageBrowserActivity.class);
								activity.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				// 拼接全部回复内容并收集回复附件图片
				String lwRe = "";
				boolean isShowImageBtn = false;
				final ArrayList<ImageShow> imageShows = new ArrayList<ImageShow>();
				replyShowImageBtn.setVisibility(View.GONE);
				// getJSONArray throws if lwReply is missing. That jumps to the catch, so tv_reply
				// keeps its layout text and the reply button stays hidden.
				JSONArray lwReply = obj.getJSONArray("lwReply");
				if (lwReply != null && lwReply.length() > 0) {
					iv_replied.setImageResource(R.drawable.icc_replied);
					for (int i = 0; i < lwReply.length(); i++) {
						JSONObject lwObj = lwReply.getJSONObject(i);
						if (lwObj.has("content")) {
							String content = StringUtil.urlDecode((String) lwObj.get("content"));
							lwRe += "回复内容:" + content + "\n";
						}
						if (lwObj.has("attach")) {
							String lwAttach = lwObj.getString("attach");
							if (lwAttach != null && !"".equals(lwAttach)) {
								ArrayList<ImageShow> images = attachTOImageShow(lwAttach);
								imageShows.addAll(images);
								isShowImageBtn = true;
							} else {
								// An empty attach keeps the button only if earlier replies already
								// gave images. For replies with attach "a.jpg" then "", the flag
								// stays true; for "" then "b.jpg", it goes false, then true.
								isShowImageBtn = !imageShows.isEmpty();
							}
						}
					}

					if (isShowImageBtn) {
						replyShowImageBtn.setVisibility(View.VISIBLE);
					} else {
						replyShowImageBtn.setVisibility(View.GONE);
					}

					// imageShows collects the images of all replies, so the button opens every
					// reply attachment together.
					replyShowImageBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							CacheConfig.getInstance(activity).setImageShow(imageShows);
							intent.setClass(activity, ImageBrowserActivity.class);
							activity.startActivity(intent);
						}
					});
				}
				// When no reply had content, a placeholder text is shown instead.
				if (!"".equals(lwRe)) {
					tv_reply.setText(lwRe);
				} else {
					tv_reply.setText("留言暂无回复");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Splits a comma-separated attachment string into one ImageShow per piece, so "a.jpg,b.jpg"
	 * gives two entries. Null or empty input gives null, but both callers pass only non-empty
	 * strings.
	 */
	private ArrayList<ImageShow> attachTOImageShow(String attach) {
		if (attach != null && !"".equals(attach)) {
			ArrayList<ImageShow> list = new ArrayList<ImageShow>();
			String[] attachs = attach.split(",");
			for (String url : attachs) {
				ImageShow imageShow = new ImageShow(url);
				list.add(imageShow);
				Log.i("TAG", "url : " + url);
			}
			return list;
		}
		return null;
	}
}
