/*
 * Reformats a compact timestamp (year through second, no separators) into year-month-day
 * hours:minutes. Input that fails to parse is returned unchanged after its stack trace is printed.
 */
package com.renranor.houserropertyshop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatDate(String dateStr) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            Date date = inputFormat.parse(dateStr);
            dateStr = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
