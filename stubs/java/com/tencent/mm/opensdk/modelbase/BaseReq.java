// Stand-in for the WeChat open SDK's BaseReq (WeChat pay is a billing service, not served).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
