/*
 * Edits one book's details and its per-copy numbering for a single library, then posts the changes
 * to the server. Init parses the JSON passed in the "result" extra. initRecyclerView picks the
 * lib_info entry at index "pos", builds a header of editable fields from book_info, and fills the
 * list with one row per copy. Tapping the cover opens an image picker, and the chosen file is held
 * until save. The right title button checks the header fields and the adapter's per-row maps,
 * joins them into strings and sends them with request code 141; onNetSuccess shows the reply as a
 * toast.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.BooksInfoAdapter;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.Glide4Engine;
import com.garteno.readeveyrday.util.SizeFilter;
import com.garteno.readeveyrday.util.ToolsText;
import com.bumptech.glide.Glide;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_book_edit_detail)
public class EditBookDetailsActivity extends BaseActivity {

    @InjectView
    RecyclerView recyclerView;
    /**
     * Bound by getHeadView from the inflated header, not by injection, so they stay null until
     * initRecyclerView has run.
     */
    EditText etIsbn, etBookName, etBookSeries, etBookSetNumber, etBookType, etBookAuthor,
            etBookPrice, etBookPress, etBookPressTime;
    ImageView imgBook;
    BooksInfoAdapter adapter;
    /**
     * Parsed "result" extra; initRecyclerView expects it to hold a "lib_info" list and a
     * "book_info" map.
     */
    Map<String, Object> data;

    /**
     * Per-row values copied from the adapter on save. onClickRight reads them by keys 0 to size-1,
     * so a gap in the keys reads as null and fails the empty check.
     */
    HashMap<Integer, String> bookNumbers;
    HashMap<Integer, String> RowNumbers;
    HashMap<Integer, String> FrameNumbers;
    // 书籍编号和书架排号(个数表示图书数量)
    String strBookNumbers, strFrameNumbers, bookId, lib_id;
    /**
     * Request code shared by selectPhoto and onActivityResult to recognise the picker's result.
     */
    private static int REQUEST_CODE_PHOTO = 100;
    /**
     * Cover picked in the picker; it stays null unless an image was picked, and only then does
     * saveBookInfo upload it as "pic".
     */
    File bookImageFile;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        setLayTopRightTv("保存");
        setLayTopTitle("图书信息");

        String result = getIntent().getStringExtra("result");
        // "pos" defaults to -1 when absent, but initRecyclerView uses it as an index into
        // lib_info, so the caller must pass a valid one.
        int pos = getIntent().getIntExtra("pos", -1);

        data = JSON.parseObject(result, new TypeReference<Map<String, Object>>() {
        });
        // Must run before any save, since it sets lib_id, bookId and the adapter that onClickRight
        // reads.
        initRecyclerView(data, pos);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // 图书编号
        bookNumbers = adapter.bookNumbers;
        // 排号
        FrameNumbers = adapter.FrameNumbers;
        // 行号
        RowNumbers = adapter.RowNumbers;
        // Reset on each press so a refused or repeated save does not append to the previous
        // strings.
        strBookNumbers = "";
        strFrameNumbers = "";
        // Example: rows {0:"A1", 1:"A2"} build "A1,A2,", which is trimmed below to "A1,A2".
        for (int i = 0; i < bookNumbers.size(); i++) {
            if (TextUtils.isEmpty(bookNumbers.get(i))) {
                showToast("请填写图书编号");
                return;
            }
            strBookNumbers += bookNumbers.get(i) + ",";
        }
        // Frame and row at the same index make one "frame:row" pair. Frames {0:"3", 1:"4"} with
        // rows {0:"5", 1:"6"} give "3:5;4:6" after trimming. The loop runs over FrameNumbers'
        // size, so extra RowNumbers entries are not sent.
        for (int i = 0; i < FrameNumbers.size(); i++) {
            if (TextUtils.isEmpty(FrameNumbers.get(i)) || TextUtils.isEmpty(RowNumbers.get(i))) {
                showToast("请填写图书架排号");
                return;
            }
            strFrameNumbers += FrameNumbers.get(i) + ":" + RowNumbers.get(i) + ";";

        }
        // No copies leave both empty, for the check below to refuse.
        strBookNumbers = strBookNumbers.substring(0, Math.max(0, strBookNumbers.length() - 1));
        strFrameNumbers = strFrameNumbers.substring(0, Math.max(0, strFrameNumbers.length() - 1));
        // The checks run in this order. The first failure shows its toast and stops the save, and
        // nothing is sent unless all pass.
        if (TextUtils.isEmpty(bookId)) {
            showToast("bookId异常");
            return;
        }
        if (TextUtils.isEmpty(strBookNumbers)) {
            showToast("图书编号异常");
            return;
        }
        if (TextUtils.isEmpty(etBookName.getText().toString())) {
            showToast("请填写图书名字");
            return;
        }
        if (TextUtils.isEmpty(etBookSeries.getText().toString())) {
            showToast("请填写系列");
            return;
        }
        if (TextUtils.isEmpty(etBookType.getText().toString())) {
            showToast("请填写分类");
            return;
        }
        if (TextUtils.isEmpty(etBookAuthor.getText().toString())) {
            showToast("请填写图书作者");
            return;
        }
        if (TextUtils.isEmpty(etBookPrice.getText().toString())) {
            showToast("请填写图书价格");
            return;
        }
        if (TextUtils.isEmpty(etBookPress.getText().toString())) {
            showToast("请填写出版社");
            return;
        }
        if (TextUtils.isEmpty(etBookPressTime.getText().toString())) {
            showToast("请填写出版时间");
            return;
        }
        // The login's lib_id is only checked here; the request sends the lib_id taken from the
        // lib_info entry instead.
        if (AppData.getInstance(this).getLogin() == null || TextUtils.isEmpty(AppData.getInstance(this).getLogin().getLib_id())) {
            showToast("Lib_id异常");
            return;
        }
        if (TextUtils.isEmpty(etIsbn.getText().toString())) {
            showToast("请填写ISBN");
            return;
        }

        saveBookInfo();
    }

    private void saveBookInfo() {
        OkHttpParam mOkHttpParam = new OkHttpParam();
        mOkHttpParam.add("app", "Library");
        mOkHttpParam.add("class", "EditBookInfo");
        mOkHttpParam.add("sign", ApiService.SIGN_EDITBOOKINFO);
        mOkHttpParam.add("book_id", bookId);
        mOkHttpParam.add("book_sn", strBookNumbers);
        // Without a newly picked image, "pic" goes as an empty string.
        if (bookImageFile != null) {
            mOkHttpParam.add("pic", bookImageFile);
        } else {
            mOkHttpParam.add("pic", "");
        }
        mOkHttpParam.add("book_name", etBookName.getText().toString());
        mOkHttpParam.add("series", etBookSeries.getText().toString());
        mOkHttpParam.add("category_number", etBookType.getText().toString());
        mOkHttpParam.add("author", etBookAuthor.getText().toString());
        mOkHttpParam.add("price", etBookPrice.getText().toString());
        mOkHttpParam.add("press", etBookPress.getText().toString());
        mOkHttpParam.add("press_time", etBookPressTime.getText().toString());
        mOkHttpParam.add("lib_id", lib_id);
        mOkHttpParam.add("book_shelf_row", strFrameNumbers);
        // Rejoins what getHeadView split: ISBN "978" with set number "2" goes as "978-2". An empty
        // set number sends the ISBN alone.
        if (etBookSetNumber.getText().toString().equals("")) {
            mOkHttpParam.add("isbn", etIsbn.getText().toString());
        } else {
            mOkHttpParam.add("isbn", etIsbn.getText().toString() + "-" + etBookSetNumber.getText().toString());
        }

        Log.e("app", "Library");
        Log.e("class", "EditBookInfo");
        Log.e("sign", ApiService.SIGN_EDITBOOKINFO);
        Log.e("book_id", bookId);
        Log.e("book_sn", strBookNumbers);
        Log.e("pic", bookImageFile + "");
        Log.e("book_name", etBookName.getText().toString());
        Log.e("series", etBookSeries.getText().toString());
        Log.e("category_number", etBookType.getText().toString());
        Log.e("author", etBookAuthor.getText().toString());
        Log.e("price", etBookPrice.getText().toString());
        Log.e("press", etBookPress.getText().toString());
        Log.e("press_time", etBookPressTime.getText().toString());
        Log.e("lib_id", lib_id);
        Log.e("book_shelf_row", strFrameNumbers);
        Log.e("isbn", etIsbn.getText().toString() + "-" + etBookSetNumber.getText().toString());
        // Code 141 is what onNetSuccess matches to report this save.
        _PostEntry(mOkHttpParam, 141);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry responseEntry) {
        super.onNetSuccess(requestCode, responseEntry);
        // Only the reply to the save request is handled here.
        if (requestCode == 141) {
            Log.d("修改图书信息-------", responseEntry.toString());
            if (responseEntry.isSuccess()) {
                showToast("修改成功");
            } else {
                showToast(responseEntry.getMsg());
            }
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView(Map<String, Object> data, int pos) {
        // Unchecked casts: lib_info must be a list of maps and book_info a map, or these lines
        // throw ClassCastException.
        List<Object> libInfo = (List<Object>) data.get("lib_info");
        Map<String, Object> bookInfo = (Map<String, Object>) data.get("book_info");
        // lib_id comes from the chosen library entry, not from the login.
        lib_id = (String) ((Map<String, Object>) libInfo.get(pos)).get("lib_id");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BooksInfoAdapter(this);
        adapter.addHeaderView(getHeadView(bookInfo));
        adapter.setEnableLoadMore(false);
        recyclerView.setAdapter(adapter);

        // "amount" arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException. Each row gets the same library map; for example, amount "3" gives
        // three identical entries.
        int amount = Integer.valueOf((String) ((Map<String, Object>) libInfo.get(pos)).get("amount"));
        List<Object> mData = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            mData.add(libInfo.get(pos));
        }
        adapter.setNewData(mData);
    }

    private View getHeadView(Map<String, Object> bookInfo) {
        // Inflated with a null parent, then added to the adapter as its header by
        // initRecyclerView.
        View view = LayoutInflater.from(this).inflate(R.layout.edit_book_details_head, null);
        etIsbn = view.findViewById(R.id.et_isbn);
        imgBook = view.findViewById(R.id.img_book);
        etBookName = view.findViewById(R.id.et_book_name);
        etBookSeries = view.findViewById(R.id.et_book_series);
        etBookSetNumber = view.findViewById(R.id.et_book_set_number);
        etBookType = view.findViewById(R.id.et_book_type);
        etBookAuthor = view.findViewById(R.id.et_book_author);
        etBookPrice = view.findViewById(R.id.et_book_price);
        etBookPress = view.findViewById(R.id.et_book_press);
        etBookPressTime = view.findViewById(R.id.et_book_press_time);

        // 设置值
        // 图片
        Glide.with(this).load(ToolsText.getValue(bookInfo, "pic")).into(imgBook);
        // isbn分割
        if (ToolsText.getValue(bookInfo, "isbn").contains("-")) {
            // The stored ISBN may carry a set number after the first '-'. The part before it fills
            // etIsbn, so "978-2" gives "978"; without a '-' the whole value is used.
            int index = ToolsText.getValue(bookInfo, "isbn").indexOf("-");
            etIsbn.setText(ToolsText.getValue(bookInfo, "isbn").substring(0, index));
        } else {
            etIsbn.setText(ToolsText.getValue(bookInfo, "isbn"));
        }
        etBookName.setText(ToolsText.getValue(bookInfo, "book_name"));
        etBookSeries.setText(ToolsText.getValue(bookInfo, "series"));
        // 册号
        if (ToolsText.getValue(bookInfo, "isbn").contains("-")) {
            // The part after the first '-' is the set number, so "978-2" gives "2"; with no '-'
            // the field is cleared.
            String replace = ToolsText.getValue(bookInfo, "isbn");
            int index = replace.indexOf("-");
            etBookSetNumber.setText(replace.substring(index + 1, replace.length()));
        } else {
            etBookSetNumber.setText("");
        }

        imgBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is passed to maxSelectable, so at most one image can be picked.
                selectPhoto(1);
            }
        });

        etBookType.setText(ToolsText.getValue(bookInfo, "category_number"));
        etBookAuthor.setText(ToolsText.getValue(bookInfo, "author"));
        etBookPrice.setText(ToolsText.getValue(bookInfo, "price"));
        etBookPress.setText(ToolsText.getValue(bookInfo, "press"));
        etBookPressTime.setText(ToolsText.getValue(bookInfo, "press_time"));
        // bookId is set only here; an empty value makes onClickRight refuse the save.
        bookId = ToolsText.getValue(bookInfo, "book_id");
        return view;
    }

    private void selectPhoto(int type) {
        // Opens the picker for images only, with camera capture allowed; the result comes back to
        // onActivityResult under REQUEST_CODE_PHOTO.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Zhihu)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.garteno.readeveyrday"))
                .maxSelectable(type)
                .addFilter(new SizeFilter(320, 320, 5242880))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.public_120dp))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())    // for glide-V4
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .showSingleMediaType(true)
                .forResult(REQUEST_CODE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            List<String> stringList = Matisse.obtainPathResult(data);
            // Only the first path is used. The preview updates at once, but the file is sent only
            // on the next save.
            Glide.with(this).load(stringList.get(0)).into(imgBook);
            bookImageFile = new File(stringList.get(0));
        }
    }
}
