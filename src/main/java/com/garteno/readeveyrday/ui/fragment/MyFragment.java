/*
 * Builds the user's profile tab. onResume switches between a logged-in header and login prompts,
 * shows manager-only rows and sets the unread message badge. OnClick sends every tap through a
 * login check before opening the matching screen. A tap on the left title icon starts the scanner,
 * and its result comes back through onActivityResult, where a book code is decoded and passed to
 * getPreBorrowed; the network reply arrives in onNetSuccess under request code 108. Order lists
 * open for result with code 100, and a successful return notifies the host activity through
 * SetToMain, which onAttach requires the host to implement.
 */
package com.garteno.readeveyrday.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseFragment;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.jpush.Data;
import com.garteno.readeveyrday.ui.gouwu.MyAddressActivity;
import com.garteno.readeveyrday.ui.gouwu.OrderListActivity;
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.ui.mine.WebDetailsActivity;
import com.garteno.readeveyrday.util.Constants;
import com.garteno.readeveyrday.util.ToolToast;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.syranor.ioc.annotation.InjectView;
import com.videogo.scan.main.CaptureActivity;

/**
 * 我的
 */

public class MyFragment extends BaseFragment {
    /**
     * Request code for the scanner; it must differ from 100, which onActivityResult uses for the
     * order list.
     */
    private final int REQUEST_CODE_SCAN = 1;
    private final String DECODED_CONTENT_KEY = "codedContent";
    @InjectView
    LinearLayout ll_user_iofo, ll_login;

    @InjectView
    TextView tv_user_name, tv_message_num;
    @InjectView(click = "OnClick")
    ImageView img_user_head, ivTitleRight, ivTitleLeft;
    @InjectView(click = "OnClick")
    RelativeLayout aProfit, ll_mine_audit, ll_mine_dang,rl_mine_tongji,
            ll_mine_pass, ll_mine_wallet, ll_mine_video, ll_mine_set, ll_mine_shenhe,rl_mine_shebei;
    @InjectView(click = "OnClick")
    LinearLayout ll_mine_yue, ll_mine_chang, ly_comment, ly_pendingreceipt, ly_pendingpay, ly_tobedelivered;
    //    ll_mine_yue 已借
//    ll_mine_chang 已收
    @InjectView(click = "OnClick")
    TextView tv_login, tv_register, tv_home, tv_kabao;
    @InjectView(click = "OnClick")
    RelativeLayout rl_all_order;

