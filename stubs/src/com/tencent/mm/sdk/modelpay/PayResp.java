// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): the answer to a payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
