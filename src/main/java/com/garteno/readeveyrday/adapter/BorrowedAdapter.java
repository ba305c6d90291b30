/*
 * Shows a list of borrowed books, one map per row, in a RecyclerView built on BaseRecycleAdapter
 * with the item_book_list_1 layout. ViewHoder.bindView reads each field from the row's map through
 * ToolsText.getValue and fills the cover, name, author, press, borrow time and an optional borrow
 * way. Tapping a row passes its map to ShowAty.ShowBooksReadedDetail with the code "2".
 * removeDataAt empties the same list object the constructor received and then refreshes the view.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseViewHolder;
import com.garteno.readeveyrday.util.ToolsText;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class BorrowedAdapter extends BaseRecycleAdapter<Map<String, Object>, BorrowedAdapter.ViewHoder> {

    Context mcontext;
    String uid;
    /**
     * This is the same list reference that is handed to the base constructor. It is kept so
     * removeDataAt can clear it in place, which empties the caller's list as well.
     */
    List<Map<String, Object>> bodyPageBeans;


    public BorrowedAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, true);
        this.bodyPageBeans = list;
        this.mcontext = context;
    }

    @Override
    protected ViewHoder createViewHolder(View itemView, int viewType) {
        return new ViewHoder(itemView);
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_book_list_1;
    }

    //清空全部数据
    public void removeDataAt() {
        if (bodyPageBeans != null) {
            bodyPageBeans.clear();
        }

        // The refresh runs even when the list is null, so the view redraws on every call.
        notifyDataSetChanged();
    }

    class ViewHoder extends BaseViewHolder<Map<String, Object>> {
        private TextView book_name;
        private TextView book_author;
        private TextView book_press;
        private TextView book_time;
        private ImageView img_book;
        private RelativeLayout book_list_rl;
        private TextView tv_borrow_way;

        protected ViewHoder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            img_book = (ImageView) view.findViewById(R.id.img_book);
            book_name = (TextView) view.findViewById(R.id.book_name);
            book_author = (TextView) view.findViewById(R.id.book_author);
            book_press = (TextView) view.findViewById(R.id.book_press);
            book_time = (TextView) view.findViewById(R.id.book_time);
            tv_borrow_way = (TextView) view.findViewById(R.id.tv_borrow_way);
            book_list_rl = (RelativeLayout) view.findViewById(R.id.book_list_rl);
        }

        @Override
        public void bindView(final Map<String, Object> data, int position) {
            // The cover is requested only for a non-empty pic value. While it loads, or if loading
            // fails, Picasso shows the picmoren image.
            if (!TextUtils.isEmpty(ToolsText.getValue(data, "pic"))) {
                Picasso.with(BorrowedAdapter.this.mContext).load(ToolsText.getValue(data, "pic")).placeholder(R.mipmap.picmoren).error(R.mipmap.picmoren).into(img_book);
            }
            book_name.setText(ToolsText.getValue(data, "book_name"));
            book_author.setText("作者:" + ToolsText.getValue(data, "author"));
            book_press.setText("出版社:" + ToolsText.getValue(data, "press"));
            book_time.setText("借阅时间:" + ToolsText.getValue(data, "ctime"));
            // The time view is made visible on every bind rather than left to the layout's
            // default.
            book_time.setVisibility(View.VISIBLE);
            // A present borrow way is shown in brackets, so x becomes (x). Otherwise the view is
            // removed with GONE, so a reused row keeps no old text.
            if (!TextUtils.isEmpty(ToolsText.getValue(data, "borrow_way"))) {
                tv_borrow_way.setVisibility(View.VISIBLE);
                tv_borrow_way.setText("(" + ToolsText.getValue(data, "borrow_way") + ")");
            }else {
                tv_borrow_way.setVisibility(View.GONE);
            }
            book_list_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map captured at bind time is sent with the code "2" to the detail
                    // screen.
                    ShowAty.ShowBooksReadedDetail(mcontext, data, "2");
                }
            });
        }
    }
}
