/*
 * Shows common questions with HelpFeedbackAdapter as it is; updateData only forwards the new list
 * to setDatas.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;

import java.util.List;

import wxsh.cardmanager.beans.NormalQuestion;

/**
 * 常见问题列表适配器
 */
public class NormalQuestionAdapter extends HelpFeedbackAdapter {

	public NormalQuestionAdapter(Context context, List<NormalQuestion> mListDatas) {
		super(context, mListDatas);
	}

	public void updateData(List<NormalQuestion> mListDatas) {
		setDatas(mListDatas);
	}
}
