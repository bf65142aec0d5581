/*
 * Hosts two pages in a ViewPager with a sliding tab strip: intercepted records first, then
 * unintercepted unfamiliar messages. A settings button and a back title sit above the pages. The
 * page fragments are created in onCreate and passed to a state pager adapter on the child fragment
 * manager in onActivityCreated. The tab strip is bound only after the pager has its adapter.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.widget.SlidingTabLayout;

import java.util.ArrayList;

public class SmsSpamFragment extends Fragment {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Titles are looked up by page position, so their order must match the order in fragmentsList.
     */
    private final String[]  TITLE = new String[] { "拦截记录", "未拦截陌生短信" };
    private SmsUnInterceptFragment unInterceptFragment ;
    private SmsInterceptFragment interceptFragment ;
    private ImageView mSettingBtn = null;
    private TextView mBackView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; the order of the add calls sets the tab order.
        fragmentsList = new ArrayList<Fragment>();
        unInterceptFragment = new  SmsUnInterceptFragment();
        interceptFragment = new SmsInterceptFragment();
        fragmentsList.add(interceptFragment);
        fragmentsList.add(unInterceptFragment);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comon_fragment_layout, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.sms_viewpager);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sms_sliding_tabs);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.comon_unclicked_blue));
        //setting button
        mSettingBtn = (ImageView)view.findViewById(R.id.sms_btn);
        mBackView=(TextView)view.findViewById(R.id.sms_title);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        FrgStatePageAdapter adapter = new FrgStatePageAdapter(getChildFragmentManager());
        adapter.setList(fragmentsList);
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // API level 14 is the cutoff between the two settings activities.
                if(Build.VERSION.SDK_INT >= 14){
                    Intent i=new Intent(getActivity(),FilterSettingActivity.class);
                    startActivity(i);
                }else{
                    Intent i=new Intent(getActivity(),FilterSettingActivity2.class);
                    startActivity(i);
                }
                UActionEngine.actionEvent(getActivity(),getString(R.string.comon_uaction_filter_setting));
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();      
            }
        });
    }
    
    /**
     * Returns the fragment instances held in the list rather than creating new ones, and the page
     * count is the list size.
     */
    class FrgStatePageAdapter extends FragmentStatePagerAdapter{
        private ArrayList<Fragment> listFrg = new ArrayList<Fragment>();
        public FrgStatePageAdapter(FragmentManager fm) {
            super(fm);
        }
        public void setList(ArrayList<Fragment>  listFrg){
            this.listFrg = listFrg;
        }
        
        @Override
        public Fragment getItem(int position) {
            return listFrg.get(position);
        }
        
        @Override
        public int getCount() {
            return listFrg.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }
}
