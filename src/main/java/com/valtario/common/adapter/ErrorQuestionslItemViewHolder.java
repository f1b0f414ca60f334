/*
 * Caches the four text views of an error-question row, found once by id in the constructor so each
 * bind only sets text. The inflated layout must contain the emp, knowledgeType, questionTypeName
 * and errorNum ids, or the matching fields are null.
 */
package com.valtario.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtario.psvep.R;

//错题列表的ViewHolder
public class ErrorQuestionslItemViewHolder  extends RecyclerView.ViewHolder {
    /**
     * 员工名称
     */
    public final TextView emp;
    /*知识类型*/
    public final TextView knowledgeType;


    /**
     * 题目类型
     */
    public final TextView questionTypeName;
    /**
     * Receives the colored count text that ErrorQuestionsAdapter builds with Html.fromHtml.
     */
    public final  TextView  errorNum;
    public ErrorQuestionslItemViewHolder(View view) {
        super(view);
        emp = (TextView) view.findViewById(R.id.emp);
        knowledgeType = (TextView)view.findViewById(R.id.knowledgeType);
        questionTypeName=(TextView)view.findViewById(R.id.questionTypeName);
        errorNum=(TextView)view.findViewById(R.id.errorNum);

    }
}
