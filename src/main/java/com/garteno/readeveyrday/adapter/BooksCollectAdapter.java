/*
 * Lists collected books, with load-more enabled in the base adapter and one layout for every item
 * row. Each row reads the map keys "pic", "book_name", "author" and "press" through
 * ToolsText.getValue. It loads the cover with Picasso and puts author and publisher labels in
 * front of those values. removeDataAt empties the list passed to the constructor.
 */
package com.garteno.readeveyrday.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseViewHolder;
import com.garteno.readeveyrday.util.ToolsText;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * @类说明 书籍收藏内列表
 */

public class BooksCollectAdapter extends BaseRecycleAdapter<Map<String, Object>, BooksCollectAdapter.ViewHoder> {
    /**
     * Starts as the same list object as the base mEList, so clearing it clears the displayed rows
     * until upDate swaps in another list.
     */
    List<Map<String, Object>> bodyPageBeans;
    Context mcontext;
    String uid;
    private AlertDialog.Builder customizeDialog;
    private boolean mPermissionsState;
    private OnItemViewClickListener mListener;
    private static final int ITEM_TYPE_LOAD_MORE = -1;
    private static final int ITEM_TYPE_EMPTY = -2;
    private String clerkposition;

    public BooksCollectAdapter(Context context, List<Map<String, Object>> bodyPageBeans) {
        // true turns on the load-more footer handling of BaseRecycleAdapter.
        super(context, bodyPageBeans, true);
        this.uid = uid;
        this.bodyPageBeans = bodyPageBeans;
        this.mcontext = context;
        this.clerkposition = clerkposition;
    }
    @Override
    protected int getItemLayout(int viewType) {
        // Only asked for item rows; the footer and empty rows use the base adapter's own layouts.
        return R.layout.item_book_list_1;
    }

    @Override
    protected ViewHoder createViewHolder(View view, int viewType) {
        return new ViewHoder(view);
    }

    /**
     *  书籍条目
     */

    class ViewHoder extends BaseViewHolder<Map<String, Object>> {
        /**
         * 封面
         */
        private ImageView img_book;
        /**
         * 书名
         */
        private TextView book_name;
        /**
         * 作者
         */
        private TextView book_author;
        /**
         * 出版社
         */
        private TextView book_press;


        protected ViewHoder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View convertView) {
            img_book = convertView.findViewById(R.id.img_book);
            book_name = convertView.findViewById(R.id.book_name);
            book_author = convertView.findViewById(R.id.book_author);
            book_press = convertView.findViewById(R.id.book_press);

        }
        @SuppressLint("SetTextI18n")
        @Override
        public void bindView(Map<String, Object> map, final int position) {

            // With no "pic" value no load is started, so a recycled row's ImageView keeps its
            // current drawable. picmoren is shown both while the cover loads and when loading
            // fails.
            if (!TextUtils.isEmpty(ToolsText.getValue(map,"pic"))){
                Picasso.with(mContext).load(ToolsText.getValue(map,"pic")).placeholder(R.mipmap.picmoren).error(R.mipmap.picmoren).into(img_book);
            }
            book_name.setText(ToolsText.getValue(map,"book_name"));
            book_author.setText("作者:"+ToolsText.getValue(map,"author"));
            book_press.setText("出版社:"+ToolsText.getValue(map,"press"));
        }

    }

    /**
     * 删除
     */
    public void removeDataAt() {
        if (bodyPageBeans!=null) {
            //删除所有
            bodyPageBeans.clear();
        }
        // When the list is still mEList, the next getItemCount finds it empty and swaps in a list
        // holding one null, so the empty row shows.
        notifyDataSetChanged();
    }

    /**
     * @类说明 条目点击 回调
     */
    public void setGenZongZhongClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    public interface OnItemViewClickListener {
        void onGengGaiZhuangTaiClick(Map<String, Object> carGPSList);

    }


}
