// Stand-in for AMap's search SDK (com.amap.api.services.core): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
