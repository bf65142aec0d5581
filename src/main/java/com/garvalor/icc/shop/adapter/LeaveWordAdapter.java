/*
 * Builds one row for each leave-word message in a JSONArray, filling text fields from the
 * message's JSON keys and from its replies. Tapping a row toggles its reply area. Long-pressing
 * asks for confirmation and then sends a delete request through IccClient, with the activity
 * registered as the command handler. The image buttons pass attachment URLs to
 * ImageBrowserActivity through CacheConfig before starting it. Every getView call inflates a new
 * layout, and each row's listeners capture that row's position and views.
 */
package com.garvalor.icc.shop.adapter;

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

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.view.activity.ImageBrowserActivity;
import com.garvalor.icc.shop.view.activity.LeavewordAtivity;
import com.garvalor.icc.shop.view.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示「留言列表」项，点击展开有回复消息的留言
 */
public class LeaveWordAdapter extends BaseAdapter {
    /**
     * The concrete activity type is needed because rows read its lv_leaveword list and write its
     * dialog field.
     */
    private LeavewordAtivity activity = null;
    private JSONArray       lwList   = null;

    public LeaveWordAdapter(LeavewordAtivity activity, JSONArray lwList) {
        super();
        this.activity = activity;
        this.lwList = lwList;
    }
    
    /**
     * Splits a comma-separated attachment string into one ImageShow per URL, so "a.jpg,b.jpg"
     * gives two entries. A null or empty string gives null rather than an empty list.
     */
    private ArrayList<ImageShow> attachTOImageShow(String attach){
    	if(attach!=null && !"".equals(attach)){
    		ArrayList<ImageShow> list = new ArrayList<ImageShow>();
        	for(String url : attach.split(",")){
        		list.add(new ImageShow(url));
        		Log.i("TAG", "url : " + url);
        	}
        	return list;
    	}
    	return null;
    }

    private class ViewHolder {
    }

    @Override
    /**
     * 获取数据数量
     */
    public int getCount() {
        // A null array counts as zero rows.
        int count = 0;
        if (this.lwList != null) {
            count = this.lwList.length();
        }

        return count;

    }

    /**
     * 获取数据对象
     */
    @Override
    public Object getItem(int position) {
        // When JSONArray.get throws for this index, null is returned.
        Object obj = null;
        try {
            obj = lwList.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    /**
     * 获取数据Id
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    /**
     * 获取视图
     */
    public View getView(final int position, View convertView, ViewGroup parent) {					
        // No convertView reuse: every row is inflated fresh, so the visibilities and listeners set
        // below start from the layout's defaults each time.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.icc_shop_leaveword_list, null);
        // 定位控件
        LinearLayout layout_frame = (LinearLayout) view.findViewById(R.id.layout_frame);
        TextView tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_companyName = (TextView) view.findViewById(R.id.tv_companyName);
        TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_cate = (TextView) view.findViewById(R.id.tv_cate);
        ImageView iv_replied = (ImageView) view.findViewById(R.id.iv_replied);
        final Button btn_show_images = (Button)view.findViewById(R.id.btn_show_images);
        final Button replyShowImageBtn = (Button)view.findViewById(R.id.btn_reply_show_images);
        final RelativeLayout replyInfoLayout = (RelativeLayout)view.findViewById(R.id.reply_info_layout);
        final TextView tv_reply = (TextView)view.findViewById(R.id.tv_reply);
        
        // The row's position is stored as the tag so both listeners read it back from the view
        // they receive.
        layout_frame.setTag(position);
        // 点击条目显示回复内容
        layout_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();
                // isShown is true only when tv_reply and all its ancestors are visible, so a
                // collapsed reply area makes this click expand it.
                if(tv_reply.isShown()){
            		replyInfoLayout.setVisibility(View.GONE);
            	}else{
            		replyInfoLayout.setVisibility(View.VISIBLE);
                    // On the last row the list selects that position, so the newly expanded
                    // content is brought into view.
                    if (pos == LeaveWordAdapter.this.lwList.length() - 1) { // 点到最后一个的时候，让下面的内容显示在上方
                        LeaveWordAdapter.this.activity.lv_leaveword.setSelection(pos);
                    }
            	}
                
            }
        });

