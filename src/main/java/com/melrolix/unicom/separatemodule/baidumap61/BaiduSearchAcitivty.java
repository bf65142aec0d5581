/*
 * Runs a place-search screen. As the user types, each non-empty trimmed keyword is sent as a GET
 * request with the city code, parsed off the main thread into a SearchResult list, and shown in a
 * RecyclerView; an error panel appears instead when nothing comes back. At start the screen also
 * fetches hot-word categories into a three-column grid and reads saved keywords from HistoryStore
 * into a two-column history grid. Tapping a hot word or a history entry writes it into the
 * EditText, and the EditText's TextWatcher then starts the search. Tapping a result asks for
 * location permissions; if they are granted, the name is saved to history, the item's id and
 * coordinates go back to the caller with result code 6666, and the screen closes.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrolix.unicom.common.AppConstants;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaiduSearchAcitivty extends Activity implements View.OnClickListener {
    private RecyclerView searchWordList;
    private HistoryAdapter historyAdapter;
	private HotWordAdapter hotWordAdapter;
    private TextView editTextView;
    private RecyclerView resultList;

    private EditText keywordEditText;
    private Button cancelButton;
    private BaiduSearchEntity entity;
    private HistoryStore historyStore;
    private LinearLayout hintLayout;
    private LinearLayout historyLayout;
    /**
     * Keywords shown in the history grid. HistoryAdapter receives this same list, so the positions
     * its callbacks report index into it.
     */
    private List<String> historyKeywords = new ArrayList<>();
    /**
     * Default city code. onCreate replaces it with a non-empty "cityCode" intent extra, and every
     * search request sends it.
     */
    private String cityCode = "110";
	private ImageButton editImageButton;
	private Activity activity = this;
    private RecyclerView historyList;
    private LinearLayout errorLayout;
    /**
     * Subscription of the latest search request. onSubscribe sets it, and search disposes it
     * before starting the next request.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //始终隐藏键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.baidu_search_activity);
        historyStore=new HistoryStore(activity);
        entity =new BaiduSearchEntity();
        keywordEditText = (EditText) findViewById(R.id.baidu_search_keyword_edittext);
        cancelButton = (Button) findViewById(R.id.search_cancle_button);
		searchWordList = (RecyclerView) findViewById(R.id.searchWord);
        historyList = (RecyclerView) findViewById(R.id.historyRecord);
        cancelButton.setOnClickListener(this);
		editImageButton = (ImageButton) findViewById(R.id.search_history_edit_imagebutton);
		editImageButton.setOnClickListener(this);
		editTextView = (TextView) findViewById(R.id.search_history_edit_text);
		editTextView.setOnClickListener(this);
		hintLayout = (LinearLayout) findViewById(R.id.search_hint);
        // Starting state: the hint is shown, and the result list and error panel stay hidden until
        // a search finishes.
        hintLayout.setVisibility(View.VISIBLE);
		resultList = (RecyclerView) findViewById(R.id.recycler_search);
        resultList.setVisibility(View.GONE);
        historyLayout = (LinearLayout) findViewById(R.id.lishi);
        errorLayout = (LinearLayout) findViewById(R.id.baidu_search_error_layout);
        errorLayout.setVisibility(View.GONE);
        Intent intent=getIntent();
        // A missing or empty extra keeps the default "110".
        if (!TextUtils.isEmpty(intent.getStringExtra("cityCode"))){
            cityCode=intent.getStringExtra("cityCode");
        }
        loadCategories();
        loadHistory();
        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input is ignored. Clearing the field therefore leaves the last
                // results or error panel on screen, and the shown code never makes the hint
                // visible again.
                if (!TextUtils.isEmpty(s.toString().trim())){
                    String keyword=s.toString().trim();
                    search(keyword);
                    hintLayout.setVisibility(View.GONE);
                }
            }
        });
	}

    /**
     * Sends cityCode, the keyword and the version string as query parameters. Each keystroke sends
     * its own request and disposes the previous one, so only the latest keyword's results are shown.
     */
    private void search(String keyword) {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        Map<String,String> params=new HashMap<>();
        params.put("cityCode",cityCode);
        params.put("key",keyword);
        params.put("version",activity.getString(R.string.version_argument));
        // The request runs on the io scheduler, JSON parsing runs on the computation scheduler,
        // and the views are updated on the main thread.
        App.getInstance().rxGet(AppConstants.searchUrl(),params,1,0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, ArrayList<SearchResult>>() {
                    @Override
                    public ArrayList<SearchResult> apply(Object o) throws Exception {
                        return parseResponse((String)o);
                    }
                    public ArrayList<SearchResult> parseResponse(String body)throws Exception{
                        ArrayList<SearchResult> results=new ArrayList<>();
                        // The whole response body becomes a single SearchResult, so the list
                        // handed on always has exactly one element. Malformed JSON throws here and
                        // reaches onError.
                        results.add(ResultParser.parse(new JSONObject(body)));
                        return results;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SearchResult>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next keystroke can cancel this request before its results
                        // arrive.
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<SearchResult> results) {
                        handleResults(results);
                    }

                    public void handleResults(ArrayList<SearchResult> results){
                        // Only the first (and only) SearchResult is checked. An empty item list
                        // shows the same error panel that onError shows.
                        if (results.get(0).getItems().size()!=0){
                            errorLayout.setVisibility(View.GONE);
                            resultList.setVisibility(View.VISIBLE);
                            showResults(results);
                        }else {
                            resultList.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse failures both end here and hide any earlier results.
                        Log.d("BaiduSearchAcitivty", "onError:"+e.getMessage());
                        resultList.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fetches hot-word categories with an empty parameter map. CategoryMapper turns the response
     * into the list on the computation thread. onError does nothing, so on failure the grid gets
     * no adapter.
     */
    private void loadCategories() {
        HashMap<String,String> params=new HashMap<>();
        App.getInstance().rxGet(AppConstants.categoryUrl(),params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new CategoryMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Category>>() {
                    @Override
                    public void onComplete() {

                    }
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<Category> categories) {
                        handleCategories(categories);
                    }

                    public void handleCategories(ArrayList<Category> categories){
                        showCategories(categories);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Each successful response gets a new layout manager and adapter, which replace whatever list
     * was shown before.
     */
    private void showResults(ArrayList<SearchResult> results) {
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        ResultAdapter adapter=new ResultAdapter(activity, results);
        resultList.setAdapter(adapter);
    }

    private void showCategories(ArrayList<Category> categories) {
         hotWordAdapter = new HotWordAdapter(activity, categories);
         searchWordList.setLayoutManager(new GridLayoutManager(activity, 3));
         searchWordList.setAdapter(hotWordAdapter);
         hotWordAdapter.setOnHotWordClickListener(new HotWordAdapter.OnHotWordClickListener() {
             @Override
             public void onHotWordClick(int position) {
                 // categories is captured by the listener, so position indexes the same list the
                 // adapter was built from.
                 String keyword=categories.get(position).getName();
                 // Clearing first makes afterTextChanged fire even when the same word is already
                 // in the field. The watcher skips the empty text, and the second setText starts
                 // the search.
                 keywordEditText.setText("");
                 keywordEditText.setText(keyword);
             }
         });
    }

    /**
     * Copies the keyword of each stored entity into historyKeywords in getAll's order, then hides
     * the history section when there are none.
     */
    private void loadHistory() {
        List<BaiduSearchEntity> entities=historyStore.getAll();
        for (int i = 0; i < entities.size(); i++) {
            historyKeywords.add(entities.get(i).getKeyword());
        }
        if (historyKeywords.size()>0){
            historyLayout.setVisibility(View.VISIBLE);
        }else {
            historyLayout.setVisibility(View.GONE);
        }
        historyAdapter = new HistoryAdapter(activity,historyKeywords);
        historyList.setLayoutManager(new GridLayoutManager(activity,2));
        historyList.setAdapter(historyAdapter);
        //add onClick listeners
        historyAdapter.setOnHistoryClickListener(new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(int position) {
                String keyword=historyKeywords.get(position);
                // Same clear-then-set step as the hot-word click, so picking the current keyword
                // again still searches.
                keywordEditText.setText("");
                keywordEditText.setText(keyword);
            }
        });
        // Deletes by keyword text from HistoryStore. The visibility test uses a threshold of 1,
        // not 0: with two keywords listed the section stays visible, and with one it is hidden.
        historyAdapter.setOnHistoryDeleteListener(new HistoryAdapter.OnHistoryDeleteListener() {
            @Override
            public void onHistoryDelete(int position) {
                historyStore.remove(historyKeywords.get(position));
                if (historyKeywords.size()>1){
                    historyLayout.setVisibility(View.VISIBLE);
                }else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The edit icon shows the done text and puts the history adapter into editing mode; tapping
     * that text reverses both. Cancel closes the screen without setting a result.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancle_button:
            finish();
			break;
		case R.id.search_history_edit_imagebutton:
			editTextView.setVisibility(View.VISIBLE);
			historyAdapter.setEditing(true);
			break;
		case R.id.search_history_edit_text:
			editTextView.setVisibility(View.GONE);
			historyAdapter.setEditing(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Lists only the items of results.get(0). The list passed in must be non-empty, because both
	 * getItemCount and binding read index 0.
	 */
	public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder>{
        private ArrayList<SearchResult> results;
        private Context context;

        public ResultAdapter(Context context,ArrayList<SearchResult> results) {
            this.context = context;
            this.results = results;
        }

        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.baidu_search_adapter,parent,false);
            return new ResultHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            final List<SearchResult.SearchResultItem> items=results.get(0).getItems();
            holder.nameView.setText(items.get(position).getName());
            holder.timeView.setText(items.get(position).getTime());
            holder.addressView.setText(items.get(position).getAddress());
            // Glide replaces any earlier request on the same ImageView, so the last load wins. For
            // type "01" the shop placeholder and logo are used, otherwise the business ones, and
            // then the remote image replaces the placeholder when its URL is non-null and
            // non-empty.
            Glide.with(context).load(items.get(position).getImageUrl()).into(holder.pictureView);

            if (items.get(position).getType().equals("01")){
                Glide.with(context).load(R.drawable.baidu_business_zhanweitu_shop).into(holder.pictureView);
                Glide.with(context).load(R.drawable.baidu_list_shop).into(holder.logoView);
            }else {
                Glide.with(context).load(R.drawable.baidu_business_zhanweitu).into(holder.pictureView);
                Glide.with(context).load(R.drawable.baidu_list_business).into(holder.logoView);
            }
            if (items.get(position).getImageUrl()!=null&&!items.get(position).getImageUrl().equals("")){
                Glide.with(context).load(items.get(position).getImageUrl()).into(holder.pictureView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestEach emits one Permission per requested permission, so accept runs
                    // once for each of the two location permissions.
                    RxPermissions rxPermissions=new RxPermissions(activity);
                    rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    handlePermission(permission);
                                }
                                public void handlePermission(Permission permission)throws Exception{
                                    // When permission.granted is set, the item name is saved to history,
                                    // the result is returned, the keyboard is hidden and the
                                    // screen closes. Otherwise a toast is shown and the screen
                                    // stays open.
                                    if (permission.granted){
                                        historyStore.add(items.get(position).getName());
                                        historyAdapter.notifyDataSetChanged();
                                        Intent intent=new Intent();
                                        intent.putExtra("id",items.get(position).getId());
                                        intent.putExtra("weidu",items.get(position).getLatitude());
                                        intent.putExtra("jindu",items.get(position).getLongitude());
                                        // The caller reads result code 6666 with the item's id and
                                        // coordinates under the "id", "weidu" and "jindu" keys.
                                        setResult(6666,intent);
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // peekDecorView returns null when the window has no decor
                                        // view yet; in that case the keyboard step is skipped.
                                        View view = getWindow().peekDecorView();
                                        if (view != null) {
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                        finish();
                                    }else {
                                        Toast.makeText(activity,"您还没有定位当前位置~",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the first SearchResult, matching how onBindViewHolder
            // indexes its items.
            return results.get(0).getItems().size();
        }

        /**
         * Looks up the row's views once so that binding can reuse them.
         */
        public class ResultHolder extends RecyclerView.ViewHolder{
            private final ImageView pictureView;
            private final TextView nameView;
            private final TextView timeView;
            private final TextView addressView;

            private final ImageView logoView;


            public ResultHolder(View itemView) {
                super(itemView);
                pictureView=(ImageView)itemView.findViewById(R.id.image_picture);
                nameView=(TextView)itemView.findViewById(R.id.business_name);
                timeView=(TextView)itemView.findViewById(com.huaheng.R.id.time);
                addressView=(TextView)itemView.findViewById(R.id.site);
                logoView=(ImageView)itemView.findViewById(R.id.logo);
            }
        }
    }
}
