// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): its scanner screen, the same typed-code
// screen as the zxing stand-in, returning the code under "SCAN_RESULT" as the real scanner does.
package com.videogo.scan.main;

public class CaptureActivity extends com.yzq.zxinglibrary.android.CaptureActivity {

    @Override
    protected String resultKey() {
        return "SCAN_RESULT";
    }
}
