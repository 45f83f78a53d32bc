/*
 * Wraps SDIShopItem.typeFromChartName as a map function, so JSAArrayUtil.map can turn chart-name
 * strings into integer type codes.
 */
package uk.co.braratra.android.library.eo;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

final class SDIEditorialReleaseTypeMapper implements JSAArrayUtil.MapFunction<String, Integer>
{
    @Override
    public Integer map(String s) {
        return SDIShopItem.typeFromChartName(s);
    }
}
