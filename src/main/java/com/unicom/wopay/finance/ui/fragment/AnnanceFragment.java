/*
 * Lists the announcements of one fund product and reports the list's height to its host activity,
 * which must implement OnHeightChangedListener. The list is fetched with a JJCS04 request for page
 * 1 of ten rows whenever the fragment becomes visible and its view exists, either from
 * setUserVisibleHint or, if visibility came first, from onActivityCreated. A tapped row opens
 * FundAnnanceActivity with that announcement's url, title and date, and the footer link opens
 * FoundationAnnoucesActivity for the product.
 */
package com.unicom.wopay.finance.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FundProDetailAnnanceAdapter;
import com.unicom.wopay.finance.bean.FundProDetailAnnanceInfo;
import com.unicom.wopay.finance.ui.FoundationAnnoucesActivity;
import com.unicom.wopay.finance.ui.FundAnnanceActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the
 * {@link AnnanceFragment.OnHeightChangedListener} interface to handle
 * interaction events. Use the {@link AnnanceFragment#newInstance}
 * factory method to create an instance of this fragment.
 */
public class AnnanceFragment extends Fragment {

    /**
     * Read from the "param1" argument in onCreate and sent as productCode in every request and in
     * the footer's intent.
     */
    private String productCode;
    private ListView listView;
    private ArrayList<FundProDetailAnnanceInfo> infoList;
    private FundProDetailAnnanceAdapter adapter;
    private OnHeightChangedListener listener;
    private View footerView;
    private Context context;
    /**
     * Last value given to setUserVisibleHint; onActivityCreated reads it to start a load that
     * could not run before the view existed.
     */
    private boolean isVisibleToUser;
    /**
     * Becomes true only when a response holds at least one row.
     */
    private boolean isDataLoaded = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment AnnanceFragment.
     */
    public static AnnanceFragment newInstance(String param1, String param2) {
        // param1 becomes the product code; arguments set here are kept when the system recreates
        // the fragment, which is why onCreate reads them back from there.
        AnnanceFragment fragment = new AnnanceFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
    public AnnanceFragment() {
        // Required empty public constructor
    }

    private void loadAnnounceList(){
        // Both the URL and the request use the application context, not the host activity; the
        // page is always 1 with ten rows.
        String url_JJCS04 = RequestUrlBuild.getUrl_JJCS04(MyApplication.appContext.getApplicationContext());
        Map<String,Object> map = new HashMap<>();
        map.put("productCode",productCode);
        JsonHttpClient.JsonRequest(MyApplication.appContext.getApplicationContext(),"JJCS04",url_JJCS04,"AnnaceFragment",map,new JsonResponseInterface(MyApplication.appContext.getApplicationContext()) {
            @Override
            public void onError(VolleyError error) {
                // Failures are not shown to the user: the message is read and dropped, and the
                // rows already listed stay.
                error.getMessage();
            }

            @Override
            public void onSuccess(JSONModel jsonModel) {
                Map<String, String> headMap = jsonModel.getAppMap();
                List<Map<String, String>> appList = jsonModel.getAppList();
                // Clearing first makes each reload replace the rows instead of appending, since
                // every visit to the page fetches again.
                infoList.clear();
                for (int i = 0; i < appList.size(); i++) {
                    FundProDetailAnnanceInfo info = new FundProDetailAnnanceInfo();
                    info.setTilte(appList.get(i).get("title"));
                    info.setDate(appList.get(i).get("publishdate"));
                    info.setContent(appList.get(i).get("url"));
                    infoList.add(info);
                    isDataLoaded = true;
                }
                adapter.notifyDataSetChanged();
                // The value ViewUtils returns for the refilled list goes to the host; listener is
                // null after onDetach, so a response arriving later skips the callback.
                int listViewHeight =  ViewUtils.setListViewHeightBasedOnChildren1(listView);
                if(listener != null){
                    listener.onHeightChanged(listViewHeight);
                }
            }
        },1,10);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pager can mark this page visible before it is created; the list then loads here.
        if (isVisibleToUser) {
            loadAnnounceList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The cast happens only after the type check; a host without the interface fails at attach
        // time with a RuntimeException.
        if (activity instanceof OnHeightChangedListener) {
            listener = (OnHeightChangedListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productCode = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wopay_fund_fragment_annance, container, false);
        listView = (ListView) view.findViewById(R.id.wopay_fund_fragement_annance_lv);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.wopay_fund_fragement_annance_footer,null);
        footerView.findViewById(R.id.wopay_finance_moreTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FoundationAnnoucesActivity
               .class);
                intent.putExtra("productCode",productCode);
                startActivity(intent);
            }
        });
        // Added before setAdapter, which older ListView versions require for footers. Its "more"
        // link opens the full announcement list for the same product; the row itself is no item.
        listView.addFooterView(footerView, null, false);
        // infoList and adapter are created here, so loadAnnounceList must not run before
        // onCreateView; both load paths wait until the view exists.
        infoList = new ArrayList<>();
        adapter = new FundProDetailAnnanceAdapter(context,infoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,FundAnnanceActivity.class);
                intent.putExtra("url",infoList.get(position).getContent());
                intent.putExtra("title",infoList.get(position).getTilte());
                intent.putExtra("time",infoList.get(position).getDate());
                context.startActivity(intent);
            }
        });
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a response arriving after detachment does not call back into the old
        // activity.
        listener = null;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the list every time the fragment becomes visible to the user, not only the first
        // time, once its view is there.
        if (this.getUserVisibleHint()) {
            this.isVisibleToUser = true;
            if (getView() != null) {
                loadAnnounceList();
            }
        }else{
            this.isVisibleToUser = false;
        }
    }

    /**
     * Implemented by the host activity, which receives the list height after each successful load.
     */
    public interface OnHeightChangedListener {
        void onHeightChanged(int listViewHeight);
    }

}
