/*
 * Fills the answer-sheet grid, with one cell per question in one of three layouts: unanswered,
 * answered or right, and wrong. With the tag "TestProcessActivity", any answered question uses the
 * answered layout whatever its correctness; otherwise the answer is compared with the right
 * answer. getItemViewType and getView must make the same choice, because the grid recycles a row
 * only into a position of the same type. Each cell's state text is stored in its TextState view
 * and read back when the row is reused.
 */
package com.valtario.training.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtario.psvep.R;
import com.valtario.training.entity.ExamsQuestModel;

import java.util.List;

/**
 * 答题页面 答题矩阵里面的条目
 */
public class TestMatrixAdapter extends BaseAdapter {
    private LayoutInflater listContainer;

    /**
     * May be null. getCount then returns 0 and getItem returns null.
     */
    private List<ExamsQuestModel> listItems;
    String tag;

    public final class ItemView {
        public TextView TextIndex;
        public TextView TextLoca;
        public TextView TextState;
        public TextView TextType;
        public TextView TxtSign;
    }

    public TestMatrixAdapter(Context context,List<ExamsQuestModel> list,String tag) {
        listContainer = LayoutInflater.from(context);
        this.listItems = list;
        this.tag=tag;
    }

    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }

    public ExamsQuestModel getItem(int position) {
        // Positions outside the list return null instead of throwing.
        return listItems != null && position >= 0 && position < listItems.size() ? listItems.get(position) : null;
    }

    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is reordered.
        return position;
    }

    /**
     * Rows come in three layouts: unanswered (0), right or answered (1) and wrong (2). The grid
     * passes a recycled row back only for a question of the same layout.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        ExamsQuestModel questModel = getItem(position);
        // For example, answer "A" with right answer "B" gives 1 under "TestProcessActivity" and 2
        // elsewhere. An empty or null answer gives 0.
        if (TextUtils.isEmpty(questModel.getAnswer())) {
            return 0;
        }
        // Uses exact String.equals, so a multi-letter answer must match the right answer letter
        // for letter, in the same order.
        return "TestProcessActivity".equals(tag) || questModel.getAnswer().equals(questModel.getRightAnswer()) ? 1 : 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView mItemView;
        ExamsQuestModel mPaperQuestModel = getItem(position);
        // Layout and state are chosen when a new row is inflated. A reused row has the same
        // layout (getItemViewType), so it keeps that layout and its state text.
        String state = "";
        // Types map to layouts as 0 → sheetitem, 1 → sheetitem_ysignd, 2 → sheetitem_error.
        if (convertView == null) {
            mItemView = new ItemView();
            if(!TextUtils.isEmpty(tag)&& tag.equals("TestProcessActivity")){
                if(!TextUtils.isEmpty(mPaperQuestModel.getAnswer())){
                    convertView = listContainer.inflate(R.layout.sheetitem_ysignd, null);
                    state = "right";
                }else{
                    convertView = listContainer.inflate(R.layout.sheetitem, null);
                    state = "null";
                }
            }else{
                if(!TextUtils.isEmpty(mPaperQuestModel.getAnswer()) && mPaperQuestModel.getAnswer().equals(mPaperQuestModel.getRightAnswer())){
                    convertView = listContainer.inflate(R.layout.sheetitem_ysignd, null);
                    state = "right";
                }else  if(!TextUtils.isEmpty(mPaperQuestModel.getAnswer()) && !mPaperQuestModel.getAnswer().equals(mPaperQuestModel.getRightAnswer())){
                    convertView = listContainer.inflate(R.layout.sheetitem_error, null);
                    state = "error";
                }else {
                    convertView = listContainer.inflate(R.layout.sheetitem, null);
                    state = "null";
                }
            }
            mItemView.TextType = ((TextView) convertView.findViewById(R.id.TxtType));
            mItemView.TextIndex = ((TextView) convertView.findViewById(R.id.TxtIndex));
            mItemView.TextLoca = ((TextView) convertView.findViewById(R.id.TxtLoca));
            mItemView.TextState = ((TextView) convertView.findViewById(R.id.TxtState));
            mItemView.TxtSign = ((TextView) convertView.findViewById(R.id.TxtSign));
            convertView.setTag(mItemView);
        } else {
            mItemView = (ItemView) convertView.getTag();
            // A reused row keeps the state it was given when it was inflated.
            state = mItemView.TextState.getText().toString();
        }
        mItemView.TextType.setText(mPaperQuestModel.getExamsTypeId());
        // Concatenation turns a null order into the text "null" instead of throwing; the same
        // holds for Loca below.
        mItemView.TextIndex.setText((mPaperQuestModel.getQuestOrder()) + "");
        mItemView.TextLoca.setText(mPaperQuestModel.getLoca() + "");
        // Writing the state back lets the next reuse of this row read it again.
        mItemView.TextState.setText(state);
        return convertView;
    }

}
