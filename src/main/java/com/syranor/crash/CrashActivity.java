/*
 * Shows a full-screen prompt asking whether to upload a crash log, then either closes or posts the
 * log to a remote endpoint. onCreate builds the view and, when external storage is mounted, sets
 * the static log path. The Send button starts SendCrashLog, which reads that file on a background
 * thread through file2Str and posts it with the package name through CrashHttp. It then shows a
 * result toast and finishes on the UI thread. Cancel, or a tap on the transparent outer layout,
 * finishes the activity directly.
 */
package com.syranor.crash;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CrashActivity extends Activity {
	/**
	 * Static and left empty unless onCreate finds external storage mounted; SendCrashLog reads it
	 * later on its background thread.
	 */
	private static String localFileUrl = "";//错误日志地址
	private final static String baseURL = "http://crashlog.example/save.php";

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(getLayout());//设置activity的layout
		// 获得SD卡 当前字符串存储目录
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// The path is only set here, so when storage is not mounted the value stays as it was,
			// empty on a first run, and file2Str finds no file to read.
			String pathName = Environment.getExternalStorageDirectory().getPath();
			localFileUrl = pathName + "/superLazyer/crash/crash.log";//日志保存的目录
		}
	}

	/**
	 * 获取当前的layout
	 * @return
	 */
	private View getLayout() {
		LinearLayout.LayoutParams lp = null;

		// LayoutParams sizes are in pixels, so the title strip is 100 pixels tall whatever the
		// screen density.
		lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 100);
		TextView title = new TextView(this);
		title.setText("错误报告");
		title.setTextSize(18);
		title.setTextColor(Color.parseColor("#FFFFFF"));
		title.setLayoutParams(lp);
		title.setGravity(Gravity.CENTER);

		lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(this);
		text.setPadding(20, 10, 20, 40);
		text.setText("是否上传此错误报告，以帮助我们分析问题？");
		text.setTextSize(16);
		text.setTextColor(Color.parseColor("#FFFFFF"));
		text.setLayoutParams(lp);
		text.setGravity(Gravity.CENTER);

		//底部按键站位
		lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, 100, 1);
		// Both buttons share the same params with weight 1, so they split the row's leftover width
		// equally on either side of the 1-pixel divider.
		Button cancel = new Button(this);
		cancel.setGravity(Gravity.CENTER);
		cancel.setText("取消");
		cancel.setTextSize(18);
		cancel.setTextColor(Color.parseColor("#272822"));
		cancel.setBackgroundColor(Color.WHITE);
		cancel.setLayoutParams(lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancel();
			}
		});
		Button send = new Button(this);
		send.setGravity(Gravity.CENTER);
		send.setText("发送");
		send.setTextSize(18);
		send.setTextColor(Color.parseColor("#2BBC68"));
		send.setBackgroundColor(Color.WHITE);
		send.setLayoutParams(lp);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendCrash();
			}
		});
		//中间的分隔View
		lp = new LinearLayout.LayoutParams(1, 100);
		// A 1-pixel-wide green strip between Cancel and Send, drawn on the white button row as a
		// separator.
		View view = new View(this);
		view.setBackgroundColor(Color.parseColor("#2BBC68"));
		view.setLayoutParams(lp);

		lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout lay2 = new LinearLayout(this);
		lay2.setOrientation(LinearLayout.HORIZONTAL);
		lay2.setLayoutParams(lp);
		lay2.addView(cancel);
		lay2.addView(view);
		lay2.addView(send);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pins the green panel to the bottom of the full-screen transparent RelativeLayout, so the
		// rest of the screen stays see-through above it.
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout lay = new LinearLayout(this);
		lay.setBackgroundColor(Color.parseColor("#2BBC68"));
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(rlp);
		lay.addView(title);

		lay.addView(text);
		lay.addView(lay2);

		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setLayoutParams(rllp);
		rl.setBackgroundColor(Color.TRANSPARENT);
		rl.addView(lay);
		// A tap on the transparent outer layout dismisses the prompt, the same as Cancel.
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancel();
			}
		});
		return rl;
	}

	public void sendCrash() {
		// The argument is ignored; doInBackground takes the path from localFileUrl instead.
		new SendCrashLog().execute("");
	}
	/**
	 * 关闭此Activity
	 */
	public void onCancel() {
		finish();
	}

	/**
	 * An inner, non-static task, so it can call getPackageName, file2Str and finish on the
	 * enclosing activity.
	 */
	public class SendCrashLog extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread, so the file read and the network post do not block the
			// prompt.
			File file = new File(localFileUrl);
			String content = file2Str(file);
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("page", getPackageName());
			params2.put("content", content);
			// True when the server took the report (CrashHttp gives null when the POST fails or is refused).
			return CrashHttp.submitPostData(baseURL, params2, "utf-8") != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the post; the activity finishes whether or not the send
			// succeeded.
			Toast.makeText(getApplicationContext(), result ? "成功将崩溃信息发送到服务器，感谢您的反馈" : "崩溃信息发送失败，请检查网络", 1000).show();
			finish();
		}
	}

	/**
	 * Joins lines with no separator, so a log of "a" then "b" becomes "ab". On a missing or
	 * unreadable file it requests finish and returns an empty string, so the task still posts
	 * empty content.
	 */
	private String file2Str(File file) {
		try (FileInputStream fis = new FileInputStream(file);
			 BufferedReader read = new BufferedReader(new InputStreamReader(fis))) {
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = read.readLine()) != null) {
                buffer.append(line);
			}
			return buffer.toString();
		} catch (FileNotFoundException e) {
			System.out.println("111111111111111111111111111111");
			finish();
		} catch (IOException e) {
			System.out.println("2222222222222222222222222222222222");
			finish();
		}
		return "";
	}
}
