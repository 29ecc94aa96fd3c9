// Stand-in for AMap's search SDK (com.amap.api.services.help): the smallest compiling form, for
// ChangeAddrActivity, which SelectTransportActivity opens; the address issue (6) makes it work.
package com.amap.api.services.help;

public class Tip {

	public String getName() {
		return null;
	}
}
