/*
 * Formats an amount given in cents as a string with two decimals.
 */
package com.quarerix.mobile.utils;

import java.text.DecimalFormat;

/**
 * 钱包工具类
 */
public class WalletUtil {
	
    /**
     * 服务端返回的金额是以分为单位并且不带小数点
     * 所以要进行转换
     * @param account
     */
	public static String getMoney2DecimalPoint(float account){
		// For example, 1234 gives "12.34" and 5 gives "0.05". Float precision limits very large
		// amounts.
		float money = account / (float)100;
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(money);
	}

}
