/*
 * Starts the application: installs a crash handler, then builds an OkHttp client for OkGo, then
 * initialises xUtils and ImageLoader. The crash handler writes the stack trace to a file on
 * external storage, opens CrashActivity and ends the process. The client's interceptor can send
 * every request to another server named in a system property. The class also keeps a list of open
 * activities, filled by addActivity and emptied by finishAllActivity.
 */
package com.garteno.readeveyrday.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syranor.crash.CrashActivity;

import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用入口，初始化网络、图片库，并记录打开的界面
 */
public class MyApp extends Application {

    /**
     * 设置后所有请求改发到该服务器（保留路径、参数和请求体），如 http://127.0.0.1:34567；
     * 每次请求时读取
     */
    public static final String SERVER_PROPERTY = "readeveyrday.server";

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApp instance;

    /**
     * Entries are added by addActivity and removed only when finishAllActivity clears the list.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 未捕获的异常：写入崩溃日志，打开错误报告界面（CrashActivity 读取并上传该日志）
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                File log = new File(Environment.getExternalStorageDirectory(), "superLazyer/crash/crash.log");
                // Creates the crash directory and any missing parent folders before the file is
                // opened.
                log.getParentFile().mkdirs();
                // try-with-resources closes the writer. FileNotFoundException is an IOException,
                // so a file that cannot be opened is caught here as well.
                try (PrintWriter out = new PrintWriter(log)) {
                    ex.printStackTrace(out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(MyApp.this, CrashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                Process.killProcess(Process.myPid());
            }
        });
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                // An unset or empty property leaves the request unchanged.
                if (server == null || server.length() == 0) {
                    return chain.proceed(request);
                }
                // HttpUrl.get throws IllegalArgumentException when the property is not a valid
                // http or https URL.
                HttpUrl target = HttpUrl.get(server);
                // Only the scheme, host and port are replaced, so a request on port 80 with path
                // /api and its query goes to the property's host on port 34567 with the same path
                // and query.
                HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        }).build();
        // OkGo now sends through this client, so the interceptor applies to OkGo requests.
        OkGo.getInstance().init(this).setOkHttpClient(client);
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityList) {
            // Activities that are already finishing are skipped, and the whole list is then
            // cleared.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
