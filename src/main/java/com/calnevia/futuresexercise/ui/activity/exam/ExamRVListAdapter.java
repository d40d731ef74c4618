/*
 * Renders each map in ExamListActivity's listData as a row with the set title, a finished/total
 * count and a percentage bar, and opens QuestionViewActivity for the tapped set. It reads the keys
 * that initData puts ("title", "type", "examid", "where", "total", "finish"). A click forwards
 * examid, type, title and where as string extras.
 */
package com.calnevia.futuresexercise.ui.activity.exam;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.futuresexercise.R;

import java.util.LinkedList;
import java.util.Map;

public class ExamRVListAdapter extends RecyclerView.Adapter<ExamRVListAdapter.MyTVHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The activity's own list, not a copy, so the activity's in-place rebuilds appear here after
     * notifyDataSetChanged.
     */
    private LinkedList<Map<String, Object>> list;
    View root;
    public ExamRVListAdapter(Context mContext, LinkedList<Map<String, Object>> list) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public MyTVHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        root=mLayoutInflater.inflate(R.layout.exam_list_item, viewGroup, false);
        return new MyTVHolder(root);
    }

    @Override
    public void onBindViewHolder(MyTVHolder myViewHolder, int i) {
        Map<String, Object> item = list.get(i);
        final Object id = item.get("examid");
        final Object examType = item.get("type");
        final Object where = item.get("where");
        final Object title = item.get("title");
        if (title != null) {
            myViewHolder.examTitleText.setText(title.toString());
        }
        Object total = item.get("total");
        Object finish = item.get("finish");
        Log.e("finish", finish.toString());
        Log.e("total", total.toString());
        if (total != null) {
            myViewHolder.examTotalText.setText("0/"+total.toString());
        }

        if (finish != null && total != null) {
            // The percentage is truncated toward zero: finish 3 of total 8 gives 37.5, shown as
            // 37%. A 0/0 division yields NaN, which the int cast turns into 0.
            int p = (int) ((Float.parseFloat(finish.toString()) / Float.parseFloat(total.toString())) * 100);
            Log.e("progress", "" + p);
            myViewHolder.examProgressPrecentText.setText(p + "%");
            myViewHolder.examProgressBar.setProgress(p);
            // Replaces the "0/total" text set above once both counts are present.
            myViewHolder.examTotalText.setText(finish+"/"+total);
        } else {
            myViewHolder.examProgressPrecentText.setText("0%");
        }

        // bind the click to this holder's own row, not the most recently inflated one
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, QuestionViewActivity.class);
                intent.putExtra("examid", id.toString());
                intent.putExtra("type", examType.toString());
                intent.putExtra("title", title.toString());
                intent.putExtra("where",where.toString());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list, so it follows the activity's rebuilds.
        return list == null ? 0 : list.size();
    }

    class MyTVHolder extends RecyclerView.ViewHolder {
        TextView examTitleText, examTotalText, examProgressPrecentText;
        ProgressBar examProgressBar;

        MyTVHolder(View itemView) {
            super(itemView);
            examTitleText = itemView.findViewById(R.id.examTitleText);
            examTotalText = itemView.findViewById(R.id.examTotalText);
            examProgressBar = itemView.findViewById(R.id.examProgressBar);
            examProgressPrecentText = itemView.findViewById(R.id.examProgressPrecentText);
        }
    }
}
