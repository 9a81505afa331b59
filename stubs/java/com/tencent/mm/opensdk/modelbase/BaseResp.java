// Stand-in for the WeChat open SDK's BaseResp (WeChat pay is a billing service, not served): the
// answer to a request; errCode 0 is success, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String extData;
}
