// Stand-in for the RAD SDK ad info handed to its callbacks: the unit id.
package com.rad.out;

public class RXAdInfo {
    private final String unitId;

    public RXAdInfo(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
