// Stand-in for the Tapjoy action request handed to purchase/reward callbacks (the callers read nothing from it).
package com.tapjoy;

public interface TJActionRequest {
}
