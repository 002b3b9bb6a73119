package com.renranor.houserropertyshop.utils;

import com.zhl.library.util.ToastUtil;

/**
 * 数据工取类
 */
public class NumberUtils {
    public static NumberUtils instance;

    public static NumberUtils getInstance() {
        if (instance == null) {
            instance = new NumberUtils();
        }
        return instance;
    }

    /**
     * 判断是否为小数
     *
     * @param str
     * @return
     */
    private boolean isDecimal(String str) {
        boolean decimal = true;
        try {
            Double.parseDouble(str);
            decimal = str.contains(".");
        } catch (NumberFormatException e) {
            decimal = false;
        }
        return decimal;
    }

    /**
     * 判断是否为整数
     */
    private boolean isInteger(String str) {
        boolean integer = true;
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            integer = false;
        }
        return integer;
    }

    /**
     * 判断是否为数值（整数或小数）
     */
    private boolean isNumeric(String str) {
        return isInteger(str) || isDecimal(str);
    }

    /**
     * 转换为数字字符串；inf为0，NaN为0，空字符串为0, null为0, 其他非数值为0
     *
     * @param obj
     * @return
     */
    public String toNumericString(Object obj) {
        // null becomes the text "null", which is not numeric, so it yields "0"; "1,234.5" becomes
        // "1234.5".
        String objStr = String.valueOf(obj);
        String numericStr = "0";
        if (objStr != null) {
            objStr = objStr.replaceAll(",", "");//去掉非数值型数据中的逗号
            if (isNumeric(objStr)) {
                numericStr = objStr;
            }
        }
        return numericStr;
    }

    //获取第一个非空值
    public String firstNonEmpty(Object... params) {
        // Requires at least one argument and only ever looks at the first two. When the first is
        // empty and there is no second, the result is the empty string.
        String result = String.valueOf(params[0]);
        if (ToastUtil.isEmpty(result)) {
            if (params.length > 1) {
                result = String.valueOf(params[1]);
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * 转换为字符串；null为默认值
     */
    public String toStringOrDefault(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    /**
     * 转换为字符串；null为空字符串
     */
    public String format(Object obj) {
        return toStringOrDefault(obj, "");
    }

    /**
     * 转换为数字
     *
     * @param obj
     * @return
     */
    public double toDouble(Object obj) {
        // Every string toNumericString returns parses as a double, e.g. "42" gives 42.0 and "abc"
        // gives 0.0.
        double resDouble = 0;
        try {
            String numericStr = toNumericString(obj);
            resDouble = Double.parseDouble(numericStr);
        } catch (NumberFormatException e) {
        }
        return resDouble;
    }
}