        // 长按删除选中留言（弹出对话框确认后删除）
        layout_frame.setTag(position);
        layout_frame.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final int pos = (Integer) v.getTag();
                // 弹出提示对话框
                new AlertDialog.Builder(LeaveWordAdapter.this.activity).setTitle("提示")
                        .setMessage("是否删除这条留言信息?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	String leaveId = null;
                                try {
                                     // If reading lwPK throws, leaveId stays null and the steps
                                     // below still run with it.
                                     leaveId = (String)LeaveWordAdapter.this.lwList.getJSONObject(pos).get("lwPK");
                                    
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            	
                            	// The progress dialog goes into the activity's dialog field rather
                            	// than a local. The activity is added as a command handler before
                            	// the delete call is made.
                            	LeaveWordAdapter.this.activity.dialog = ProgressDialog.show(LeaveWordAdapter.this.activity, "", "正在删除该条留言，请稍等...");
                            	IccClient icc = IccClient.getInstance(LeaveWordAdapter.this.activity);
                            	icc.addCmdHandler(LeaveWordAdapter.this.activity);
                            	icc.deleteLeaveMessage(leaveId);
                            }
                        }).setNegativeButton("取消", null).show();
                // Returning false leaves the long press unconsumed, so the row's click listener
                // may also fire and toggle the reply area.
                return false;
            }
        });

        // 添加内容
        try {
            final JSONObject obj = lwList.getJSONObject(position);
            if (obj != null) {

                if (obj.has("lwSendTime")) {
                    String sendtime = (String) obj.get("lwSendTime");
                    // The last four characters of the send time are dropped; a 23-character value
                    // keeps its first 19.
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
                // The image button's visibility changes only when lwAttach exists; without the key
                // it keeps the layout's default.
                if (obj.has("lwAttach")) {
                    String lwAttach = obj.getString("lwAttach");
                    if(lwAttach!=null && !"".equals(lwAttach)){
                    	btn_show_images.setVisibility(View.VISIBLE);
                    }else{
                    	btn_show_images.setVisibility(View.GONE);
                    }
                    
                }
                
                // The attachment string is read again at click time from the captured JSON object,
                // and the browser starts only if that string is non-empty.
                btn_show_images.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String lwAttach;
						try {
							lwAttach = obj.getString("lwAttach");
							if(lwAttach!=null && !"".equals(lwAttach)){
								ArrayList<ImageShow> imageShows = attachTOImageShow(lwAttach);
								
								Intent intent = new Intent();// 创建Intent对象  
								// CacheConfig is set up with the activity before its static image
								// list is set. The intent carries no extras, so the images reach
								// ImageBrowserActivity only through CacheConfig.
								CacheConfig.getInstance(activity);
								CacheConfig.setImageShow(imageShows);
								intent.setClass(activity,  
										ImageBrowserActivity.class);// 指定跳转目标  
								LeaveWordAdapter.this.activity.startActivity(intent);// 启动指定组件
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			         
					}
				});
                
                // Reply texts are joined here, each with a label prefix and a trailing newline.
                String lwRe = "";

                boolean isShowImageBtn = false;
                replyShowImageBtn.setVisibility(View.GONE);
                // 处理回复内容
                final JSONArray lwReply = obj.getJSONArray("lwReply");
                // The replied icon is set only when replies exist; otherwise the layout's default
                // image stays.
                if (lwReply != null && lwReply.length() > 0) { // 表明有回复信息，显示“已回复”图标
                    iv_replied.setImageResource(R.drawable.icc_shop_replied);
                    
                    // Images from all replies are pooled into one list, which the reply image
                    // button hands over.
                    final ArrayList<ImageShow> imageShows = new ArrayList<ImageShow>(); 
                    for (int i = 0; i < lwReply.length(); i++) {
                        JSONObject lwObj = lwReply.getJSONObject(i);
                        if (lwObj.has("content")) {
                            String content = (String) lwObj.get("content");
                            // Reply content is URL-decoded before it is shown.
                            content = StringUtil.urlDecode(content);
                            lwRe += "回复内容:" + content + "\n";
                        }
                        // Each reply with an attach key updates the flag from the images
                        // gathered so far, so images from earlier replies keep the button shown.
                        if(lwObj.has("attach")){
                        	String lwAttach = lwObj.getString("attach");
                            if(lwAttach!=null && !"".equals(lwAttach)){
                            	ArrayList<ImageShow> images = attachTOImageShow(lwAttach);
                            	imageShows.addAll(images);
                            	isShowImageBtn = true;
                            }else{
                            	isShowImageBtn = !imageShows.isEmpty();
                            }
                        }
                    }
                    
                   // The reply image button stays hidden unless at least one reply contributed
                   // attachment images.
                   if(isShowImageBtn)
                	   replyShowImageBtn.setVisibility(View.VISIBLE);
                   else 
                	   replyShowImageBtn.setVisibility(View.GONE);
                   
                   // This button passes the pooled reply images, not the message's own
                   // attachments.
                   replyShowImageBtn.setOnClickListener(new View.OnClickListener() {
   					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();// 创建Intent对象  
						CacheConfig.getInstance(activity);
						CacheConfig.setImageShow(imageShows);
						intent.setClass(activity,  
								ImageBrowserActivity.class);// 指定跳转目标  
						LeaveWordAdapter.this.activity.startActivity(intent);// 启动指定组件
					}
				});
                   
                }
                // The placeholder is shown when no reply had a content key, including rows whose
                // replies carry only attachments.
                if(!"".equals(lwRe)){
                	tv_reply.setText(lwRe);
                }else{
                	tv_reply.setText("留言暂无回复");
                }
             }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return view;
    }
}
