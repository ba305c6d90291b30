/*
 * Shows one row per book with three editable fields: book number, frame number and row number.
 * What is typed is kept in three HashMaps keyed by adapter position minus one, so the text
 * survives view recycling. convert restores the saved text, fills frame and row from
 * "book_position" the first time a row is bound, attaches the watchers once per holder, and
 * records the current field text. The watchers then write each edit back under the holder's
 * current position.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.util.ChineseNumberUtils;
import com.garteno.readeveyrday.util.ToolsText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class BooksInfoAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {
    /**
     * Public maps whose key is adapter position minus one and whose value is the field text;
     * convert gives all three maps the same keys.
     */
    public  HashMap<Integer,String> bookNumbers=new HashMap<Integer, String>();
    public  HashMap<Integer,String> FrameNumbers=new HashMap<Integer, String>();
    public  HashMap<Integer,String> RowNumbers=new HashMap<Integer, String>();
    public BooksInfoAdapter(Context context) {
        super(R.layout.books_info_adapter);
        this.mContext=context;
    }
    @Override
    protected void convert(BaseViewHolder viewHolder, Map<String, Object> map) {
        // A row bound before gets back the text its fields held; a new row starts empty.
        int index=viewHolder.getAdapterPosition()-1;
        // Only bookNumbers is checked, which is enough because convert puts the key into all three
        // maps at the end.
        boolean bound=bookNumbers.containsKey(index);
        viewHolder.setText(R.id.et_book_number,bookNumbers.get(index));
        viewHolder.setText(R.id.et_frame_number,FrameNumbers.get(index));
        viewHolder.setText(R.id.et_row_number,RowNumbers.get(index));
        // For a new row, book_position is expected to look like "<number>架<number>排". Example:
        // "三架五排" gives frame 3 and row 5. If either character is missing, the exception is caught
        // and the fields stay empty.
        String position=ToolsText.getValue(map,"book_position");
        // Parsing only on the first binding keeps user edits from being replaced by book_position
        // when the row scrolls back.
        if (!bound) {
            try {
                viewHolder.setText(R.id.et_frame_number, String.valueOf(ChineseNumberUtils.simpChinToArabNum(position.substring(0, position.indexOf("架")))));
                viewHolder.setText(R.id.et_row_number, String.valueOf(ChineseNumberUtils.simpChinToArabNum(position.substring( position.indexOf("架")+1,position.indexOf("排")))));

            }catch (Exception e){
                e.printStackTrace();
            }
        }


        final EditText bookNumber=viewHolder.getView(R.id.et_book_number);
        final EditText frameNumber=viewHolder.getView(R.id.et_frame_number);
        final EditText rowNumber=viewHolder.getView(R.id.et_row_number);
        // Each field of a holder gets its watchers once; they follow the row the holder is bound to.
        if (bookNumber.getTag()==null) {
            bookNumber.setTag(viewHolder);
            // Each watcher gets exactly one non-null map, and that map decides which branch
            // afterTextChanged takes.
            bookNumber.addTextChangedListener(new MyTextChangedListener(viewHolder,bookNumbers,null,null));
            frameNumber.addTextChangedListener(new MyTextChangedListener(viewHolder,null,FrameNumbers,null));
            rowNumber.addTextChangedListener(new MyTextChangedListener(viewHolder,null,null,RowNumbers));
        }
        // Marks the row as bound and stores any values filled in from book_position, such as the
        // frame parsed from "三架五排". On a recycled holder, the setText calls above have already
        // fired the watchers, which stored the same text under this key.
        bookNumbers.put(viewHolder.getAdapterPosition()-1,bookNumber.getText().toString());
        FrameNumbers.put(viewHolder.getAdapterPosition()-1,frameNumber.getText().toString());
        RowNumbers.put(viewHolder.getAdapterPosition()-1,rowNumber.getText().toString());
    }



    public class MyTextChangedListener implements TextWatcher {

        public BaseViewHolder holder;
        public HashMap<Integer,String> bookNumbers;
        public HashMap<Integer,String> FrameNumbers;
        public HashMap<Integer,String> RowNumbers;

        public MyTextChangedListener(BaseViewHolder holder, HashMap<Integer, String> bookNumbers, HashMap<Integer, String> frameNumbers, HashMap<Integer, String> rowNumbers) {
            this.holder = holder;
            this.bookNumbers = bookNumbers;
            this.FrameNumbers = frameNumbers;
            this.RowNumbers = rowNumbers;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The branches are tried in order, book then frame then row, and only the one whose
            // map is non-null writes.
            if (holder!=null&&bookNumbers!=null){
                // The position is read at edit time, so a recycled holder writes under its current
                // row. When the holder has no position, getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1), and the text is stored under key -2.
                int position=holder.getAdapterPosition()-1;
                Log.e("当前下表",position+"///"+s.toString());
                    bookNumbers.put(position,s.toString());
            }else {
                if (holder!=null&&FrameNumbers!=null){
                    int position=holder.getAdapterPosition()-1;
                    Log.e("当前下表2",position+"///"+s.toString());
                    FrameNumbers.put(position,s.toString());
                }else {
                    if (holder!=null&&RowNumbers!=null){
                        int position=holder.getAdapterPosition()-1;
                        Log.e("当前下表3",position+"///"+s.toString());
                        RowNumbers.put(position,s.toString());
                    }
                }
            }

        }
    }

}
