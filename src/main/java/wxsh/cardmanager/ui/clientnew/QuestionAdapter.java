/*
 * Member-side adapter for the common-questions list that reuses HelpFeedbackAdapter unchanged;
 * setData only hands a new list to the inherited setDatas.
 */
package wxsh.cardmanager.ui.clientnew;

import android.content.Context;

import java.util.List;

import wxsh.cardmanager.beans.NormalQuestion;
import wxsh.cardmanager.ui.adapter.HelpFeedbackAdapter;

/**
 * 常见问题列表适配器(会员端)
 */
public class QuestionAdapter extends HelpFeedbackAdapter {

	public QuestionAdapter(Context context, List<NormalQuestion> mListDatas) {
		super(context, mListDatas);
	}

	public void setData(List<NormalQuestion> mListDatas) {
		setDatas(mListDatas);
	}
}