    @Override
    public void Init() {
        mContext = getActivity();

        // OnClick has no case for tv_register or ll_mine_set, so these listeners open registration
        // and settings, and they do so without any login check.
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAty.ShowRegisterTwo(getActivity(), "", "");
            }
        });
        ll_mine_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAty.ShowSetting(getActivity());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with non-null data is handled; the scanned text is read from the
        // SCAN_RESULT extra.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("SCAN_RESULT");
                    Log.d("扫描结果=", content);
                    // Content holding the separator character is treated as a book code. It is
                    // decoded twice with getFromBASE64 and split on the same separator, so a
                    // decoded type, user id and book id become res[0], res[1] and res[2]. Other
                    // content, or a decode that comes back empty, is shown as a plain scan result.
                    if (content.contains("↑")) {
                        //接收到判断为自己藏书内容
                        String res1 = ToolsText.getFromBASE64(ToolsText.getFromBASE64(content));
                        if (!TextUtils.isEmpty(res1)) {
                            String[] res = res1.split("↑");
                            for (int i = 0; i < res.length; i++) {
                                System.out.println(res[i]);

                            }
                            //借书需要的数据
                            String type = res[0];
                            // Only type "ZJ" with its three fields triggers a transfer, using
                            // field 1 as user id and field 2 as book id. Anything else falls back
                            // to showing the raw content.
                            if (type.equals("ZJ") && res.length > 2) {
                                String userId = res[1];
                                String bookId = res[2];
                                Log.d(type + "---" + userId + "---", bookId);
                                //转借
                                getPreBorrowed(userId, bookId);
                            } else {
                                //参数有问题
                                ShowAty.ShowSaoMiaoResult(getActivity(), content);
                            }
                        } else {
                            //非藏书内容
                            ShowAty.ShowSaoMiaoResult(getActivity(), content);
                        }
                    } else {
                        //不是藏书内容
                        ShowAty.ShowSaoMiaoResult(getActivity(), content);
                    }
                }
            }
        }
        // Code 100 comes from startActivityToOrderList; on RESULT_OK the host activity is notified
        // through the callback stored in onAttach.
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                fragmentACallBack.setMain();
            }
        }
    }

    @Override
    protected int InitLayer() {
        return R.layout.fragement_my;
    }

    /**
     * index selects the order list tab, as used in OnClick: 0 all, 1 awaiting payment, 2 awaiting
     * shipment, 3 awaiting receipt, 4 awaiting review. The result returns to onActivityResult with
     * code 100.
     */
    private void startActivityToOrderList(int index) {
        startActivityForResult(new Intent(getActivity(), OrderListActivity.class).putExtra("index", index), 100);
    }

    @Override
    public void OnClick(View v) {
        // Every tap handled here needs a login first, including tv_login and tv_home; a logged-out
        // user is sent to the login screen and no case runs.
        if (!AppData.getInstance(getActivity()).isLogin()) {
            ShowAty.ShowLogin(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.img_user_head:
                //个人账户
                ShowAty.ShowMyAccount(getActivity());
                break;
            case R.id.ivTitleRight:
                //我的消息
                Data.data.clear();
                tv_message_num.setVisibility(View.GONE);
                ShowAty.ShowMyMessage(getActivity());
                break;
            case R.id.ivTitleLeft:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                } else {
                    //扫一扫
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (hasPermission(Manifest.permission.CAMERA)) {
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_SCAN);
                        } else {
                            requestPermission(Constants.CAMERA_CODE, Manifest.permission.CAMERA);
                        }
                    } else {
                        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_SCAN);
                    }
                }
                break;
            case R.id.tv_kabao:
                ShowAty.ShowKaBao(getActivity());
                break;
            case R.id.tv_login:
                ShowAty.ShowLogin(getActivity());
                break;
            case R.id.tv_home:
                ShowAty.ShowHome(getActivity());
                break;
            case R.id.rl_mine_tongji:
                // Opens a page in WebDetailsActivity, passing the page address under dimg and the
                // screen title under name.
                Intent intent4 = new Intent(getActivity(), WebDetailsActivity.class);
                intent4.putExtra("dimg", "http://book.library-app.example/web/statistic_region_list.html?t=1485955347");
                intent4.putExtra("name", "统计");
                startActivity(intent4);
                break;
            case R.id.rl_mine_shebei:
                Intent intent3 = new Intent(getActivity(), WebDetailsActivity.class);
                intent3.putExtra("dimg", "http://book.library-app.example/library/device");
                intent3.putExtra("name", "设备信息");
                startActivity(intent3);
                break;
            case R.id.aProfit:
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.ll_mine_audit:
                //审核
                ShowAty.ShowAudit(getActivity());
                break;
            case R.id.ll_mine_dang:
                //档案
                ShowAty.ShowMyAccount(getActivity());
                break;
            case R.id.ll_mine_pass:
                ShowAty.ShowResetPass(getActivity());
                //密码
                break;
            case R.id.ll_mine_wallet:
                //钱包
                ShowAty.ShowMyWallet(getActivity());
                break;
            case R.id.ll_mine_video:
                //监控
                ShowAty.ShowLibraryList(getActivity(), "AllLib");
                break;
            case R.id.ll_mine_shenhe:
                //人员审核
                ShowAty.ShowAuditPersonnel(getActivity());
                break;
            case R.id.ll_mine_yue:
                //已借
                ShowAty.ShowBooksBorrowed(getActivity());
                break;
            case R.id.ll_mine_chang:
                //已收
                ShowAty.ShowBooksCollected(getActivity());
                break;


            case R.id.rl_all_order://我的所有订单
                startActivityToOrderList(0);
                break;
            case R.id.ly_pendingpay://待支付
                startActivityToOrderList(1);
                break;
            case R.id.ly_tobedelivered://待发货
                startActivityToOrderList(2);
                break;
            case R.id.ly_pendingreceipt://待收货
                startActivityToOrderList(3);
                break;
            case R.id.ly_comment://待评价
                startActivityToOrderList(4);
                break;

        }
    }

    /**
     * Set in onAttach and used only after a successful return from the order list.
     */
    private SetToMain fragmentACallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements SetToMain, so
        // every activity hosting this fragment must implement it.
        fragmentACallBack = (SetToMain) getActivity();
    }

    /**
     * Implemented by the host activity; setMain is called when an order list screen returns
     * RESULT_OK.
     */
    public interface SetToMain {
        void setMain();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserBean loginUser = AppData.getInstance(getActivity()).getLogin();
        // The borrowed and collected entries are hidden on every resume, whatever the login state.
        ll_mine_chang.setVisibility(View.GONE);
        ll_mine_yue.setVisibility(View.GONE);
        // When logged out, the login block and the default avatar are shown. When logged in, the
        // real name and the user's avatar are shown, with the same drawable as the fallback image.
        if (!AppData.getInstance(getActivity()).isLogin()) {
            ll_user_iofo.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            XGlide.init(getActivity()).displayCircle(img_user_head, R.drawable.iv_head, R.drawable.iv_head);
            tv_kabao.setVisibility(View.GONE);
        } else {
            ll_user_iofo.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            ToolsUtils.setText(tv_user_name, loginUser.getRealname());
            tv_kabao.setVisibility(View.VISIBLE);
            XGlide.init(getActivity()).displayCircle(img_user_head, loginUser.getAvatar(), R.drawable.iv_head);
        }
        if (loginUser != null) {
            // The manager rows appear only when is_manager is exactly "1". A null, empty or other
            // value hides them and shows a toast.
            if (!TextUtils.isEmpty(loginUser.getIs_manager()) && loginUser.getIs_manager().equals("1")) {
                Log.e("shenfen", loginUser.getIs_manager() + "管理员");
                ll_mine_audit.setVisibility(View.VISIBLE);
                ll_mine_shenhe.setVisibility(View.VISIBLE);
            } else {
                Log.e("shenfen", loginUser.getIs_manager() + "用户");
                ToolToast.makeText(getActivity(), "用户");
                ll_mine_audit.setVisibility(View.GONE);
                ll_mine_shenhe.setVisibility(View.GONE);
            }
        }
        // The badge shows the size of the shared message list: three entries display "3", and an
        // empty list hides the badge.
        if (Data.data.size() > 0) {
            ToolsUtils.setText(tv_message_num, Data.data.size() + "");
            tv_message_num.setVisibility(View.VISIBLE);
        } else {
            tv_message_num.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the scanned user id and book id with type "2"; request code 108 ties the reply to
     * onNetSuccess.
     */
    private void getPreBorrowed(String userId, String bookId) {
        OkHttpParam params = new OkHttpParam();
        params.add("app", "Cas");
        params.add("class", "Renew");
        params.add("sign", ApiService.SIGN_RENEW);
        params.add("userid", userId);
        params.add("book_id", bookId);
        params.add("type", "2");
        _PostEntry(params, 108);
    }

    @Override
    protected void onNetSuccess(int code, ResponseEntry response) {
        super.onNetSuccess(code, response);
        // Only the reply to getPreBorrowed is handled here. Success shows a confirmation toast,
        // and failure shows the server's message.
        if (code == 108) {
            Log.d("续借/转借信息为-------", response.toString());
            if (response.isSuccess()) {
                showToast("图书转借成功");

            } else {
                showToast(response.getMsg());
            }
        }
    }
}
