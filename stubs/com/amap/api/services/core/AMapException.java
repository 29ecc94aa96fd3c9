// Stand-in for AMap's search SDK (com.amap.api.services.core): the error of a search call, as Inputtips
// throws it for an empty keyword.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
