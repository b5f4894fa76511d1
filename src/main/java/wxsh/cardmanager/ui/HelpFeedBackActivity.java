/*
 * Shows a list of common help questions and links to the feedback screen. The questions are
 * fetched on every resume. A successful response with a non-empty list replaces the current list
 * and is handed to NormalQuestionAdapter, which is created on the first load and updated after
 * that. Back closes the screen and the feedback row opens FeedBackActivity.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import wxsh.cardmanager.ui.adapter.NormalQuestionAdapter;
import wxsh.cardmanager.util.ListUtil;

/**
 * @类名：HelpFeedBackActivity
 * @描述：帮助与反馈
 */
public class HelpFeedBackActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout backView;
    private LinearLayout feedbackView;
    private TextView normalQuestionView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private NormalQuestionAdapter adapter;
    /**
     * Starts empty and is replaced by each successful response that carries at least one question.
     */
    private List<NormalQuestion> questions = new ArrayList<NormalQuestion>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_helpfeedback_backview);
        feedbackView = (LinearLayout) findViewById(R.id.activity_helpfeedback_feedback);
        normalQuestionView = (TextView) findViewById(R.id.activity_helpfeedback_normal);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * The request takes no parameters; the same help list is fetched each time.
     */
    private void loadQuestions() {
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getStoreHelper(),
                new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleFailure((String) error);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // Stops any running refresh animation first, whatever the result of
                        // parsing.
                        refreshListView.onRefreshComplete();
                        try {
                            DataEntity<List<NormalQuestion>> dataEntity = new Gson().fromJson(
                                    response, new TypeToken<DataEntity<List<NormalQuestion>>>() {
                                    }.getType());
                            // An error code other than 0, a null body or an empty list keeps the
                            // questions already shown and shows no message.
                            if (dataEntity != null && dataEntity.getErrorCode() == 0
                                    && !ListUtil.isEmpty(dataEntity.getData())) {
                                // Clears the old list object, which the adapter may still hold,
                                // before the field is pointed at the parsed list.
                                questions.clear();
                                questions = dataEntity.getData();
                                updateAdapter();
                            }
                        } catch (Exception e) {
                            // Malformed JSON ends here, and the user sees the generic error text
                            // with the exception message.
                            Toast.makeText(HelpFeedBackActivity.this,
                                    getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network failures show the error object as text, and the callback casts it to
                    // String.
                    public void handleFailure(String error) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(HelpFeedBackActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates the adapter on the first successful load; later loads pass the new list to the
     * existing adapter.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new NormalQuestionAdapter(this, questions);
            // The adapter goes on the pull-to-refresh wrapper, not directly on the inner ListView.
            refreshListView.setAdapter(adapter);
        } else {
            adapter.updateData(questions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, including when it comes back
        // from the feedback screen.
        loadQuestions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_helpfeedback_backview:
                finish();
                break;
            case R.id.activity_helpfeedback_feedback:
                // Opens FeedBackActivity on top; this screen stays in the back stack and reloads
                // when it resumes.
                Intent intent = new Intent();
                intent.setClass(HelpFeedBackActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Pulling runs the same full reload as onResume.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadQuestions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
