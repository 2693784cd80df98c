/*
 * Lists AnswerOption2 answers in list_nonfinansial rows. Each answer's "<br/>" becomes a full stop
 * and line break, and its text is coloured white or dimmed. The constructor copies the given
 * answers into its own list, and updateItems later swaps in a caller's list and a new disabled
 * flag. getView checks the answer's own selected flag first, then compares the answer with the
 * stored answer value on selectedItem; the disabled flag turns that comparison off.
 */
package id.co.pelsavio.brispot.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import id.co.pelsavio.brispot.R;
import id.co.pelsavio.brispot.font.RobotoTextView;
import id.co.pelsavio.brispot.model.AnswerOption2;
import id.co.pelsavio.brispot.model.ParameterNonFinansial;
import id.co.pelsavio.brispot.util.DatabaseHelper;

import java.util.ArrayList;

public class NonFinancialAnswerAdapter extends BaseAdapter {

    /**
     * Filled by the constructor with the entries of the given list. Later changes to that list do
     * not reach this one until updateItems replaces it.
     */
    private ArrayList<AnswerOption2> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    DatabaseHelper helper = null;
    /**
     * When true, only answers flagged as selected turn white, and the stored answer on
     * selectedItem is no longer compared.
     */
    boolean disabled = false;

    ParameterNonFinansial selectedItem;

    private static class ViewHolder {
        public RobotoTextView answerText;
        public LinearLayout container;
    }

    public NonFinancialAnswerAdapter(Context context, ArrayList<AnswerOption2> list, ParameterNonFinansial selected, boolean disabled) {
        this.activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.disabled = disabled;
        items.clear();
        items.addAll(list);
        selectedItem = selected;
        helper = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_nonfinansial, parent, false);
            holder = new ViewHolder();
            holder.answerText = (RobotoTextView) rowView.findViewById(R.id.cb_jawaban);
            holder.container = (LinearLayout) rowView.findViewById(R.id.ln_1);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        AnswerOption2 answer = items.get(position);

        // Example: answer text "A<br/>B" is shown as "A.\nB", two lines with a full stop ending
        // the first.
        holder.answerText.setText(answer.getAnswerText().toString().replace("<br/>", ".\n"));

        // Chosen answers are shown in white, the others dimmed
        if(answer.isSelected()) {
            holder.answerText.setTextColor(rowView.getResources().getColor(R.color.white));
        } else if (!disabled){
            // With no stored answer nothing is compared, so every unflagged answer is dimmed.
            // Example: a stored value "2" makes the answer with value "2" white and the answer
            // with value "3" dimmed.
            if (selectedItem != null){
                String answerValue = answer.getValue();

                if (answerValue.equals(selectedItem.getAnswerValue())){
                    holder.answerText.setTextColor(rowView.getResources().getColor( R.color.white));
                } else {
                    holder.answerText.setTextColor(rowView.getResources().getColor( R.color.black_semi_transparent));
                }
            } else {
                holder.answerText.setTextColor(rowView.getResources().getColor( R.color.black_semi_transparent));
            }
        } else {
            holder.answerText.setTextColor(rowView.getResources().getColor( R.color.black_semi_transparent));
        }

        return rowView;
    }

    /**
     * Stores the given list itself, not a copy, and sets the flag. It does not call
     * notifyDataSetChanged, so rows change only when the list is next redrawn.
     */
    public void updateItems(ArrayList<AnswerOption2> list, boolean disabled) {
        items = list;
        this.disabled = disabled;
    }
}
