/*
 * Shows the member FAQ list fetched from getHelperForMember and reloads it on every onResume and
 * every pull-to-refresh. The back button closes the screen, and the feedback button opens
 * FeedBackActivity. A successful reply replaces the question list; reloginWithStore then creates
 * the QuestionAdapter on the first load and calls setData on later ones. The success and failure
 * paths both end the pull-to-refresh animation before handling the reply.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshBase;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.NormalQuestion;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.ui.FeedBackActivity;
import wxsh.cardmanager.util.ListUtil;

/**
 * <p>常见问题</p>
 */
public class NewCommonQuestionActivity extends NewBaseActivity
                                        implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout backView;
    private LinearLayout feedbackView;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private QuestionAdapter adapter;

    /**
     * Replaced by the parsed list on each successful load rather than filled in place.
     */
    private List<NormalQuestion> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonquestion);

        buildDialog();
        handleBack();
    }

    public void buildDialog(){
        backView = (LinearLayout) findViewById(R.id.activity_commonquestion_backview);
        feedbackView = (LinearLayout) findViewById(R.id.activity_commonquestion_feedback);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void handleBack(){
        backView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * There are no parameters, so every call sends the same request.
     */
    private void hideBottomView(){
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getHelperForMember(), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String data){
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<List<NormalQuestion>> ds = new Gson().fromJson(data
                            , new TypeToken<DataEntity<List<NormalQuestion>>>(){}.getType());
                    // The list is replaced only when errorCode is 0 and the data list is
                    // non-empty; a reply with an empty list keeps the rows already shown.
                    if(ds!=null &&ds.getErrorCode()==0 &&!ListUtil.isEmpty(ds.getData())) {
                        // The old list object is emptied before the field points at the new one.
                        questions.clear();
                        questions = ds.getData();
                        reloginWithStore();
                    }
                }catch (Exception e){
                    // A parse error is shown as the error prompt string followed by the exception
                    // message.
                    Toast.makeText(NewCommonQuestionActivity.this,getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String message){
                refreshListView.onRefreshComplete();
                Toast.makeText(NewCommonQuestionActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reloginWithStore(){
        if(adapter==null){
            adapter = new QuestionAdapter(this,questions);
            // The adapter is attached through the pull-to-refresh wrapper, not through the inner
            // listView field.
            refreshListView.setAdapter(adapter);
        }else {
            adapter.setData(questions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the request runs on every resume, the list is fetched again after returning from
        // FeedBackActivity.
        hideBottomView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_commonquestion_backview:
                finish();
                break;
            case R.id.activity_commonquestion_feedback:
                Intent intent = new Intent();
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        hideBottomView();
    }
}
